/*
 * Delivers table data to the market table on the handler's thread: message 0 carrying a NamedItem
 * goes to handleTableData, and every other message or object is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.MarketTableTV;

public class MarketTableHandler extends Handler {
    final MarketTableTV table;

    public MarketTableHandler(MarketTableTV paramMarketTableTV) {
    	table = paramMarketTableTV;
    }

 
  
  public void handleMessage(Message paramMessage)	{
	  switch(paramMessage.what)
	  {
	  case 0:
		  if (paramMessage.obj instanceof NamedItem) {
			  MarketTableTV.handleTableData(this.table, (NamedItem) paramMessage.obj);
		  }
		  
	  default:
		   
		   return;
	  }
	  
	  
  }
}
