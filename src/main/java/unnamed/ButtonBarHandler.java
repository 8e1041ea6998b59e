/*
 * Handler holding a GGPriceButtonBar reference; its handleMessage takes no action for any message
 * it receives.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.GGPriceButtonBar;

public class ButtonBarHandler extends Handler
{
    public ButtonBarHandler(GGPriceButtonBar bar)
    {
        this.bar = bar;
    }

    public void handleMessage(Message msg)
    {
    }
    
    final GGPriceButtonBar bar;
}
