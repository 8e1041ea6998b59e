/*
 * Dialog button listener for the market table whose onClick does nothing, so pressing the button
 * only closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.MarketTableTV;

public class MarketTableClickListener implements DialogInterface.OnClickListener {
    final MarketTableTV table;

    public MarketTableClickListener(MarketTableTV paramMarketTableTV) {
    	table = paramMarketTableTV;
    }
 
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt){}
}
