/*
 * Runnable wrapping a single setCoverView call on the given CurveCover, for posting to a handler
 * or another thread.
 */
package unnamed;

import com.evtanix.android.component.curve.CurveCover;

public class CoverViewUpdateTask implements Runnable
{
    final CurveCover cover;
    
    public CoverViewUpdateTask(CurveCover controller)
    {
        this.cover = controller;
    }
    
    @Override
    public void run()
    {
        this.cover.setCoverView();
    }
}
