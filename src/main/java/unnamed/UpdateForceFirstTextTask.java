/*
 * When run, sets UpdateForceFirst's content view to its update message. The message is read at run
 * time, so the current value is shown.
 */
package unnamed;

import com.evtanix.android.component.UpdateForceFirst;

public class UpdateForceFirstTextTask implements Runnable {
    
    final UpdateForceFirst owner;
    
    public UpdateForceFirstTextTask(UpdateForceFirst component) {
        owner = component;
    }
    
    @Override
    public void run() {
        UpdateForceFirst.getContentView(owner).setText(UpdateForceFirst.getUpdateMessage(owner));
    }
}
