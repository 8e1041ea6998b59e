/*
 * Whenever its dialog is dismissed, reports to the quote service through recordSix with 2016 and
 * 0. The held UserInfoComplete is never read.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.UserInfoComplete;

public class AlertDismissListener implements DialogInterface.OnDismissListener {

    final UserInfoComplete owner;
    
    public AlertDismissListener(UserInfoComplete component) {
        owner = component;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        AppFacade.getQuoteService().recordSix(
                2016,
                0);
    }

}
