/*
 * Shows a message as a CustomToast centered on the screen, using the StockSearch component's
 * context. It is a Runnable so it can be posted to the view's thread.
 */
package unnamed;

import android.view.Gravity;

import com.evtanix.android.component.StockSearch;

public class ShowToastRunnable implements Runnable {

    final StockSearch owner;
    
    final String message;
    
    public ShowToastRunnable(StockSearch component, String msg) {
        owner = component;
        message = msg;
    }
    
    @Override
    public void run() {
        CustomToast toast = CustomToast.showDefault(owner.getContext(),
                message,
                4000,
                0);
        toast.setGravity(Gravity.CENTER);
        toast.show();
    }

}
