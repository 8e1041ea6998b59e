package com.evtanix.android.component.curve;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.CurveConfig;
import unnamed.CurveConfigParser;
import unnamed.StockInfoListener;
import unnamed.StyleableIds;

/**
 * The parent of a CurveCtrl. Its attribute (index 0 of attrSet6) names the curve of curve.xml;
 * once inflated it hands that curve, the chart category and the curve type to the CurveCtrl.
 * Curve ids are the frame ids of the charts: 2214 stock time-sharing, 2216 stock K-line, 2223
 * index time-sharing, 2225 index K-line.
 */
public class CurveLayout extends LinearLayout {
    private int curveId = 2214;
    private StockInfoListener stockInfoChangeListener;

    public CurveLayout(Context context) {
        super(context);
    }

    public CurveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context != null && attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.attrSet6);
            // Without the attribute, the curve is 2214, stock time-sharing.
            curveId = array.getInt(0, 2214);
            array.recycle();
        }
    }

    public StockInfoListener getStockInfoChangeListener() {
        return stockInfoChangeListener;
    }

    public void setStockInfoChangeListener(StockInfoListener listener) {
        this.stockInfoChangeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        CurveConfigParser parser = CurveConfigParser.getInstance();
        // Curves are loaded once, by the first layout that finds the parser empty.
        if (parser.getCurves().isEmpty()) {
            parser.loadCurves();
        }
        CurveConfig config = (CurveConfig) parser.getCurves().get(curveId);
        // For an id missing from curve.xml, no CurveCtrl child gets a model.
        if (config == null) {
            return;
        }
        int category;
        int curveType;
        switch (curveId) {
            case 2216:
                category = 0x100;
                curveType = 6;
                break;
            case 2223:
                category = 0x400;
                curveType = 5;
                break;
            case 2225:
                category = 0x300;
                curveType = 7;
                break;
            // Any other id, 2214 included, is stock time-sharing: category 0x200, type 4.
            default:
                category = 0x200;
                curveType = 4;
                break;
        }
        // Every CurveCtrl child gets the same curve, not only the first.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CurveCtrl) {
                ((CurveCtrl) child).initModelAfterOnFinishInflate(config, category, curveType);
            }
        }
    }
}
