/*
 * Maintains the time-axis labels of a curve unit, written into the series' base curve, which
 * serves as this component's label model (scaleModel). createModel attaches a new CurveChart to a
 * series as its base curve, and setModel later reads it back, so createModel must run on a series
 * before setModel for scaleModel to be set. updateModelData is the refresh entry point. In
 * intraday mode it rebuilds the labels from session boundary times; in kline mode it writes the
 * first and last visible time values from the data buffer.
 */
package com.evtanix.android.component.curve;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.plat.androidTV.R;

import java.util.List;

import unnamed.AppLog;
import unnamed.CurveChart;
import unnamed.CurveData;
import unnamed.CurveModel;
import unnamed.CurveSeries;
import unnamed.DataBuffer;

public class CurveTimeScale extends CurveScale {
    public CurveTimeScale(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CurveTimeScale(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurveTimeScale(Context context) {
        super(context);
    }

    /**
     * Models that are not a CurveSeries are ignored, and the previous scaleModel stays in place.
     */
    @Override
    public void setModel(CurveModel model) {
        if (model instanceof CurveSeries) {
            scaleModel = ((CurveSeries) model).getBaseCurve();
        }
    }

    /**
     * itemList is not read; all three colour slots get the same time-scale colour.
     */
    @Override
    public void createModel(List itemList, CurveSeries model) {
        CurveChart curve = new CurveChart();
        model.setBaseCurve(curve);
        curve.setLabelCount(getShowSacleCount());
        int color = getResources().getColor(R.color.curve_scale_time);
        curve.setColors(color, color, color);
    }

    /**
     * Labels are kept as they are until the next rebuild in updateScaleState.
     */
    @Override
    public void clearModel(boolean keepRealTimeData) {
    }

    @Override
    public void updateModelData(int cursorIndex, CurveData data, int clickedIndex, int cursorY, int zoomIndex) {
        if (!(scaleModel == null || curveCtrl == null)) {
            if (curveCtrl.isFenshi()) {
                // Rebuilding only on a code switch or an empty label list stops the boundary
                // labels from being redone on every data update.
                if (curveCtrl.isStockCodeSwitched() || scaleModel.getItemCount2() == 0) {
                    updateScaleState();
                }
            } else if (curveCtrl.isKline()) {
                // Buffer 1 holds one time value per data point, indexed the same way as the
                // graph's visible screen range.
                DataBuffer buff = data.getBuffer(1);
                double[] values = null;
                if (buff != null) {
                    values = buff.getValues();
                }
                CurveGraph curveGraph = null;
                // The parent is cast to CurveUnit, and the first CurveGraph among its components
                // supplies the visible range.
                List components = ((CurveUnit) getParent()).getCurveComponents();
                int i = 0;
                while (i < components.size()) {
                    if (components.get(i) instanceof CurveGraph) {
                        curveGraph = (CurveGraph) components.get(i);
                        break;
                    }
                    i++;
                }
                if (values != null) {
                    int start = curveGraph.getVisibleScreenStart();
                    int end = curveGraph.getVisibleScreenEnd();
                    // end is exclusive, so end - 1 is the last visible index; with start 10, end
                    // 60 and 50 values, index 59 is out of range, so the range is logged and the
                    // labels are left unchanged.
                    if (start < 0 || (end - 1) < 0 || start >= values.length || (end - 1) >= values.length) {
                        AppLog.logToPage("CurveTimeScale updateModelData start=" + start + ", end=" + end + ", time.length=" + values.length);
                    } else {
                        // The later time goes first, matching updateScaleState, where the last
                        // boundary label is added before the first.
                        this.scaleModel.updateValues(values[end - 1], values[start], values[start]);
                    }
                }
            }
        }
    }

    /**
     * Turns minutes of the day into zero-padded HH:MM, e.g. 570 gives hour 9 as "09" and minute
     * 30, so "09:30". Hours are not wrapped at 24, so 1500 gives "25:00". sb is cleared on entry
     * so one buffer can serve every label, and each call returns a new String.
     */
    private String formatTime(int i, StringBuffer sb) {
        sb.setLength(0);
        int temp = i / 60;
        if (temp < 10) {
            sb.append('0');
        }
        sb.append(temp);
        sb.append(':');
        temp = i % 60;
        if (temp < 10) {
            sb.append('0');
        }
        sb.append(temp);
        return sb.toString();
    }

    /**
     * Clears the labels, then uses the boundary array length (2, 4 or 6) to set the show, total
     * and label counts and to add labels from latest to earliest. If the extra data is not an
     * int[], or has any other length, the label list stays empty.
     */
    private void updateScaleState() {
        scaleModel.clearItems();
        scaleModel.setLabelCount(getShowSacleCount());
        int color = getResources().getColor(R.color.curve_scale_time);
        // session boundaries, given in minutes of the day
        Object timeData = ((CurveUnit) getParent()).getModel().getDataSource().getExtraData(32770);
        if (timeData instanceof int[]) {
            int[] time = (int[]) timeData;
            StringBuffer sb = new StringBuffer(5);
            int temp;
            int step;
            int i;
            switch (time.length) {
                // One session gives two labels, its end and then its start.
                case 2:
                    setShowSacleCount(2);
                    setTotalSacleCount(2);
                    scaleModel.setLabelCount(2);
                    scaleModel.addSimpleItem(formatTime(time[1], sb), color);
                    scaleModel.addSimpleItem(formatTime(time[0], sb), color);
                    return;
                // Two sessions, e.g. {570,690,780,900}, give "15:00", "11:30" and "09:30".
                case 4:
                    setShowSacleCount(3);
                    setTotalSacleCount(3);
                    scaleModel.setLabelCount(3);
                    scaleModel.addSimpleItem(formatTime(time[3], sb), color);
                    if (getShowSacleCount() > 3) {
                        // temp = ((shown - 3) / 2) + 1, and each session gets temp - 1 labels
                        // stepping back from its end; e.g. shown 5 gives temp 2, so the session
                        // 780–900 adds 900 - 120*1/2 = 840, "14:00".
                        temp = ((getShowSacleCount() - 3) / 2) + 1;
                        step = time[3] - time[2];
                        for (i = 1; i < temp; i++) {
                            scaleModel.addSimpleItem(formatTime(time[3] - ((step * i) / temp), sb), color);
                        }
                        scaleModel.addSimpleItem(formatTime(time[1], sb), color);
                        step = time[1] - time[0];
                        for (i = 1; i < temp; i++) {
                            scaleModel.addSimpleItem(formatTime(time[1] - ((step * i) / temp), sb), color);
                        }
                    } else {
                        scaleModel.addSimpleItem(formatTime(time[1], sb), color);
                    }
                    scaleModel.addSimpleItem(formatTime(time[0], sb), color);
                    return;
                // Labels come from time[5], time[3] and time[0]; time[2] and time[4] are used only
                // as step endpoints.
                case 6:
                    setShowSacleCount(3);
                    setTotalSacleCount(3);
                    scaleModel.setLabelCount(3);
                    scaleModel.addSimpleItem(formatTime(time[5], sb), color);
                    if (getShowSacleCount() > 3) {
                        temp = ((getShowSacleCount() - 3) / 2) + 1;
                        step = time[5] - time[4];
                        for (i = 1; i < temp; i++) {
                            scaleModel.addSimpleItem(formatTime(time[5] - ((step * i) / temp), sb), color);
                        }
                        scaleModel.addSimpleItem(formatTime(time[3], sb), color);
                        step = time[3] - time[2];
                        for (i = 1; i < temp; i++) {
                            scaleModel.addSimpleItem(formatTime(time[3] - ((step * i) / temp), sb), color);
                        }
                    } else {
                        scaleModel.addSimpleItem(formatTime(time[3], sb), color);
                    }
                    scaleModel.addSimpleItem(formatTime(time[0], sb), color);
                    return;
                default:
                    return;
            }
        }
    }
}
