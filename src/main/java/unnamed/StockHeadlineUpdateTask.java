/*
 * Holds text and color arrays and passes them to StockHeadline's setCellsOf when run. The arrays
 * are kept by reference, so changes made before the task runs are the ones applied.
 */
package unnamed;

import com.evtanix.android.component.StockHeadline;

public class StockHeadlineUpdateTask implements Runnable{
    
    final StockHeadline owner;
    final String[][] texts;
    final int[][] colors; 

    public StockHeadlineUpdateTask(StockHeadline component, String[][] textArray, int[][] colorArray) {
        owner = component;
        texts = textArray;
        colors = colorArray;
    }
    
    @Override
    public void run() {
        StockHeadline.setCellsOf(owner,texts, colors);
    }

}
