/*
 * Shows the current security name between left and right arrow buttons and steps through a list of
 * securities, wrapping at both ends. initStockListInfo(SecurityInfo) fills the list once from the
 * facade's current table, taking its columns as codes and its rows as names, and sets the current
 * position from the opened security. Each arrow click computes a candidate index and asks the
 * CurveEventListener through onStockChanged. When the answer is true, the index is stored and the
 * name label updated. The remaining PageComponent methods do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;

import unnamed.AppFacade;
import unnamed.CurveEventListener;
import unnamed.PageComponent;
import unnamed.SecurityInfo;
import unnamed.TableData;
import unnamed.TypedPayload;

public class SwitchStock extends LinearLayout implements View.OnClickListener,
        PageComponent {
    /**
     * Kept in parallel with stockCodes, so names[i] and codes[i] describe one security; both lists
     * are only ever appended to.
     */
    private ArrayList stockNames = new ArrayList();
    private ArrayList stockCodes = new ArrayList();
    /**
     * Position, in both lists, of the security shown now.
     */
    private int currentIndex;
    /**
     * Candidate index handed to the listener before it may become current.
     */
    private int tempIndex;
    private TextView stockNameView;
    private ImageView leftButton;
    private ImageView rightButton;
    /**
     * Must be set before an arrow is clicked while more than one security is listed, because
     * notifyStockChanged calls it without a null check.
     */
    private CurveEventListener stockChangeListener;

    public SwitchStock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchStock(Context context) {
        super(context);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        View view = findViewById(R.id.curve_stockName);
        if (view != null) {
            stockNameView = (TextView) view;
            stockNameView.requestFocus();
        }
        leftButton = (ImageView) findViewById(R.id.al_leftbutton);
        rightButton = (ImageView) findViewById(R.id.al_rightbutton);
        // Clicks are wired only when both arrows exist in the inflated layout.
        if (leftButton != null && rightButton != null) {
            leftButton.requestFocus();
            rightButton.requestFocus();
            leftButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
        }
    }

    public int OnNotifyProcess(String s) {
        return 0;
    }

    public void onActivity() {

    }

    public void onBackground() {

    }

    public void onForeground() {

    }

    public void onPageFinishInflate() {

    }

    public void onRemove() {

    }

    public void parseRuntimeParam(TypedPayload typedpayload) {

    }

    public void initStockListInfo(ArrayList arraylist,
            ArrayList arraylist1) {
        // If either list is null, nothing is added to either one.
        if (arraylist == null || arraylist1 == null) {
            arraylist = new ArrayList();
            arraylist1 = new ArrayList();
        }
        stockCodes.addAll(arraylist);
        stockNames.addAll(arraylist1);
    }


    private void updateArrowVisibility() {
        if (leftButton != null && rightButton != null) {
            // With zero or one security both arrows are hidden; INVISIBLE keeps the space they
            // occupy.
            if (!hasMultipleStocks()) {
                leftButton.setVisibility(View.INVISIBLE);
                rightButton.setVisibility(View.INVISIBLE);
            } else {
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean hasMultipleStocks() {
        return stockCodes != null ? stockCodes.size() > 1 : false;
    }

    public void lock() {

    }

    public void onClick(View view) {
        // A single security makes both arrows do nothing.
        if (stockCodes == null || stockCodes.size() == 1) {
            return;
        }
        if (view.getId() == R.id.al_rightbutton) {
            // The right arrow wraps from the last index to 0; for example, with three names and
            // current index 2 the candidate is 0.
            if (currentIndex >= stockNames.size() - 1) {
                tempIndex = 0;
            } else {
                tempIndex = ++currentIndex;
            }
            if (notifyStockChanged(tempIndex)) {
                currentIndex = tempIndex;
                updateStockName();
            }
        } else if (view.getId() == R.id.al_leftbutton) {
            // The left arrow wraps from 0 to the last index; for example, with three names and
            // current index 0 the candidate is 2.
            if (currentIndex <= 0) {
                tempIndex = stockNames.size() - 1;
            } else {
                tempIndex = --currentIndex;
            }
            if (notifyStockChanged(tempIndex)) {
                currentIndex = tempIndex;
                updateStockName();
            }
        }
    }

    private void updateStockName() {
        stockNameView.setText((CharSequence) stockNames.get(currentIndex));
    }

    private boolean notifyStockChanged(int i) {
        // Passes the name, then the code, at index i; the listener's return value decides whether
        // the switch takes effect.
        return stockChangeListener.onStockChanged((String) stockNames.get(i),
                (String) stockCodes.get(i));
    }

    public void setOnStockChangeListener(CurveEventListener cpt) {
        stockChangeListener = cpt;
    }

    public void unlock() {

    }

    public void initStockListInfo(SecurityInfo stockinfo) {
        // The list of the stocks to step through is taken once, from the list the stock was opened from.
        if (stockCodes.isEmpty()) {
            TableData table = AppFacade.getCurrentState();
            if (table != null) {
                initStockListInfo(table.getColumns(),
                        table.getRows());
            }
            // Arrow visibility is set here, once, after the list is loaded.
            updateArrowVisibility();
        }
        if (stockinfo!= null && stockinfo.name != null
                && stockinfo.name.length() > 0) {
            if (hasMultipleStocks()) {
                // The position is found by looking up the security's name among the codes; indexOf
                // gives -1 when it is absent.
                currentIndex = stockCodes.indexOf(stockinfo.name);
            }
            // The label shows the facade's display name for the security, whatever the list size.
            stockNameView.setText(AppFacade
                    .getStockName(stockinfo.name));
        }
    }
}
