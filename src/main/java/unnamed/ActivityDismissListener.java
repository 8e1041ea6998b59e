/*
 * When a dialog using this listener is dismissed, it reports the pair 2054 and 1 through
 * AppFacade's quote service. OwnerDismissListener sends 2054 with 0 instead.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtanix.plat.androidTV.LoginAndRegisterActivity;

public class ActivityDismissListener implements DialogInterface.OnDismissListener {
    final LoginAndRegisterActivity activity;

    public ActivityDismissListener(LoginAndRegisterActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialogInterface) {
        AppFacade.getQuoteService().recordSix(2054, 1);
    }
}
