package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.component.GGStockPrice;

/**
 * Touch listener that dismisses the GGStockPrice popup window, if there is one, on any touch, and
 * returns true so the touch counts as consumed.
 */
public class PriceTouchListener implements View.OnTouchListener
{
    public PriceTouchListener(GGStockPrice price)
    {
        this.price = price;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (GGStockPrice.popupWindowOf(price) != null)
            GGStockPrice.popupWindowOf(price).dismiss();

        return true;
    }

    final GGStockPrice price;
}
