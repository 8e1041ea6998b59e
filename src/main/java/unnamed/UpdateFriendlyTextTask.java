/*
 * When run, sets UpdateFriendly's content view to its update message. The message is read at run
 * time, so the latest value is shown.
 */
package unnamed;

import com.evtanix.android.component.UpdateFriendly;

public class UpdateFriendlyTextTask implements Runnable {
    
    final UpdateFriendly owner;
    
    public UpdateFriendlyTextTask(UpdateFriendly component) {
        owner = component;
    }
    
    @Override
    public void run() {
        UpdateFriendly.getContentView(owner).setText(UpdateFriendly.getUpdateMessage(owner));
        
    }
    
}
