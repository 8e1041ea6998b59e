/*
 * Switches an action bar between its add and delete self-code views. It acts only when leftText is
 * non-null and equals rightText: showFirst then shows the delete view and hides the add view,
 * otherwise the reverse, and the view left visible takes focus.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.component.actionbar.GGStockPriceActionBarTV;

public class VisibilityToggleTask implements Runnable
{
    final GGStockPriceActionBarTV actionBar;
    final String leftText;
    final String rightText;
    final boolean showFirst;
    
    public VisibilityToggleTask(GGStockPriceActionBarTV controller, String letftText, String rightText, boolean showFirst)
    {
        actionBar = controller;
        this.leftText = letftText;
        this.rightText = rightText;
        this.showFirst = showFirst;
    }

    @Override
    public void run()
    {
        // Texts "A" and "B" leave both views as they are, and so does a null leftText even when
        // rightText is also null.
        if ((leftText != null) && (leftText.equals(rightText)))
        {
            if (showFirst)
            {
                GGStockPriceActionBarTV.getAddSelfCodeView(actionBar).setVisibility(View.GONE);
                GGStockPriceActionBarTV.getDelSelfCodeView(actionBar).setVisibility(View.VISIBLE);
                GGStockPriceActionBarTV.getDelSelfCodeView(actionBar).requestFocus();
            }
            else
            {
                GGStockPriceActionBarTV.getAddSelfCodeView(actionBar).setVisibility(View.VISIBLE);
                GGStockPriceActionBarTV.getDelSelfCodeView(actionBar).setVisibility(View.GONE);
                GGStockPriceActionBarTV.getAddSelfCodeView(actionBar).requestFocus();
            }
        }
    }
}
