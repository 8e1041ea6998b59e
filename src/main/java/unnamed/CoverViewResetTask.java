/*
 * Runnable that re-applies the cover view of its CurveCover by calling setCoverView when posted
 * and run.
 */
package unnamed;

import com.evtanix.android.component.curve.CurveCover;

public class CoverViewResetTask implements Runnable
{
    final CurveCover curve;
    
    public CoverViewResetTask(CurveCover controller)
    {
        curve = controller;
    }

    @Override
    public void run()
    {
        curve.setCoverView();
    }
}
