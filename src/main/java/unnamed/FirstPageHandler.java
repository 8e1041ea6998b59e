/*
 * Handler for a FirstPageActionBarTV: message 0 refreshes its login text on the handler's thread,
 * and every other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.actionbar.FirstPageActionBarTV;

public class FirstPageHandler extends Handler
{
    final FirstPageActionBarTV tv;
    
    public FirstPageHandler(FirstPageActionBarTV controller)
    {
        tv = controller;
    }
    
    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            
            // Falls through into the empty default, which adds no further effect.
            case 0:
                FirstPageActionBarTV.refreshLoginText(tv);
                
            default:
        }
    }
}
