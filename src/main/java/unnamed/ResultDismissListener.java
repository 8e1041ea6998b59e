/*
 * Dismiss callback for the result alert: each time the dialog closes, it reports to the quote
 * service with the fixed arguments 2016 and 1.
 */
package unnamed;

import android.content.DialogInterface;

class ResultDismissListener implements DialogInterface.OnDismissListener
{
    final CompleteResultHandler handler;
    
    ResultDismissListener(CompleteResultHandler resultHandler)
    {
        handler = resultHandler;
    }
    
    @Override
    public void onDismiss(DialogInterface result)
    {
         AppFacade.getQuoteService().recordSix(2016, 1);
    }
}
