/*
 * Runnable that, when run, asks the AdView it holds to hide itself with an animation.
 */
package unnamed;

import com.evtanix.android.component.AdView;

public class AdRefreshTask implements Runnable
{
    final AdView view;
    
    public AdRefreshTask(AdView controller)
    {
        view = controller;
    }

    @Override
    public void run()
    {
        view.animateHide();
    }
}
