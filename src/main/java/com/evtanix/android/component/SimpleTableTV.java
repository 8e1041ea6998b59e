/*
 * Makes both page-turn requests do nothing but check connectivity: each stores the result in
 * networkAvailable and shows a toast when the network is down.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.CustomToast;
import unnamed.DataDispatcher;

public class SimpleTableTV extends AbstractTableTv {

    /**
     * Public fields that other code reads and writes directly.
     */
    public int pageIndex = 0;
    public boolean networkAvailable = true;
    public int defaultColor = -1;

    public SimpleTableTV(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    @Override
    public void requestLastPage() {
        checkNetwork();
    }

    @Override
    public void requestNextPage() {
        checkNetwork();
    }

    /**
     * networkAvailable is refreshed on every page request, so it reflects the most recent check.
     */
    private void checkNetwork(){
        if (!DataDispatcher.isNetworkAvailable()) {
            networkAvailable = false;
            CustomToast.showDefault(getContext(), "当前网络不可用", 1000, 3).show();
        } else {
            networkAvailable = true;
        }
    }
}
