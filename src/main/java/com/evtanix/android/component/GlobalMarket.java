/*
 * Home page of six market entries. On foreground, each item view is bound to a name from the
 * global_market_name array and the icon at the same index, and each container view gets this class
 * as its click listener. A click maps the view to its index and submits a TradeRequest carrying
 * that index. The entry's position, not its name, therefore selects what opens next.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.PageComponent;
import unnamed.RequestParam;
import unnamed.TradeRequest;
import unnamed.TypedPayload;

/**
 * 其他市场首页
 * 
 */
public class GlobalMarket extends TableLayout implements View.OnClickListener,
        PageComponent {

    private String[] marketNames;
    private GlobalMarketItemView currentItemView;
    /**
     * Parallel to itemIds and viewIds: entry i uses iconResIds[i], itemIds[i] and viewIds[i].
     */
    private int[] iconResIds = { R.drawable.gm_gnqh, R.drawable.gm_wpqh,
            R.drawable.gm_whhq, R.drawable.gm_kfsjj, R.drawable.gm_xgzq,
            R.drawable.gm_mgzq };
    private int[] itemIds = { R.id.item0, R.id.item1, R.id.item2, R.id.item3,
            R.id.item4, R.id.item5 };
    private int[] viewIds = { R.id.view0, R.id.view1, R.id.view2, R.id.view3,
            R.id.view4, R.id.view5 };

    public GlobalMarket(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadMarketNames();
    }

    private void loadMarketNames() {
        marketNames = getContext().getResources().getStringArray(
                R.array.global_market_name);
    }

    public int OnNotifyProcess(String remoteMsg) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    /**
     * target stays -1 for a view not in viewIds, and nothing is sent. A click on R.id.view2, for
     * example, submits index 2 inside RequestParam(8, 2).
     */
    @Override
    public void onClick(View view) {
        int target = -1;
        for (int i = 0; i < viewIds.length; i++) {
            if (view.getId() == viewIds[i])
                target = i;
        }
        if (target >= 0) {
            TradeRequest navRequest = new TradeRequest(1, 2274);
            RequestParam subRequest = new RequestParam(8, target);
            subRequest.prepare();
            navRequest.setPayload(subRequest);
            AppFacade.submitTask(navRequest);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    public void onForeground() {
        // Binds at most as many entries as there are both names and item ids, so surplus names are
        // skipped. Binding and listener setup repeat on every foreground.
        int count = marketNames.length;
        for (int i = 0; i < count && i < itemIds.length; i++) {
            currentItemView = (GlobalMarketItemView) findViewById(itemIds[i]);
            currentItemView.bindItem(marketNames[i], iconResIds[i]);
        }
        RelativeLayout layout;
        for (int i = 0; i < viewIds.length; i++) {
            layout = (RelativeLayout) findViewById(viewIds[i]);
            layout.setOnClickListener(this);
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(TypedPayload param) {
    }

    @Override
    public void unlock() {
    }
}
