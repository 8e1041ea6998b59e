/*
 * Page component that keeps the last SecurityInfo passed to it. When a type-30 runtime parameter
 * carries an Offset whose X value is 6075, it opens a dialog containing a price table. The dialog
 * content is inflated from a layout; if its gz_price view is a GZDetailPriceTable, the stored
 * security is passed in and the table sends its own request. The remaining lifecycle callbacks do
 * nothing.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.BaseUiManager;
import unnamed.DismissClickListener;
import unnamed.Offset;
import unnamed.PageComponent;
import unnamed.SecurityInfo;
import unnamed.TypedPayload;

/**
 * 收到指定的运行时参数时弹出价格对话框
 *
 */
public class GuzhiFenShiMenuParse extends LinearLayout implements
        PageComponent {

    /**
     * Set by any non-type-30 payload whose value is a SecurityInfo. It must arrive before the
     * dialog opens, or the table gets null and sends nothing.
     */
    private SecurityInfo stockInfo;

    @Override
    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    public GuzhiFenShiMenuParse(Context context) {
        super(context);
    }

    public GuzhiFenShiMenuParse(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(final TypedPayload piParam) {
        if (piParam != null) {
            // A type-30 value is cast straight to Offset; any other X value is ignored.
            if (piParam.getType() == 30) {
                Offset offset = (Offset) piParam.getValue();
                if (offset.getOffsetX() == 6075) {
                    showPriceDialog();
                }
            } else {
                Object value = piParam.getValue();
                if (value instanceof SecurityInfo) {
                    this.stockInfo = (SecurityInfo) value;
                }
            }
        }

    }

    private void showPriceDialog() {
        // The dialog is built on the current Activity from AppFacade; nothing is shown if the
        // manager or its Activity is null.
        BaseUiManager uiManager = AppFacade.getActivity();
        if (uiManager != null) {
            Activity tab = uiManager.getActivity();
            if (tab != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(tab);
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                LinearLayout layout = (LinearLayout) layoutInflater
                        .inflate(R.layout.page_gz_price, null);
                builder.setView(layout);
                builder.setTitle(R.string.price_dialog_title);
                builder.setIcon(null);
                builder.setCancelable(true);
                // The cancel button closes the dialog through DismissClickListener.
                builder.setNegativeButton(R.string.price_dialog_cancel, new DismissClickListener(this));
                AlertDialog dialog = builder.create();
                dialog.show();
                // Looked up after show(); the table is fed only if the layout's gz_price view is a
                // GZDetailPriceTable.
                LinearLayout dialogPriceTable = (LinearLayout) layout
                        .findViewById(R.id.gz_price);
                if (dialogPriceTable instanceof GZDetailPriceTable) {
                    GZDetailPriceTable table = (GZDetailPriceTable) dialogPriceTable;
                    // The payload type 1 does not matter here, since GZDetailPriceTable checks
                    // only the value's class.
                    TypedPayload payload = new TypedPayload(1, stockInfo);
                    table.parseRuntimeParam(payload);
                    table.request();
                }
            }
        }
    }

}
