/*
 * A ListView that builds a long-press context menu from two parallel resource arrays of titles and
 * ids, trims it for the pressed stock row, and turns chosen items into AppFacade tasks or subclass
 * hooks. Subclasses supply the row's code and name through getItemCode and getItemName; while
 * these return null, filtering fails and chosen items do nothing. Touch, trackball and
 * scroll-state callbacks are combined to call onScrollStopped when scrolling ends.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtanix.android.component.HXStockSearchView;

import unnamed.AppFacade;
import unnamed.RequestParam;
import unnamed.SecurityInfo;
import unnamed.SecurityRange;
import unnamed.StockPageState;
import unnamed.StyleableIds;
import unnamed.TableMenuClickListener;
import unnamed.TradeRequest;

public class SimpleTable extends ListView implements AbsListView.OnScrollListener {
    private boolean fastScrollEnabled;
    private int[] menuIds;
    private String[] menuTitles;
    private float touchDownY;
    private int scrollState = 0;
    /**
     * Stays 0 until the first move after down in which the first visible position has changed,
     * then becomes 1 or 2 by the sign computed in onTouchEvent; it is reset on up or cancel.
     */
    private int touchState;
    private int touchDownPosition;
    private boolean isScrolling;
    protected int contextPosition;
    /**
     * 2 when the last move went down the screen; 1 otherwise, including when the finger did not
     * move.
     */
    public int scrollDirection;
    private float lastTouchY;
    private final MenuItem.OnMenuItemClickListener menuItemClickListener = new TableMenuClickListener(this);

    public SimpleTable(Context context) {
        super(context);
        init(context, null);
    }

    public SimpleTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public SimpleTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Without attributes neither menu array is loaded, so onCreateContextMenu adds nothing.
        if (!(context == null || attrs == null)) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrSet40);
            this.fastScrollEnabled = a.getBoolean(1, false);
            int menuItemsId = a.getResourceId(4, -1);
            if (menuItemsId != -1) {
                this.menuTitles = getResources().getStringArray(menuItemsId);
            }
            int menuIdsId = a.getResourceId(5, -1);
            if (menuIdsId != -1) {
                this.menuIds = getResources().getIntArray(menuIdsId);
            }
            a.recycle();
        }
    }

    /**
     * Runs only from onFinishInflate, so a table created in code neither receives its own
     * scroll-state callbacks nor applies fastScrollEnabled.
     */
    private void setup() {
        setOnScrollListener(this);
        setFastScrollEnabled(this.fastScrollEnabled);
        this.touchDownPosition = -1;
        this.touchDownY = -1.0f;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setup();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Any vertical trackball motion is treated as the end of a scroll.
        if (event.getY() != 0.0f) {
            onScrollStopped();
        }
        return super.onTrackballEvent(event);
    }

    /**
     * Returns false when the row has no code. Walking from the last item downwards keeps removals
     * from shifting items not yet visited.
     */
    protected boolean filterContextMenu(ContextMenu menu) {
        int i;
        boolean result = false;
        String stockCode = getItemCode(this.contextPosition);
        String stockName = getItemName(this.contextPosition);
        if (stockCode != null) {
            boolean allowOrder;
            menu.setHeaderTitle(stockName);
            // addFeature depends on whether the code's field value is in the search view's code
            // list, and delFeature on whether AppFacade already has the code.
            boolean addFeature = HXStockSearchView.isInCodeList(AppFacade.getStockField(stockCode));
            boolean delFeature = AppFacade.isStockExist(stockCode);
            for (i = menu.size() - 1; i >= 0; i--) {
                // Id 6000 stays only when the stock does not exist, 6029 and 6030 only when
                // addFeature is true, and 6019 only when the stock exists; other ids always stay.
                switch (menu.getItem(i).getItemId()) {
                    case 6000:
                        allowOrder = !delFeature;
                        break;
                    case 6029:
                    case 6030:
                        allowOrder = addFeature;
                        break;
                    case 6019:
                        allowOrder = delFeature;
                        break;
                    default:
                        allowOrder = true;
                        break;
                }
                if (!allowOrder) {
                    menu.removeItem(menu.getItem(i).getItemId());
                }
            }
            result = true;
        }
        return result;
    }

    protected String getItemCode(int position) {
        return null;
    }

    protected String getItemName(int position) {
        return null;
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        // Items are added only when both arrays exist and have equal length; titles and ids are
        // paired by index.
        if (!(this.menuIds == null || this.menuTitles == null || this.menuIds.length != this.menuTitles.length)) {
            for (int i = 0; i < this.menuTitles.length; i++) {
                menu.add(0, this.menuIds[i], 0, this.menuTitles[i]).setOnMenuItemClickListener(this.menuItemClickListener);
            }
            // Default context menu handling runs only when filterContextMenu accepted the row.
            if (filterContextMenu(menu)) {
                super.onCreateContextMenu(menu);
            }
        }
    }

    public void handleMenuItem(MenuItem item) {
        int position;
        String stockCode = null;
        ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        // Only adapter menu info carries a row position. Any other info leaves stockCode null, so
        // the item does nothing.
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
            stockCode = getItemCode(position);
        } else {
            position = -1;
        }
        if (stockCode != null) {
            String stockName = getItemName(position);
            switch (item.getItemId()) {
                case 6000:
                    onItemActionWithName(stockCode, stockName);
                    break;
                case 6019:
                    onItemAction(stockCode);
                    break;
                case 6029:
                    StockPageState appConfig = AppFacade.getAppConfig();
                    // Without a config, or with its stock search flag off, the config is switched
                    // to search enabled with this stock as key and request 2602 is submitted. With
                    // the flag on, a request carrying the stock as payload is submitted directly.
                    if (appConfig == null || !appConfig.isStockSearchFlag()) {
                        if (appConfig != null) {
                            appConfig.setSearchEnabled(true);
                            appConfig.setStockKey(new SecurityInfo(stockName, stockCode));
                        }
                        AppFacade.submitTask(new TradeRequest(1, 2602));
                        break;
                    } else {
                        TradeRequest request = new TradeRequest(0, 2682);
                        RequestParam param = new RequestParam(21, new SecurityRange(stockName, stockCode));
                        request.setPayload(param);
                        AppFacade.submitTask(request);
                        break;
                    }
                case 6030:
                    appConfig = AppFacade.getAppConfig();
                    // Same as 6029, but search is turned off in the config and the direct request
                    // uses 2604 instead of 2682.
                    if (appConfig == null || !appConfig.isStockSearchFlag()) {
                        if (appConfig != null) {
                            appConfig.setSearchEnabled(false);
                            appConfig.setStockKey(new SecurityInfo(stockName, stockCode));
                        }
                        AppFacade.submitTask(new TradeRequest(1, 2602));
                        break;
                    }
                    TradeRequest request2 = new TradeRequest(0, 2604);
                    RequestParam param2 = new RequestParam(21, new SecurityRange(stockName, stockCode));
                    request2.setPayload(param2);
                    AppFacade.submitTask(request2);
                    break;
            }
            // Every item with a row code is recorded, including ids the switch does not handle.
            AppFacade.getQuoteService().recordSimple(item.getItemId());
        }
    }

    protected void onItemActionWithName(String stockCode, String stockName) {
    }

    protected void onItemAction(String stockCode) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle (0) ends scrolling and calls onScrollStopped; touch scroll (1) and fling (2) mark
        // scrolling. The raw state is kept for the touch-up check.
        switch (scrollState) {
            case 0:
                this.isScrolling = false;
                onScrollStopped();
                break;
            case 1:
                this.isScrolling = true;
                break;
            case 2:
                this.isScrolling = true;
                break;
        }
        this.scrollState = scrollState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case 0:
                // Down (0) stores the first visible position and Y as the reference for the move
                // logic.
                this.touchDownPosition = getFirstVisiblePosition();
                this.touchDownY = event.getY();
                break;
            case 2:
                int visiblePosition = getFirstVisiblePosition();
                float currentY = event.getY();
                float motionEventY = event.getY();
                // Compared with the Y of the previous move, not with the down point.
                float factY = motionEventY - this.lastTouchY;
                if (factY > 0.0f) {
                    this.scrollDirection = 2;
                } else {
                    this.scrollDirection = 1;
                }
                this.lastTouchY = motionEventY;
                // While the first visible position is unchanged, touchDownY follows the finger.
                // Once it changes, the sign of position change times Y change picks touchState.
                // Example: down at position 5 with last Y 400, now at position 7 and Y 300, gives
                // (5-7)*(400-300) = -200, so touchState becomes 2.
                if (this.touchState == 0) {
                    if (this.touchDownPosition != visiblePosition) {
                        double flag = ((double) (this.touchDownPosition - visiblePosition)) * ((double) (this.touchDownY - currentY));
                        if (flag > 0.0d) {
                            this.touchState = 1;
                            break;
                        } else if (flag < 0.0d) {
                            this.touchState = 2;
                            break;
                        }
                    } else if (this.touchDownPosition == visiblePosition) {
                        this.touchDownY = currentY;
                        break;
                    }
                }
                break;
            case 1:
            case 3:
                // On up (1) or cancel (3), touchState 1 or a touch scroll still in progress counts
                // as a stop. A fling is left to onScrollStateChanged reporting idle.
                this.touchDownPosition = -1;
                this.touchDownY = -1.0f;
                if (this.touchState == 1) {
                    onScrollStopped();
                } else if (this.isScrolling && this.scrollState == 1) {
                    onScrollStopped();
                }
                this.touchState = 0;
                break;
        }
        return super.onTouchEvent(event);
    }

    public void onScrollStopped() {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
