/*
 * Routes messages for an AdView on the thread this handler belongs to. A message with what 0 asks
 * the AdView to check and show itself. A message with what 1 opens the URL string carried in obj
 * as an ACTION_VIEW intent, started from the view's context. All other codes are ignored.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.AdView;

public class AdViewHandler extends Handler {
    
    final AdView owner;
    
    public AdViewHandler(AdView component) {
        owner = component;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                AdView.checkAndShow(owner);
                break;
            case 1:
                String url = (String) msg.obj;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // setFlags replaces any flags already on the intent rather than adding to them, so
                // FLAG_ACTIVITY_NO_USER_ACTION is the only flag set.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                owner.getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }
    
}
