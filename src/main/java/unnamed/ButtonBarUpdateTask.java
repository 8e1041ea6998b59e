/*
 * Runnable that, when run, calls GGPriceButtonBar.triggerOrder on the bar it was built with.
 */
package unnamed;

import com.evtanix.android.component.GGPriceButtonBar;

public class ButtonBarUpdateTask implements Runnable
{
    public ButtonBarUpdateTask(GGPriceButtonBar bar)
    {
        this.bar = bar;
    }

    public void run()
    {
        GGPriceButtonBar.triggerOrder(bar);
    }
    
    final GGPriceButtonBar bar;
}
