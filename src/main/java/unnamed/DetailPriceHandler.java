/*
 * Handler that calls refreshViews on its GZDetailPriceTable for a message with what 1; messages
 * with any other what are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.GZDetailPriceTable;

public class DetailPriceHandler extends Handler
{
    public DetailPriceHandler(GZDetailPriceTable priceTable)
    {
        this.table = priceTable;
    }

    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 1:
            table.refreshViews();
            break;
        }
    }
    
    final GZDetailPriceTable table;
}
