/*
 * Whenever its dialog is dismissed, reports to the quote service through recordSix with 2016 and
 * 2. It differs from AlertDismissListener only in that second argument.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.UserInfoComplete;

public class ConfirmDismissListener implements DialogInterface.OnDismissListener {
    
    final UserInfoComplete owner;

    public ConfirmDismissListener(UserInfoComplete component) {
        owner = component;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        AppFacade.getQuoteService().recordSix(2016, 2);
    }
    
}
