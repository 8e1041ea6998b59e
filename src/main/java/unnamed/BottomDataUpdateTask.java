/*
 * Runnable that holds a GuzhiBottom with a string table and a parallel int table, and applies both
 * to the component through GuzhiBottom.applyColumns when run.
 */
package unnamed;

import com.evtanix.android.component.GuzhiBottom;

public class BottomDataUpdateTask implements Runnable
{
    public BottomDataUpdateTask(GuzhiBottom bottom, String[][] bottomData, int[][] colors)
    {
        this.bottom = bottom;
        this.data = bottomData;
        this.extras = colors;
    }

    public void run()
    {
        GuzhiBottom.applyColumns(bottom, data, extras);
    }
    
    final GuzhiBottom bottom;
    final String[][] data;
    final int[][] extras;
}
