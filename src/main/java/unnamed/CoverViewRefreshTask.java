/*
 * Runnable that calls setCoverView on the CurveCover it holds, so the call can be posted to run
 * later.
 */
package unnamed;

import com.evtanix.android.component.curve.CurveCover;

public class CoverViewRefreshTask implements Runnable
{
    final CurveCover cover;
    
    public CoverViewRefreshTask(CurveCover controller)
    {
        cover = controller;
    }

    @Override
    public void run()
    {
        cover.setCoverView();
    }
}
