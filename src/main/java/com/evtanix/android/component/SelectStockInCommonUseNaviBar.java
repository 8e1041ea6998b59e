/*
 * Navigation bar that shows a subtitle for the current stock-selection mode. parseRuntimeParam
 * derives the text from a SelectStockParam payload and only stores it; onForeground then writes it
 * into the sub-title view. The text is a period label followed by a type label, built from the
 * mode and period codes.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import unnamed.PageComponent;
import unnamed.SelectStockParam;
import unnamed.TypedPayload;

public class SelectStockInCommonUseNaviBar extends RelativeLayout implements PageComponent {
    private TextView subTitleView;
    
    private String subTitle;

    public SelectStockInCommonUseNaviBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SelectStockInCommonUseNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectStockInCommonUseNaviBar(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }
    /**
     * 初始化控件
     */
    private void initViews() {
        subTitleView = (TextView)findViewById(R.id.select_stock_sub_title);
    }
    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onForeground() {
        // subTitle is null only until parseRuntimeParam runs. After that it is always a string,
        // possibly empty, and is written even when empty.
        if (subTitle != null) {
            subTitleView.setText(subTitle);
        }
    }

    @Override
    public void onBackground() {
        
    }

    @Override
    public void parseRuntimeParam(TypedPayload payload) {
        // These stay 0 unless the payload has type 31 and holds a SelectStockParam, and 0 yields
        // an empty subtitle.
        int modelId = 0;
        int type = 0;
        Object obj = payload.getValue();
        if (payload.getType() == 31 && obj instanceof SelectStockParam) {
            SelectStockParam ssp = (SelectStockParam)obj;
            // modelId receives the param's select id and type receives its model id; both are
            // passed on under those names.
            modelId = ssp.getSelectId();
            type = ssp.getModelId();
        }
        subTitle = getSelectStockSubTitle(modelId, type);
    }

    @Override
    public void lock() {
        
    }

    @Override
    public void unlock() {
       
    }

    public int OnNotifyProcess(String notifyInfo) {
        return 0;
    }
    
    /**
     * 根据model编号返回标题
     */
    public String getSelectStockSubTitle(int modelId, int type) {
        StringBuffer tbuffer = new StringBuffer();
        // For the four period modes this gives the type label (4961→1, 4963→2, 4964→3, 4965→4).
        // For 4962 it simply equals type.
        int selectstockType = SelectStockInCommonUseNaviBar.getSelectStockTypeFromModelId(modelId, type);
        switch (modelId) {
        case 4961:
        case 4963:
        case 4965:
        case 4964:
            // The period codes match the values in SelectStockInCommonPage. For example, modelId
            // 4963 with type 8 appends "30日" and then "跌", giving "30日跌".
            switch (type) {
            case 10:
                tbuffer.append("5日");
                break;
            case 9:
                tbuffer.append("10日");
                break;
            case 8:
                tbuffer.append("30日");
                break;
            case 7:
                tbuffer.append("60日");
                break;
            case 6:
                tbuffer.append("100日");
                break;
            case 5:
                tbuffer.append("250日");
                break;
            default:
                break;
            }
            switch (selectstockType) {
            case 1:
                tbuffer.append("涨");
                break;
            case 2:
                tbuffer.append("跌");
                break;
            case 4:
                tbuffer.append("高");
                break;
            case 3:
                tbuffer.append("换");
                break;
            default:
                break;
            }
            break;
        case 4962:
            // Here selectstockType equals type, so type 11 gives "布林线".
            switch (selectstockType) {
            case 10:
                tbuffer.append("KDJ");
                break;
            case 11:
                tbuffer.append("布林线");
                break;
            case 12:
                tbuffer.append("MACD");
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
        return tbuffer.toString();

    }
    
    /**
     * 根据model编号获取选股类型
     */
    public static int getSelectStockTypeFromModelId(int modelId, int type) {
        int selectStockType = 0;
        switch (modelId) {
        case 4961:
            selectStockType = 1;
            break;
        case 4964:
            selectStockType = 3;
            break;
        case 4965:
            selectStockType = 4;
            break;
        case 4963:
            selectStockType = 2;
            break;
        case 4962:
            selectStockType = type;
            break;
        case 65019:
            selectStockType = 101;
            break;
        case 65020:
            selectStockType = 102;
            break;
        default:
            break;
        }
        return selectStockType;
    }
}
