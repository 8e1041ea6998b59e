package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.GGStockPrice;

/**
 * Handler for GGStockPrice messages. For what 1 it schedules a StockPriceRetryTask on the price's
 * timer after 4000 ms, if that timer is non-null. For what 2 it dismisses the popup; other codes
 * are ignored.
 */
public class StockPriceHandler extends Handler
{
    public StockPriceHandler(GGStockPrice stockPrice)
    {
        this.price = stockPrice;
    }

    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 1:
            // With a null timer, the message is dropped and no retry is scheduled.
            if (GGStockPrice.timerOf(price) != null) 
            {
                GGStockPrice.timerOf(price).schedule(new StockPriceRetryTask(this), 4000);
            }
            break;

        case 2:
            GGStockPrice.dismissPopupOf(price);
            break;
        }
    }
   
    final GGStockPrice price;
}
