/*
 * A RelativeLayout that groups the curve child views and passes model and control calls on to
 * them. Each child implementing CurveModelControl is recorded in curveComponents as it is added.
 * setCurveCtrl, setUpUnit, setModel, createModel, updateModelData, clearModel and forceUpdate loop
 * over that list. The unit holds the series models built from indicator settings, the selected
 * model, a filtered tech id list and menu entries derived from it, and selecting a model rebuilds
 * the list and menu. Incoming tables are parsed into, or appended to, the selected model's
 * CurveData, and touch, scroll, zoom and order changes move the cursor or visible range before
 * components refresh. setCurveCtrl must come before setModel, createModel or any refresh, since
 * these dereference curveCtrl.
 */
package com.evtanix.android.component.curve;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.CurveData;
import unnamed.CurveModel;
import unnamed.CurveModelControl;
import unnamed.CurveSeries;
import unnamed.CurveSetting;
import unnamed.DoubleTable;
import unnamed.IndexedCurveModel;
import unnamed.Indicator;
import unnamed.IndicatorModel;
import unnamed.TechInfo;
import unnamed.ServerEntry;
import unnamed.AppUtils;

public class CurveUnit extends RelativeLayout implements CurveModelControl {
    /**
     * Kept in add order; lookups such as getCurveGraph return the first child of the wanted type.
     */
    private List curveComponents;
    private CurveCtrl curveCtrl;
    /**
     * X pixel of the cursor from getXByIndex, or -1 while the cursor view is hidden.
     */
    private int cursorData;
    /**
     * Data index of the cursor; in kline mode it is offset by the graph model's start.
     */
    private int cursorIndex;
    private int cursorY;
    private int clickedIndex;
    private String menuTitle;
    private List menuItemList;
    private boolean upUnit;
    /**
     * Ids to leave out of techList; buildTechList treats null as no filter, but
     * selectTechAfterFilter needs it non-null.
     */
    private Set techFilterSet;
    private List unitModelList; // all models
    private List techList; // techs in switch menu
    /**
     * Selected series, null before initUnitModelList or when that list is empty.
     */
    private CurveSeries model;

    public List getCurveComponents() {
        return this.curveComponents;
    }

    public List getTechList() {
        return this.techList;
    }

    public List getMenuItemList() {
        return this.menuItemList;
    }

    public String getMenuTitle() {
        return this.menuTitle;
    }

    public CurveUnit(Context context) {
        super(context);
        initComponentList();
    }

    public CurveUnit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponentList();
    }

    public CurveUnit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initComponentList();
    }

    /**
     * Standard ViewGroup routes its other addView overloads through this one, so both inflated and
     * code-added children are recorded before being attached.
     */
    @Override
    public void addView(View view, int index, ViewGroup.LayoutParams params) {
        if (view instanceof CurveModelControl) {
            curveComponents.add((CurveModelControl) view);
        }
        super.addView(view, index, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Routes a table into the current model's CurveData along the first matching path: incremental
     * append, HTTP append mode, in-place tech update when key 33282 is present, or else a full
     * parse into a new CurveData. A path that reports a change makes every CurveGraph recompute
     * its axis. With no model, the table is dropped.
     */
    public void calculateCurrentTechIdObj(DoubleTable tech) {
        boolean needLoadHistoryData = false;
        if (model != null) {
            List points = model.getPoints();
            CurveData data = model.getDataSource();
            // An incremental table with no data source is dropped rather than starting a new
            // source.
            if (tech.isIncremental()) {
                if (data != null && data.appendData(tech, points)) {
                    refreshGraphAxis();
                    return;
                }
                return;
            } else if (curveCtrl != null && curveCtrl.isHttpAppendData() && data != null) {
                if (data.appendData(tech, points)) {
                    refreshGraphAxis();
                    return;
                }
                return;
            } else if (tech.hasKey(33282)) {
                boolean techDataChanged = false;
                // The in-place update runs only for techs in the code list or tech 7115; for any
                // other tech, or without a data source, the packet is dropped.
                if (data != null && AppUtils.isInSecondOrFourthRange(getCurrentTechId())) {
                    techDataChanged = data.updateTechData(tech, points);
                } else if (data != null && getCurrentTechId() == 7115) {
                    techDataChanged = data.updateTechData(tech, points);
                }
                if (techDataChanged) {
                    refreshGraphAxis();
                    return;
                }
                return;
            } else {
                // curveCtrl must be non-null here, as it supplies the shared graph data and both
                // stat values.
                CurveData unit = new CurveData(model.getIndex(), curveCtrl.getCurveGraphSharingData());
                // History loading is requested only for a visible model whose table carries key
                // 32774; otherwise the flag stays false.
                if (model.isVisible()) {
                    needLoadHistoryData = tech.hasKey(32774);
                }
                // The new source replaces the old one before parsing, so it is kept even when
                // parseData reports no change.
                model.setDataSource(unit);
                unit.setStatCQ(curveCtrl.getStatCQ());
                unit.setStatCQG(curveCtrl.getstatCQG());
                unit.setNeedLoadHistoryData(needLoadHistoryData);
                if (unit.parseData(tech, points)) {
                    refreshGraphAxis();
                    return;
                }
                return;
            }
        }
    }

    /**
     * Unlike getCurveGraph, this reaches every CurveGraph child, not just the first.
     */
    private void refreshGraphAxis() {
        for (int i = 0; i < this.curveComponents.size(); i++) {
            CurveModelControl comp = (CurveModelControl) this.curveComponents.get(i);
            if (comp instanceof CurveGraph) {
                ((CurveGraph) comp).requestAxisPos();
            }
        }
    }

    private void initComponentList() {
        this.curveComponents = new ArrayList();
    }

    /**
     * If the current tech is filtered out, the code searches circularly for an unfiltered model,
     * starting after the current one. Size 4 with pos 2 checks 2 positions on: 3, 0, 1, then 2. If
     * none is found it falls back to model 7003, or null if that id is absent. If the tech is not
     * filtered but not in the list, the first model is chosen, which needs a non-empty list.
     * Otherwise only techList and the menu are rebuilt.
     */
    private void selectTechAfterFilter() {
        int currentTechId = getCurrentTechId();
        CurveSeries techModel;
        if (this.techFilterSet.contains(currentTechId)) {
            // A model not in the list gives pos -1, so the scan starts at index 0.
            int pos = this.unitModelList.indexOf(this.model);
            int size = this.unitModelList.size();
            int forCount = size - 1;
            int nextPos = pos + 1;
            int count = 0;
            techModel = null;
            // look for the next model after the current one that is not filtered out
            while (count <= forCount) {
                if (nextPos == size) {
                    nextPos = 0;
                }
                CurveSeries candidate = (CurveSeries) this.unitModelList.get(nextPos);
                int index = candidate.getIndex();
                if (!this.techFilterSet.contains(index)) {
                    techModel = candidate;
                    break;
                }
                nextPos++;
                count++;
            }
            if (techModel != null) {
                setModel(techModel);
            } else {
                setModel(this.unitModelList.isEmpty() ? null : findModelById(7003));
            }
        } else if (findModelById(currentTechId) == null) {
            setModel((CurveModel) this.unitModelList.get(0));
        } else {
            buildTechList();
        }
    }

    public void doTechFilter() {
        selectTechAfterFilter();
    }

    /**
     * An up unit gets entries only when its first tech id is 7101, one per period name; otherwise
     * its list is left empty and its title unchanged. Other units get one entry per techList id,
     * named from the indicator map, which must hold each id. techList must be built and, for up
     * units, non-empty.
     */
    private void buildMenuItems() {
        if (this.menuItemList == null) {
            this.menuItemList = new ArrayList();
        } else {
            this.menuItemList.clear();
        }
        HashMap techs = IndicatorModel.getInstance().getIndicatorsById();
        if (isUpUnit()) {
            if (((Integer) this.techList.get(0)).intValue() == 7101) {
                this.menuTitle = "切换周期";
                HashMap periodMap = IndicatorModel.getInstance().getPeriodNames();
                for (Integer i : (Set<Integer>) periodMap.keySet()) {
                    this.menuItemList.add(new ServerEntry(0, (String) periodMap.get((int) i.intValue()), null, 11, 0, i.intValue(), 0));
                }
                return;
            }
            return;
        }
        this.menuTitle = "切换指标";
        for (int i2 = 0; i2 < this.techList.size(); i2++) {
            int techId = ((Integer) this.techList.get(i2)).intValue();
            this.menuItemList.add(new ServerEntry(0, ((Indicator) techs.get(techId)).getName(), null, 4, 0, techId, 0));
        }
    }

    /**
     * -1 means no model, so id lookups with it find nothing unless some series has index -1.
     */
    public int getCurrentTechId() {
        return this.model != null ? this.model.getIndex() : -1;
    }

    @Override
    public CurveSeries getModel() {
        return this.model;
    }

    public List getUnitModelList() {
        return this.unitModelList;
    }

    /**
     * Keeps the order of unitModelList and drops filtered ids, then rebuilds the menu so the two
     * stay in step.
     */
    private void buildTechList() {
        if (this.techList == null) {
            this.techList = new ArrayList(this.unitModelList.size());
        } else {
            this.techList.clear();
        }
        for (CurveSeries series : (List<CurveSeries>) this.unitModelList) {
            int id = series.getIndex();
            if (this.techFilterSet == null || !this.techFilterSet.contains(id)) {
                this.techList.add(Integer.valueOf(id));
            }
        }
        buildMenuItems();
    }

    /**
     * Only ids whose TechInfo reports isVisible() false get a series, and createModel wires each
     * new series into every component. The order follows the HashMap's key iteration. The current
     * tech is kept if it is still present, otherwise the first series is used. An empty result
     * calls setModel(null).
     */
    public void initUnitModelList(HashMap indicatorSettings) {
        Set ids = indicatorSettings.keySet();
        Iterator it = ids.iterator();
        if (this.unitModelList == null) {
            this.unitModelList = new ArrayList(ids.size());
        } else {
            this.unitModelList.clear();
        }
        while (it.hasNext()) {
            int id = ((Integer) it.next()).intValue();
            if (!((TechInfo) indicatorSettings.get(id)).isVisible()) {
                CurveSeries series = new CurveSeries(id);
                createModel(((TechInfo) indicatorSettings.get(id)).getItems(), series);
                this.unitModelList.add(series);
            }
        }
        CurveSeries ms = null;
        if (!this.unitModelList.isEmpty()) {
            ms = findModelById(getCurrentTechId());
            if (ms == null) {
                ms = (CurveSeries) this.unitModelList.get(0);
            }
        }
        setModel(ms);
    }

    public boolean isUpUnit() {
        return this.upUnit;
    }

    /**
     * Only children present now get the controller; children added later do not.
     */
    @Override
    public void setCurveCtrl(CurveCtrl curveCtrl) {
        this.curveCtrl = curveCtrl;
        for (int i = 0; i < this.curveComponents.size(); i++) {
            ((CurveModelControl) this.curveComponents.get(i)).setCurveCtrl(curveCtrl);
        }
    }

    /**
     * Order matters: the controller hears of the tech change, techList and the menu are rebuilt,
     * then each component gets the series. Null clears only this unit's reference, and components
     * keep their old models. Other model types are ignored.
     */
    @Override
    public void setModel(CurveModel model) {
        if (model == null) {
            this.model = null;
        } else if (model instanceof CurveSeries) {
            int i;
            CurveSeries series = (CurveSeries) model;
            this.model = series;
            this.curveCtrl.onTechChanged(series.getIndex());
            buildTechList();
            for (i = 0; i < this.curveComponents.size(); i++) {
                ((CurveModelControl) this.curveComponents.get(i)).setModel(series);
            }
        }
    }

    protected boolean selectModelById(int modelId) {
        boolean found = false;
        for (CurveSeries obj : (List<CurveSeries>) this.unitModelList) {
            if (obj.getIndex() == modelId) {
                setModel(obj);
                found = true;
                break;
            }
        }
        return found;
    }

    public void setTechFilterSet(Set techFilterSet) {
        this.techFilterSet = techFilterSet;
    }

    @Override
    public void setUpUnit(boolean upUnit) {
        this.upUnit = upUnit;
        for (int i = 0; i < this.curveComponents.size(); i++) {
            ((CurveModelControl) this.curveComponents.get(i)).setUpUnit(upUnit);
        }
    }

    /**
     * When a CurveCursor exists and is not VISIBLE (0), the cursor snaps to the last visible
     * point, e.g. graph end 120 gives cursorIndex 119, and cursorData and cursorY reset to -1. A
     * CurveGraph child is required.
     */
    @Override
    public void updateModel() {
        if (this.model != null) {
            CurveCursor cursor = getCurveCursor();
            CurveData data = this.model.getDataSource();
            IndexedCurveModel graphModel = (IndexedCurveModel) getCurveGraph().getModel();
            if (graphModel != null && data != null) {
                if (cursor != null && cursor.getVisibility() != 0) {
                    this.cursorIndex = graphModel.getEnd() - 1;
                    this.cursorData = -1;
                    this.cursorY = -1;
                }
                refreshComponents(data);
            }
        }
    }

    /**
     * Cursor state reaches all components through updateModelData before any of them redraws
     * through updateModel.
     */
    private void refreshComponents(CurveData data) {
        if (this.model != null) {
            updateModelData(this.cursorIndex, data, this.cursorData, this.cursorY, this.curveCtrl.getZoomIndex());
            for (int i = 0; i < this.curveComponents.size(); i++) {
                CurveModelControl comp = (CurveModelControl) this.curveComponents.get(i);
                if (comp.getModel() != null) {
                    comp.updateModel();
                }
            }
        }
    }

    /**
     * Like refreshComponents, but with no data null check and no cursor reset, and it calls
     * forceUpdate on each component.
     */
    @Override
    public void forceUpdate() {
        if (this.model != null) {
            updateModelData(this.cursorIndex, getModel().getDataSource(), this.cursorData, this.cursorY, this.curveCtrl.getZoomIndex());
            for (int i = 0; i < this.curveComponents.size(); i++) {
                CurveModelControl comp = (CurveModelControl) this.curveComponents.get(i);
                if (comp.getModel() != null) {
                    comp.forceUpdate();
                }
            }
        }
    }

    /**
     * The next tech wraps around: with [7001,7002,7003] and current 7003, pos 2 + 1 hits size,
     * wraps to 0, and gives 7001. Returns -1 with fewer than two techs or when the current tech is
     * not listed. nextTechId holds a position before it holds an id.
     */
    public int changeNextTech() {
        if (this.techList == null) {
            buildTechList();
        }
        int nextTechId = -1;
        if (this.techList.size() >= 2) {
            int pos = this.techList.indexOf(getCurrentTechId());
            if (pos >= 0) {
                nextTechId = pos + 1;
                if (nextTechId == this.techList.size()) {
                    nextTechId = 0;
                }
                nextTechId = ((Integer) this.techList.get(nextTechId)).intValue();
                switchToModel(findModelById(nextTechId));
            }
        }
        return nextTechId;
    }

    /**
     * The old source is read first because clearModel nulls it; its table is then reparsed for the
     * new series. Nothing happens without data or a target. A flagged series sends onUnitAction(2,
     * id), and id 7115 sends its own call too.
     */
    private void switchToModel(CurveSeries seriesModel) {
        CurveData data = this.model.getDataSource();
        if (data != null && seriesModel != null) {
            clearModel(false);
            setModel(seriesModel);
            calculateCurrentTechIdObj(data.getTable());
            forceUpdate();
            int techId = seriesModel.getIndex();
            if (seriesModel.isFlag()) {
                this.curveCtrl.onUnitAction(2, techId);
            }
            if (techId == 7115) {
                this.curveCtrl.onUnitAction(2, techId);
            }
        }
    }

    private CurveSeries findModelById(int modelId) {
        for (CurveSeries obj : (List<CurveSeries>) this.unitModelList) {
            if (obj.getIndex() == modelId) {
                return obj;
            }
        }
        return null;
    }

    /**
     * Maps the touch to a data index, clamps it, sets the cursor and refreshes. When the graph is
     * scrollable, visibleWidth = round(width / zoom width), e.g. 600 / 6 = 100 points. The
     * screen-relative i is clamped to 0..99, and clickedIndex is pulled back with it, so start 200
     * and clicked 330 give i 99 and clickedIndex 299. A negative clickedIndex skips the update.
     */
    public void onGraphClickOrLongPress(int touchCount, int y, int screenShift, int screenPixel, int zoomIndex) {
        if (this.model != null) {
            CurveData data = this.model.getDataSource();
            if (data != null) {
                int zoomStep = CurveData.ZOOM_WIDTHS[this.curveCtrl.getZoomIndex()];
                int visibleWidth = (int) Math.round((((double) getCurveGraph().getVisibleWidth()) * 1.0d) / ((double) zoomStep));
                this.clickedIndex = data.getIndexByX(touchCount, this.curveCtrl.getZoomIndex());
                int i;
                if (getCurveGraph().isScrollable()) {
                    i = this.clickedIndex - getCurveGraph().getVisibleScreenStart();
                    if (i >= visibleWidth) {
                        i = visibleWidth - 1;
                        this.clickedIndex = (visibleWidth + getCurveGraph().getVisibleScreenStart()) - 1;
                    }
                    if (i < 0) {
                        i = 0;
                        this.clickedIndex = getCurveGraph().getVisibleScreenStart();
                    }
                } else {
                    i = this.clickedIndex;
                    if (this.clickedIndex >= data.getDataCount()) {
                        this.clickedIndex = data.getDataCount() - 1;
                    }
                }
                // i is also capped at the last data index, since getXByIndex takes a
                // screen-relative index within the data.
                if (i >= data.getDataCount()) {
                    i = data.getDataCount() - 1;
                }
                this.cursorIndex = this.clickedIndex;
                if (this.clickedIndex >= 0) {
                    // In kline mode the cursor becomes absolute by adding the graph model's start.
                    if (this.curveCtrl.isKline()) {
                        this.cursorIndex += ((IndexedCurveModel) getCurveGraph().getModel()).getStart();
                    }
                    this.cursorData = data.getXByIndex(i, this.curveCtrl.getZoomIndex());
                    this.cursorY = y;
                    refreshComponents(data);
                }
            }
        }
    }

    /**
     * Clears only CurveCursor and CurveFloater children, without keeping real-time data.
     */
    public void hidenCurveFloaterAndCurveCursor() {
        for (int i = 0; i < this.curveComponents.size(); i++) {
            CurveModelControl comp = (CurveModelControl) this.curveComponents.get(i);
            if ((comp instanceof CurveCursor) || (comp instanceof CurveFloater)) {
                comp.clearModel(false);
            }
        }
    }

    /**
     * The zoomIndex argument is replaced by the controller's current zoom index, and components
     * without a model are skipped.
     */
    @Override
    public void updateModelData(int cursor, CurveData curve, int touchCount, int y, int zoomIndex) {
        for (int i = 0; i < this.curveComponents.size(); i++) {
            CurveModelControl comp = (CurveModelControl) this.curveComponents.get(i);
            if (comp.getModel() != null) {
                comp.updateModelData(cursor, curve, touchCount, y, this.curveCtrl.getZoomIndex());
            }
        }
    }

    /**
     * Returns null when there is no CurveGraph, but updateModel, scrolling and zooming dereference
     * the result directly.
     */
    public CurveGraph getCurveGraph() {
        CurveGraph curveGraph = null;
        for (int i = 0; i < this.curveComponents.size(); i++) {
            CurveModelControl comp = (CurveModelControl) this.curveComponents.get(i);
            if (comp instanceof CurveGraph) {
                curveGraph = (CurveGraph) comp;
                break;
            }
        }
        return curveGraph;
    }

    public CurveCursor getCurveCursor() {
        CurveCursor curveCursor = null;
        for (int i = 0; i < this.curveComponents.size(); i++) {
            CurveModelControl comp = (CurveModelControl) this.curveComponents.get(i);
            if (comp instanceof CurveCursor) {
                curveCursor = (CurveCursor) comp;
                break;
            }
        }
        return curveCursor;
    }

    /**
     * The series is marked visible when any disabled item has settings type 102, and the check
     * stops at the first match; nothing here sets it back to false. Each component then builds its
     * own part, e.g. CurveTimeScale attaches a base curve.
     */
    @Override
    public void createModel(List itemList, CurveSeries model) {
        int i;
        int vnum = itemList.size();
        model.setPoints(itemList);
        model.setOrder(this.curveCtrl.getStatCQ());
        for (i = 0; i < vnum; i++) {
            CurveSetting item = (CurveSetting) itemList.get(i);
            if (!((CurveSetting) itemList.get(i)).isEnabled() && item.getSettings().getType() == 102) {
                model.setVisible(true);
                break;
            }
        }
        for (i = 0; i < this.curveComponents.size(); i++) {
            ((CurveModelControl) this.curveComponents.get(i)).createModel(itemList, model);
        }
    }

    @Override
    public void clearModel(boolean keepRealTimeData) {
        if (this.model != null) {
            this.model.setDataSource(null);
            for (int i = 0; i < this.curveComponents.size(); i++) {
                CurveModelControl comp = (CurveModelControl) this.curveComponents.get(i);
                if (comp.getModel() != null) {
                    comp.clearModel(keepRealTimeData);
                }
            }
        }
    }

    /**
     * With no break, this returns the last CurveScale child rather than the first.
     */
    public CurveScale getCurveScale() {
        CurveScale scale = null;
        for (int i = 0; i < this.curveComponents.size(); i++) {
            if (this.curveComponents.get(i) instanceof CurveScale) {
                scale = (CurveScale) this.curveComponents.get(i);
            }
        }
        return scale;
    }

    /**
     * Kline mode accepts keys 7100–7199 and intraday mode 7000–7099. The current id, out-of-range
     * keys and unknown ids do nothing, since switchToModel ignores a null target.
     */
    protected void switchTechByKey(int key) {
        if (this.model.getIndex() != key) {
            if (this.curveCtrl.isKline()) {
                if (key >= 7100 && key <= 7199) {
                    switchToModel(findModelById(key));
                }
            } else if (this.curveCtrl.isFenshi() && key >= 7000 && key <= 7099) {
                switchToModel(findModelById(key));
            }
        }
    }

    /**
     * Only the order is changed on every series; the data is not converted, unlike applyCFQStatus.
     */
    public void changeCFQStatus(int status) {
        if (this.model.getOrder() != status) {
            for (CurveSeries curveSeries : (List<CurveSeries>) this.unitModelList) {
                curveSeries.setOrder(status);
            }
        }
    }

    /**
     * The current model's order is used as the old order for every series, which holds while all
     * series are changed together. Each data source is converted, then recalculated over the graph
     * model's start..end range, and the unit refreshes once at the end.
     */
    protected void applyCFQStatus(int status) {
        int oldOrder = this.model.getOrder();
        if (oldOrder != status) {
            int start = ((IndexedCurveModel) getCurveGraph().getModel()).getStart();
            int end = ((IndexedCurveModel) getCurveGraph().getModel()).getEnd();
            for (CurveSeries curveSeries : (List<CurveSeries>) this.unitModelList) {
                CurveData data = curveSeries.getDataSource();
                curveSeries.setOrder(status);
                if (data != null) {
                    data.changeCQ(oldOrder, status);
                    data.recalculate(start, end, curveSeries.getPoints());
                }
            }
            updateModel();
        }
    }

    /**
     * True when any series is marked visible; an empty list gives false.
     */
    public boolean isCanCq() {
        boolean result = false;
        for (int i = 0; i < this.unitModelList.size(); i++) {
            result |= ((CurveSeries) this.unitModelList.get(i)).isVisible();
        }
        return result;
    }

    /**
     * Forwards only to CurveCover children.
     */
    public void onSidChanged() {
        for (int i = 0; i < this.curveComponents.size(); i++) {
            CurveModelControl comp = (CurveModelControl) this.curveComponents.get(i);
            if (this.curveComponents.get(i) instanceof CurveCover) {
                ((CurveCover) comp).onSidChanged();
            }
        }
    }

    /**
     * abs(deltaX) / zt is integer division, then +0.5 is rounded: deltaX -25 with zt 6 gives 4,
     * then round(4.5) = 5, negated to -5. A shift that would leave 0..dataCount is refused. The
     * cursor moves with the window, components update, and the pixel scroll uses offset * zt, so
     * it lands on whole points.
     */
    public void onGraphScollBy(int deltaX, int deltaY) {
        int zt = CurveData.ZOOM_WIDTHS[this.curveCtrl.getZoomIndex()];
        int offset = (int) Math.round(Math.abs(deltaX) / zt + 0.5d);
        if (deltaX < 0) {
            offset = -offset;
        }
        int start = getCurveGraph().getVisibleScreenStart();
        int end = getCurveGraph().getVisibleScreenEnd();
        CurveData data = this.model.getDataSource();
        if (data != null) {
            if (end + offset > data.getDataCount() || start + offset < 0) {
                return;
            }
            getCurveGraph().setVisibleScreenStart(start + offset);
            getCurveGraph().setVisibleScreenEnd(end + offset);
            this.cursorIndex += offset;
            updateModel();
            getCurveGraph().scrollBy(offset * zt, deltaY);
        }
    }

    private CurveLeftFloater getLeftFloater() {
        CurveLeftFloater leftFloater = null;
        for (int i = 0; i < this.curveComponents.size(); i++) {
            CurveModelControl comp = (CurveModelControl) this.curveComponents.get(i);
            if (comp instanceof CurveLeftFloater) {
                leftFloater = (CurveLeftFloater) comp;
                break;
            }
        }
        return leftFloater;
    }

    /**
     * Components refresh only when the graph reports that its axis changed.
     */
    public void zoomTo(boolean isSupperPostion, int zoomDelta) {
        if (getCurveGraph().requestAxisPos(isSupperPostion, zoomDelta)) {
            updateModel();
        }
    }

    /**
     * True when a cursor or left floater child exists.
     */
    public boolean isSuppertPosition() {
        return getCurveCursor() != null || getLeftFloater() != null;
    }

    public void onGraphScollTo(int scrollX, int scrollY) {
        getCurveGraph().scrollTo(scrollX, scrollY);
    }

    /**
     * Unknown ids leave the current model as it is, unlike setModel(null).
     */
    public void setModelByTechId(int techId) {
        CurveSeries curveSeries = findModelById(techId);
        if (curveSeries != null) {
            setModel(curveSeries);
        }
    }
}
