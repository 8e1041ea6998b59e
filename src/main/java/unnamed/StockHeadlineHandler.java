/*
 * Shows a toast for a StockHeadline when a message with what 0 carries a NamedItem in obj. Any
 * other object or code is dropped silently. The no-argument super constructor binds the handler to
 * the looper of the thread that creates it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.StockHeadline;

public class StockHeadlineHandler extends Handler {
    
    final StockHeadline owner;
    
    public StockHeadlineHandler(StockHeadline component) {
        super();
        owner = component;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            if (msg.obj instanceof NamedItem) {
                StockHeadline.showToastOf(owner, (NamedItem) msg.obj);
            }
            break;
        }

    }

}
