/*
 * Home page of six clickable tiles, where a tile tap looks up a frame id and submits a
 * TradeRequest through AppFacade. The name, drawable and frame tables are copied into Vectors only
 * when the "double_authentication" setting is 0; otherwise they stay empty and clicks use a
 * fallback frame or do nothing. After inflation the tiles are wired in RESOURCE_IMGS order, the
 * page registers with UserInfo as head listener, and bottom padding is sized from screen height.
 * The visible flag, set in onForeground and onBackground, gates the head drawable messages sent to
 * HeadUpdateHandler.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.plat.androidTV.R;

import java.util.Iterator;
import java.util.Vector;

import unnamed.AppFacade;
import unnamed.FunctionConfig;
import unnamed.HeadUpdateHandler;
import unnamed.HeadUpdateListener;
import unnamed.PageComponent;
import unnamed.RequestParam;
import unnamed.TradeRequest;
import unnamed.TypedPayload;
import unnamed.UserInfo;
import unnamed.VipFunctionLoader;

public class FirstPage extends RelativeLayout implements View.OnClickListener, PageComponent,
        HeadUpdateListener {
    /**
     * The tables are parallel: index i in SELECT_NAME, RESOURCEIDS, RESOURCE_IMGS and FRAME_IDS
     * describes the same tile, and onClick derives its index from RESOURCE_IMGS order.
     */
    public static final String[] SELECT_NAME = { "概念板块", "行业板块", "大盘走势", "A股行情", "自选股",
            "其它市场" };

    public static final int[] RESOURCEIDS = { R.drawable.gainianbankuai_tv,
            R.drawable.hangyebankuai_tv, R.drawable.dapanzoushi_tv, R.drawable.aguhangqing_tv,
            R.drawable.zixuangu_tv, R.drawable.qitashichang_tv };

    public static final int[] RESOURCE_IMGS = { R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4,
            R.id.img_5, R.id.img_6 };

    /**
     * Tiles 0 and 1 share one frame id; onClick tells them apart by the RequestParam it attaches.
     */
    public static final int[] FRAME_IDS = { 2204, 2204, 2202, 2203, 2201, 2271 };

    private Vector selectNames; // 选项对应的名称

    private Vector resourceIds; // 选项对对应的header图片

    private Vector frameIds;

    private RelativeLayout firstAdLayout;

    private LinearLayout firstItemLayout;

    private HeadUpdateHandler headHandler;

    private boolean visible; // 本页面可见标志

    private Vector itemLayouts = new Vector(); // 存放第一层的首选主页面

    public FirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    private void initData() {
        selectNames = new Vector();
        resourceIds = new Vector();
        frameIds = new Vector();
        // The handler exists from construction on, so messages from onUpdateHead and onBackground
        // always have a target.
        headHandler = new HeadUpdateHandler(this, null);
        int authentication = AppFacade.getSettings().getInt("double_authentication", 0);
        // Any other setting value leaves all three Vectors empty, which onClick checks through
        // frameIds.size().
        if (authentication == 0) {
            for (int i = 0; i < SELECT_NAME.length; i++) {
                selectNames.add(SELECT_NAME[i]);
            }
            for (int j = 0; j < RESOURCEIDS.length; j++) {
                resourceIds.add(Integer.valueOf(RESOURCEIDS[j]));
            }
            for (int m = 0; m < FRAME_IDS.length; m++) {
                frameIds.add(Integer.valueOf(FRAME_IDS[m]));
            }
        }

    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    protected void onFinishInflate() {
        FunctionConfig config = AppFacade.getSettings();
        if (config != null) {
            config.getInt("first_ad_hide", 0);
        }
        // Tiles are added in array order, so a tile's position in itemLayouts equals its table
        // index; a missing tile id makes setOnClickListener throw.
        for (int i = 0; i < RESOURCE_IMGS.length; i++) {
            RelativeLayout itemLayout = (RelativeLayout) findViewById(RESOURCE_IMGS[i]);
            itemLayout.setOnClickListener(this);
            itemLayouts.add(itemLayout);
        }
        UserInfo userInfo = AppFacade.getUserInfo();
        if (userInfo != null) {
            userInfo.setHeadListener(this);
        }
        firstAdLayout = (RelativeLayout) findViewById(R.id.img_0);
        firstItemLayout = (LinearLayout) findViewById(R.id.first_item);
        WindowManager windowMan = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        Display display = windowMan.getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);
        int deviceHeight = metric.heightPixels;
        // For a 1080-pixel-high screen this is 108, giving the ad area a bottom padding of 162 and
        // the item row 54.
        int adPaddinTop = deviceHeight / 10;

        firstAdLayout.setPadding(0, 0, 0, (int) (adPaddinTop * 1.5));
        firstItemLayout.setPadding(0, 0, 0, (int) (adPaddinTop * 0.5));
    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void onBackground() {
        // Clearing visible first means head updates that arrive while in the background are
        // dropped by onUpdateHead.
        visible = false;
        Message msg = new Message();
        msg.what = 2;
        headHandler.sendMessage(msg);
    }

    @Override
    public void onForeground() {
        visible = true;
        UserInfo userInfo = AppFacade.getUserInfo();
        if (userInfo != null) {
            // visible was set just above, so this refresh passes the onUpdateHead gate.
            onUpdateHead(userInfo.getHeadDrawable());
        }
        // The grandparent is checked with instanceof, so pages hosted elsewhere skip the ad check,
        // but the page must have a parent and grandparent or this line throws.
        View container = (View) getParent().getParent();
        if (container instanceof FirstPageQueue) {
            ((FirstPageQueue) container).checkAdState();
        }

        VipFunctionLoader functionLoader = VipFunctionLoader.getInstance();

        // Loading starts only while the loader reports nothing loaded, so repeated foregrounding
        // does not start it again.
        if (!functionLoader.isLoaded()) {
            functionLoader.loadFunctionsAsync();
        }
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(TypedPayload param) {

    }

    @Override
    public void onClick(View view) {
        // Linear search for the tapped tile; index ends at the matching position, and with no
        // match handled stays false and nothing is submitted.
        Iterator ite = itemLayouts.iterator();
        boolean handled = false;
        int index = -1;
        while (ite.hasNext()) {
            RelativeLayout layout = (RelativeLayout) ite.next();
            index++;
            if (layout == view) {
                handled = true;
                break;
            }
        }
        if (handled) {
            // Index 0 or 1 is handled only when frameIds is filled; with empty tables neither
            // branch matches, so the tap does nothing.
            if ((index == 0 || index == 1) && frameIds.size() > index) {
                // With empty frameIds (double authentication enabled), indexes 0 and 1 are not
                // handled here.
                TradeRequest request = new TradeRequest(1, ((Integer) frameIds.get(index)).intValue());
                // Tile 1 keeps RequestParam(8, 1) while tile 0 replaces it with RequestParam(8,
                // 0); prepare runs before the payload is attached.
                RequestParam requestParam = new RequestParam(8, 1);
                if (index == 0) {
                    requestParam = new RequestParam(8, 0);
                }
                requestParam.prepare();
                request.setPayload(requestParam);
                AppFacade.submitTask(request);
            } else if (index >= 2) {
                // Tiles 2 to 5 default to frame 2790 and switch to their own frame when the table
                // is filled, so index 4 submits 2201 with tables filled and 2790 with empty ones.
                TradeRequest request = new TradeRequest(1, 2790);
                if (frameIds.size() > index) {
                    request = new TradeRequest(1, ((Integer) frameIds.get(index)).intValue());
                }
                AppFacade.submitTask(request);
            }
        }
    }

    @Override
    public void onUpdateHead(Drawable drawable) {
        // Updates are only forwarded while the page is in the foreground; the drawable travels as
        // the message object with what = 1.
        if (visible) {
            Message message = new Message();
            message.what = 1;
            message.obj = drawable;
            headHandler.sendMessage(message);
        }
    }
}
