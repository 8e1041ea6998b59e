/*
 * Dismiss callback for ActivityMessageHandler's text notice dialog. It reports 2054 with 0 to the
 * quote service, and does nothing when AppFacade has no quote service.
 */
package unnamed;

import android.content.DialogInterface;

class OwnerDismissListener implements DialogInterface.OnDismissListener {
    final ActivityMessageHandler owner;

    OwnerDismissListener(ActivityMessageHandler owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialogInterface) {
        if (AppFacade.getQuoteService() != null) {
            AppFacade.getQuoteService().recordSix(2054, 0);
        }
    }
}
