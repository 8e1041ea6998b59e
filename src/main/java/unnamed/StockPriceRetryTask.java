package unnamed;

import android.os.Message;

import com.evtanix.android.component.GGStockPrice;

import java.util.TimerTask;

/**
 * TimerTask that, if the GGStockPrice popup flag is false, sends a what-2 message to the price's
 * handler and then sets the flag. While the flag stays true, later runs send nothing.
 */
class StockPriceRetryTask extends TimerTask
{
    StockPriceRetryTask(StockPriceHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void run()
    {
        if (!GGStockPrice.popupFlagOf(handler.price))
        {
            Message message = new Message();
            message.what = 2;
            GGStockPrice.handlerOf(handler.price).sendMessage(message);

            GGStockPrice.setPopupFlag(handler.price, true);
        }
    }

    final StockPriceHandler handler;
}
