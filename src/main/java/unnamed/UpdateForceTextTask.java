/*
 * When run, sets UpdateForce's content view to its update message, reading the message at the
 * moment the task runs.
 */
package unnamed;

import com.evtanix.android.component.UpdateForce;

public class UpdateForceTextTask implements Runnable{
    
    final UpdateForce owner;
    
    public UpdateForceTextTask(UpdateForce component) {
        owner = component;
    }

    @Override
    public void run() {
        UpdateForce.getContentView(owner).setText(UpdateForce.getUpdateMessage(owner));
    }

    
}
