package unnamed;

import android.os.Message;

import com.evtanix.android.component.GGStockPrice;

import java.util.TimerTask;

/**
 * TimerTask that, on each run, sends a new message with what 1 to the handler that
 * GGStockPrice.handlerOf returns for its price.
 */
public class StockPriceTimerTask extends TimerTask
{
    public StockPriceTimerTask(GGStockPrice stockPrice)
    {
        this.price = stockPrice;
    }

    public void run()
    {
        Message message = new Message();
        message.what = 1;
        GGStockPrice.handlerOf(price).sendMessage(message);
    }

    final GGStockPrice price;
}
