/*
 * Dismiss listener for ConfirmHandler's alert. However the dialog closes, it sends a fixed record
 * through the quote service's recordSix.
 */
package unnamed;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {

    final ConfirmHandler parentHandler;

    DismissListener(ConfirmHandler handler) {
        this.parentHandler = handler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    	AppFacade.getQuoteService().recordSix(2016, 0);
    }
}
