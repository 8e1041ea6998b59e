/*
 * Holds text and color arrays and passes them to StockBottom's applyCells when run, so the cells
 * are drawn on whichever thread runs the task. The arrays are kept by reference and are not
 * copied.
 */
package unnamed;

import com.evtanix.android.component.StockBottom;

public class StockBottomUpdateTask implements Runnable {

    final StockBottom owner;
    final String[][] texts;
    final int[][] colors;

    public StockBottomUpdateTask(StockBottom component,
            String[][] textArray, int[][] colorArray) {
        owner = component;
        texts = textArray;
        colors = colorArray;
    }

    @Override
    public void run() {
        StockBottom.applyCells(owner, texts, colors);
    }

}
