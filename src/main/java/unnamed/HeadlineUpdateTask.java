package unnamed;

import com.evtanix.android.component.GuzhiHeadline;

/**
 * Runnable that binds headline text and colour arrays held at construction when run.
 */
public class HeadlineUpdateTask implements Runnable
{
    public HeadlineUpdateTask(GuzhiHeadline headline, String[][] data, int[][] extra)
    {
        this.headline = headline;
        this.data = data;
        this.extras = extra;
    }

    public void run()
    {
        GuzhiHeadline.bindHeadlineData(headline, data, extras);
    }

    final GuzhiHeadline headline;
    final String[][] data;
    final int[][] extras;
}
