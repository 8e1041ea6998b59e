/*
 * Handler that calls updateViews on its GGDetailPriceTable for a message with what 1; messages
 * with any other what are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.GGDetailPriceTable;

public class PriceTableHandler extends Handler
{
    public PriceTableHandler(GGDetailPriceTable priceTable)
    {
        this.table = priceTable;
    }

    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 1:
            table.updateViews();
            break;
        }
    }
    
    final GGDetailPriceTable table;
}
