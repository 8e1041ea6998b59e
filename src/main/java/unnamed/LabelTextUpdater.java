/*
 * Runnable that sets a TextView's text and colours it according to whether AppFacade reports
 * colorKey as an existing stock.
 */
package unnamed;

import android.widget.TextView;

import com.evtanix.android.component.AnimationLabel;

public class LabelTextUpdater implements Runnable {
    final AnimationLabel label;
    final TextView textView;
    final String text;
    final String colorKey;

    public LabelTextUpdater(final AnimationLabel label, final TextView textView, final String text, final String colorKey) {
        this.label = label;
        this.textView = textView;
        this.text = text;
        this.colorKey = colorKey;
    }

    @Override
    public void run() {
        textView.setText(text);
        // The stock check runs each time run is called, not at construction, so the colour matches
        // the state at that moment.
        if (AppFacade.isStockExist(colorKey))
            textView.setTextColor(-16588044);
        else textView.setTextColor(-1);
    }
}
