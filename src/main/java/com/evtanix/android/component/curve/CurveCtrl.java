/*
 * Hosts a stack of CurveUnit chart children and drives their data: it builds each unit's tech list
 * from configuration, sends text-parameter requests for bars, periods, price adjustment and tech
 * data, and hands answers back to the units. Answers come in through receive, or through the cache
 * load in onForeground, and are dropped unless their code matches the current stock; the rest are
 * posted to the view as a CurveShowTask. doInBackground digests a table and publishes update types
 * through its dispatcher for onProgressUpdate to apply, blocking on waitLock for the two types
 * that must finish first. graphModel, units and techFilterSet are shared by all these paths, and
 * initModelAfterOnFinishInflate must run after inflation, before any request or state restore.
 */
package com.evtanix.android.component.curve;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evtanix.android.component.SwitchStock;
import com.evtanix.android.view.ButtonBar;
import com.evtanix.android.view.PeroidTechL2ButtonList;
import com.evtanix.plat.androidTV.HexinApplication;
import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import unnamed.CurveEventListener;
import unnamed.CurveConfig;
import unnamed.CurveCtrlHandler;
import unnamed.CurveCtrlTimerTask;
import unnamed.CurveShowTask;
import unnamed.CurveUpdateType;
import unnamed.CurveState;
import unnamed.CurveParamMap;
import unnamed.CurveUnitDesc;
import unnamed.CurveData;
import unnamed.TechInfo;
import unnamed.CurveSeries;
import unnamed.CurveSetting;
import unnamed.IndicatorModel;
import unnamed.ModelListener;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.BaseUiManager;
import unnamed.TabController;
import unnamed.SelectionListener;
import unnamed.IdConvertor;
import unnamed.StockPageState;
import unnamed.UserInfo;
import unnamed.TradeRequest;
import unnamed.OnPairChangeListener;
import unnamed.OrderRequest;
import unnamed.ModeRequest;
import unnamed.RequestParam;
import unnamed.TypedPayload;
import unnamed.SecurityInfo;
import unnamed.Offset;
import unnamed.SecurityRange;
import unnamed.RegisterException;
import unnamed.AppFacade;
import unnamed.ClientIdRegistry;
import unnamed.CacheStore;
import unnamed.CachedResult;
import unnamed.DoubleTable;
import unnamed.SessionListener;
import unnamed.TaskDispatcher;
import unnamed.QueueTask;
import unnamed.StyleableIds;
import unnamed.AppUtils;
import unnamed.SlotState;
import unnamed.SharedPrefsHelper;

public class CurveCtrl extends LinearLayout implements View.OnClickListener,
        CurveEventListener, ModelListener, PageComponent, QueueTask,
        SelectionListener, SessionListener, PageDataReceiver, OnPairChangeListener {
    public static final int SHOW_POP_UP_NOTICE = 1;
    public static final int DISMISS_POP_UP_NOTICE = 2;
    public static final String TAG = "CurveCtrl";

    /**
     * Private copy of the last answer's bytes that qualified for caching; saveCacheData stores it
     * under stockInfo.name.
     */
    private byte[] cachedData;
    /**
     * Gives the per-stock code indexes used by updateFilterForStock and answers isTechPayed;
     * onFinishInflate creates it a second time.
     */
    private IdConvertor techPayChecker;
    /**
     * Sequence value (key 32772) of the last full live answer; incremental answers with another
     * value are dropped outside proxy mode.
     */
    private int lastRequestSeq;
    private Object waitLock;
    /**
     * Every CurveUnit child, in the order addView received them; index 0 becomes the upper unit in
     * setupUnits.
     */
    private ArrayList units;
    /**
     * Code taken from key 4 of a live answer; pendingStockCode takes it instead when the answer
     * came from the cache.
     */
    private String currentStockCode;
    private int period;

    private boolean zoomMode = false;
    public boolean DEBUGZOOMFLAG = false;
    private int statCQ;

    /**
     * Tech ids that must not be shown for the current stock and mode; doInBackground compares its
     * size before and after an update to decide whether the units must re-filter.
     */
    private Set techFilterSet;
    /**
     * Shared state of the graph: mode (range or axis), zoom level, hidden flag with xOffset, and
     * the latest source table.
     */
    private CurveState graphModel;
    /**
     * Set by onModelListChanged and consumed by the next doInBackground, which then rebuilds the
     * filter set.
     */
    private boolean modelChanged;
    private int statCQG;
    private String pendingStockCode;

    private CurveConfig unitConfig;
    private CurveConfig initialConfig;

    private boolean stockCodeSwitched;
    private boolean cancelled;
    private HexinApplication hexinApp;
    private int curveType;
    private String stockName;
    private SecurityInfo stockInfo;
    /**
     * Set when a stock change is submitted; the next type-1 runtime payload then calls request,
     * which sends asynchronously and clears it.
     */
    private boolean needRequest;

    public static final int ACTION_CHANGE_PERIOD = 1;
    public static final int ACTION_CHANGE_TECH = 2;
    public static final int ACTION_PREMIUM_FOR = 3;
    private PopupWindow popupWindow;
    private PeroidTechL2ButtonList periodTechButtons;
    private Button zoomButton;
    private SwitchStock switchStock;
    /**
     * Whether the last answer handled for the current stock was copied into the cache;
     * isHttpAppendData reads it.
     */
    private boolean cacheSaved;
    /**
     * Id of the last history request, or -1 before any; compared with lastRequestSeq to tell
     * history answers apart.
     */
    private int historyRequestSeq = -1;

    private String pageKey = "curve_por";
    /**
     * -1 marks "stored count not read yet"; showTimes starts equal to it so showNoticeIfNeeded
     * reads the stored value only once.
     */
    private int initialShowTimes = -1;
    private int showTimes = initialShowTimes;

    private Timer timer = null;
    private ButtonBar buttonBar;
    private CurveParamMap sharingData = null;
    private Handler handler = new CurveCtrlHandler(this);

    public CurveCtrl(Context context) {
        super(context);
        initFields();
        units = new ArrayList(2);
    }

    public CurveCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Without attributes the defaults stay: period 0 and both adjustment flags 0, unlike the 5
        // used when attributes exist but lack the entry.
        if (context != null && attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs,
                    StyleableIds.attrSet6);
            // Index 1 of the attribute set gives the starting period, 5 when the layout leaves it
            // out.
            period = array.getInt(1, 5);
            array.recycle();
            array = context.obtainStyledAttributes(attrs,
                    StyleableIds.attrSet9);
            // Index 0 and 1 of this set give the price-adjustment status and its companion value,
            // both 0 by default.
            statCQ = array.getInt(0, 0);
            statCQG = array.getInt(1, 0);
            array.recycle();
        }

        // Creates the filter set, wait lock and checker before any child view is added.
        initFields();

        // units is created in each constructor, so addView and the unit loops can rely on it.
        units = new ArrayList(2);
    }

    /**
     * Static accessors let code outside the instance reach the handler, the notice timer and popup
     * dismissal.
     */
    public static Handler getHandler(CurveCtrl curveCtrl) {
        return curveCtrl.handler;
    }

    public static Timer getTimer(CurveCtrl curveCtrl) {
        return curveCtrl.timer;
    }

    public static void dismissPopUpFor(CurveCtrl ctrl) {
        ctrl.dismissPopUp();
    }

    /**
     * The reference is cleared only after a showing popup is dismissed, so a second call does
     * nothing.
     */
    private void dismissPopUp() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Lets every unit work out its current tech id from the new table before models are pushed or
     * the UI refreshes.
     */
    private void calculateUnitTechIds(DoubleTable dp) {
		Iterator iter = units.iterator();
		
		while (iter.hasNext()) {
			CurveUnit unit = (CurveUnit) iter.next();
			unit.calculateCurrentTechIdObj(dp);
		}
    }

    /**
     * Pulls the name (key 55), code (key 4) and period (key 32769) out of an answer, each only
     * when the value has the expected type; a cached code goes to pendingStockCode so it does not
     * replace a code from live data.
     */
    private void readResponseFields(DoubleTable dp) {
        if (dp != null) {
            if (dp.hasKey(55)) {
                Object value = dp.getObject(55);
                if (value instanceof String) {
                    stockName = (String) value;
                }
            }

            if (dp.hasKey(4)) {
                Object value = dp.getObject(4);
                
                if (( value instanceof String )) {
                    String tmpStr = (String)value;
                    if (dp.isCached())
                        pendingStockCode = tmpStr;
                    else
                        currentStockCode = (String) value;
                }
            }

            if (dp.hasKey(32769)) {
                Object value = dp.getObject(32769);
                
                if (( value instanceof Integer )) {
                    period = (Integer) value;
                }
            }
        }
    }

    /**
     * Runs on the UI side for UI_UPDATE: each unit rebuilds its model, and the period/tech bar
     * shows the unit's tech and period, with the full tech and menu lists only for a lower unit.
     */
    private void refreshUnits() {
        Iterator iter = units.iterator();
        
        while (iter.hasNext()) {
            CurveUnit unit = (CurveUnit) iter.next();
            unit.updateModel();

            if (!unit.isUpUnit()) {

                if (periodTechButtons != null)
                    periodTechButtons.setValue(unit.getCurrentTechId(),
                            getCurrentPeriod(), unit.getTechList(),
                            unit.getMenuItemList());
            } else {
                if (periodTechButtons != null)
                    periodTechButtons.setValue(unit.getCurrentTechId(),
                            getCurrentPeriod());
            }

        }
    }

    /**
     * Cached tables always pass. A full live answer stores its key 32772 value as the current
     * sequence; an incremental one passes only when its value equals that stored sequence, so
     * increments for an older request are dropped. A value that is not an Integer passes.
     */
    private boolean matchesCurrentSeq(DoubleTable dp) {
        if (!dp.isCached()) {
            Object value = dp.getObject(32772);

            if (( value instanceof Integer )) {
                int seq = (Integer) value;
                if (dp.isIncremental()) {
                    if (lastRequestSeq != seq)
                        return false;
                } else
                    lastRequestSeq = seq;
            }
        }

        return true;
    }

    /**
     * True in proxy mode when the last answer's sequence is the history request's id and that
     * answer was not cached, i.e. the answer holds history to append.
     */
    public boolean isHttpAppendData() {
        return AppFacade.isProxyMode()
                && lastRequestSeq == historyRequestSeq
                && !cacheSaved;
    }

    /**
     * Besides answering, a full live answer with an Integer key 32772 updates lastRequestSeq here;
     * it qualifies for caching only in proxy mode and only when that sequence is not the history
     * request's, so history pages are not cached as the whole chart.
     */
    public boolean isHttpSaveCacheData(DoubleTable dp) {
        boolean hasLastSeq = false;

        if (!dp.isCached()) {
            Object value = dp.getObject(32772);

            if (( value instanceof Integer )) {
                int seq = (Integer) value;
                if (!dp.isIncremental()) {
                    lastRequestSeq = seq;
                    hasLastSeq = lastRequestSeq != historyRequestSeq;

                }
            }
        }

        return AppFacade.isProxyMode() && hasLastSeq
                && !dp.isCached() && dp.getData() != null;
    }

    public boolean isSocketSaveCacheData(DoubleTable dp) {
        // a tech answer (33282) holds no bars, so the chart's cache keeps the bars' answer
        return !AppFacade.isProxyMode() && !dp.isCached() && !dp.isIncremental()
                && !dp.hasKey(33282) && dp.getData() != null;
    }

    /**
     * True only when the map holds every key; an empty key array gives true.
     */
    private boolean containsAllKeys(HashMap modelDataMap, String[] keys) {
        for (int i = 0; i < keys.length; i++)
            if (!modelDataMap.containsKey(keys[i]))
                return false;

        return true;
    }

    @Override
    public void doInBackground(CachedResult result, TaskDispatcher dispatcher) {
        boolean modelChanged = false;

        CurveUpdateType type = CurveUpdateType.NO_UPDATE;

        if (!(result instanceof DoubleTable)) {
            dispatcher.publish(type);
        } else {
            // Filter size before the update; a different size afterwards means the units must
            // re-filter.
            int count = techFilterSet.size();
            String oldId = currentStockCode;
            int oldPeriod = period;
            DoubleTable dp = (DoubleTable) result;

            readResponseFields(dp);

            // Falls back to the cached code when no live code has been read yet.
            String id = currentStockCode;

            if (id == null)
                id = pendingStockCode;

            int period = this.period;

            // Comparing with the code held before readResponseFields tells whether this answer is
            // for a new stock.
            if (!id.equals(oldId))
                stockCodeSwitched = true;
            else
                stockCodeSwitched = false;

            // A pending config change or a new stock rebuilds the filter set from the answer and
            // for the stock, runs the preselect step, and blocks until the UI has applied the new
            // filter.
            if (this.modelChanged || stockCodeSwitched) {
                modelChanged = true;
                updateTechFilterSet(dp);
                updateFilterForStock(id);

                handlePretreat(dispatcher, dp);

                if (count != techFilterSet.size())
                    waitForUpdate(dispatcher, CurveUpdateType.TECH_FILTER);

                this.modelChanged = false;
            } else if (graphModel.isHidden() && !dp.isCached()) {
                int tid = graphModel.getXOffset();

                if (AppUtils.isInSecondOrFourthRange(tid)) {
                    if (!techFilterSet.contains(tid)) {

                        handlePretreat(dispatcher, dp);

                        sendTechRequest(tid);
                    }
                }

                graphModel.setHidden(false);
            } else {
                // Otherwise tech data is requested again only on a period change in axis mode, or
                // on a full answer that is not itself a tech answer (key 33282); e.g. an
                // incremental tick leaves it false, so no extra tech request goes out.
                if (graphModel.isUsesAxis() && oldPeriod != period) {
                    modelChanged = true;
                } else {
                    if (dp.isIncremental() || dp.hasKey(33282))
                        modelChanged = false;
                    else
                        modelChanged = true;
                }
            }

            calculateUnitTechIds(dp);

            if (modelChanged) {
                if (null != dp) {
                    pushTechModel(dp);
                }
            }
            // 设置下置区指标
            setCurrentDownTechType();
            dispatcher.publish(CurveUpdateType.UI_UPDATE);
        }
    }

    /**
     * Requests tech data for the first unit whose model index is in AppUtils' second or fourth
     * range or is 7115. With no such unit the id stays 0, techParam(0) gives null, and
     * sendTechRequest sends nothing. Cached tables never trigger a request.
     */
    private void pushTechModel(DoubleTable dp) {
        Iterator iter = units.iterator();
        int techType = 0;

        while (iter.hasNext()) {
            CurveUnit cu = (CurveUnit) iter.next();
            CurveSeries model = cu.getModel();

            if (model != null) {
                int index = model.getIndex();

                // no matching unit leaves the tech type at 0
                if (AppUtils.isInSecondOrFourthRange(index) || index == 7115) {
                    techType = index;
                    break;
                }
            }
        }

        if (!dp.isCached()) {
            sendTechRequest(techType);
        }
    }

    /**
     * parameterObject must be an Integer for all three actions; other events are ignored.
     */
    public void onUnitAction(int event, Object parameterObject) {
        switch (event) {
            case ACTION_CHANGE_PERIOD:
                int period = (Integer) parameterObject;
                onPeriodChange(period);
                break;
            case ACTION_CHANGE_TECH:

                int tech = (Integer) parameterObject;

                sendTechRequest(tech);
                break;
            case ACTION_PREMIUM_FOR:
                int techId = (Integer) parameterObject;
                // Looks up the tech id in column 0 of OrderRequest.parameterTable and submits a
                // trade request with the column-1 function for the first match; no match sends
                // nothing.
                for (int i = 0; i < OrderRequest.parameterTable.length; i++) {
                    if (OrderRequest.parameterTable[i][0] == techId) {
                        TradeRequest request = new TradeRequest(1, OrderRequest.parameterTable[i][1]);
                        request.setPayload(new RequestParam(1, stockInfo));
                        AppFacade.submitTask(request);
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Only full answers change the filter. With key 33541 present the mode's mapped tech (7003 in
     * range mode, 7102 in axis mode, else 0) is added, and 7005 along with 7003; without it the
     * same ids are removed.
     */
    private void updateTechFilterSet(DoubleTable dp) {
        if (dp != null && !dp.isIncremental()) {

            if (dp.hasKey(33541)) {
                int tid = mapFilterTech(33541);
                if (tid == 7003)
                    techFilterSet.add(7005);

                techFilterSet.add(tid);
            } else {
                int tid = mapFilterTech(33541);
                if (tid == 7003)
                    techFilterSet.remove(7005);

                techFilterSet.remove(tid);
            }
        }
    }

    /**
     * Looks up the stock's market; a market string that is not a number leaves the filter as it
     * was. codeIndexes stays null without a checker or when the checker has none, and the stock is
     * then treated as an index.
     */
    private void updateFilterForStock(String id) {
        if (id != null) {
            String subStr = String.valueOf(AppFacade.findStockMarket(id));
            int market = 0;

            try {
                market = Integer.parseInt(subStr);
            } catch (NumberFormatException exception) {
                exception.printStackTrace();
                return;
            }

            int[] codeIndexes = null;
            if (techPayChecker !=null)
            	  codeIndexes = techPayChecker.getCodeIndexes(id, market);

            boolean isIndexStock = (null == codeIndexes);

            Iterator iter = units.iterator();

            while (iter.hasNext()) {
                List list = ((CurveUnit) iter.next()).getUnitModelList();

                for (int i = 0; i < list.size(); i++) {
                    CurveSeries model = (CurveSeries) list.get(i);
                    int index = model.getIndex();

                    // Only flagged models are filtered: one is shown when the stock is not an
                    // index and its index is among the stock's code indexes, and hidden otherwise.
                    if (model.isFlag()) {
                        if (!isIndexStock
                                && techPayChecker
                                .containsValue(codeIndexes, index)) {
                            techFilterSet.remove(index);
                        } else
                            techFilterSet.add(index);
                    }
                }
            }
        }
    }

    public CurveParamMap getCurveGraphSharingData() {
        return sharingData;
    }
	 
    /**
     * Each lower unit with a model writes its index into sharingData; with several lower units the
     * last one wins. sharingData is created in onFinishInflate, so this needs inflation done.
     */
    public void setCurrentDownTechType() {
        for (int i = 0; i < units.size(); i++) {
			CurveUnit unit = (CurveUnit) units.get(i);
			if (!unit.isUpUnit() && unit.getModel()!=null) {
				int type = unit.getModel().getIndex();
				sharingData.setSize(type);
			} 
		} 
    }

    /**
     * A null map (range mode) uses the initial config unchanged; otherwise a filtered copy is
     * built.
     */
    private void applyMapConfig(HashMap maps) {
        if (maps == null)
            unitConfig = initialConfig;
        else
            buildUnitConfig(maps);
    }

    /**
     * For each configured unit, keeps only techs found both in the shown map and the unit's
     * initial map, in the order the shown map's key set yields, and applies the shown parameters
     * to each setting. Frame, page, option and flags are copied from the initial config.
     */
    private CurveConfig buildUnitConfig(HashMap maps) {
        unitConfig = new CurveConfig();
        for (int i = 0; i < initialConfig.getUnitCount(); i++) {
            HashMap map = initialConfig.getUnit(i);
            LinkedHashMap theMap = new LinkedHashMap();
            Set shownSet = maps.keySet();
            Set initSet = map.keySet();

            Iterator iter = shownSet.iterator();

            while (iter.hasNext()) {
                Integer shownKey = (Integer) iter.next();

                if (initSet.contains(shownKey)) {
                    HashMap shownMap = (HashMap) maps.get(shownKey);
                    TechInfo info = (TechInfo) map.get(shownKey);
                    List modelList = info.getItems();

                    for (int j = 0; j < modelList.size(); j++) {
                        CurveSetting model = (CurveSetting) modelList.get(j);
                        CurveUnitDesc desc = model.getSettings();
                        String[] dataKeys = desc.getDataKeys();

                        // Settings without data keys are kept as they are.
                        if (dataKeys == null)
                            continue;

                        // A "NONE" entry enables the setting; a full set of numeric parameters is
                        // stored and disables it; a non-empty but incomplete map enables it; an
                        // empty map leaves it untouched.
                        if (shownMap.containsKey("NONE")) {
                            model.setEnabled(true);
                        } else if (containsAllKeys(shownMap, dataKeys)
                                && shownMap.size() != 0) {

                            int[] modelDatas = new int[dataKeys.length];

                            // Each value must be a numeric string, or Integer.parseInt throws
                            // NumberFormatException out of this method.
                            for (int k = 0; k < dataKeys.length; k++) {
                                modelDatas[k] = Integer
                                        .parseInt((String) shownMap
                                                .get(dataKeys[k]));
                            }

                            desc.setParams(modelDatas);

                            // A single PERIOD0..PERIOD5 key also sets the title, e.g. PERIOD1 =
                            // "10" gives "M10:".
                            if (dataKeys.length == 1
                                    && isPeriodCode(dataKeys[0]))
                            	desc.setTitle("M" + Integer.parseInt((String) shownMap.get(
                                    dataKeys[0])) + ":");
                            model.setEnabled(false);
                        } else if (shownMap.size() != 0)
                            model.setEnabled(true);
                    }
                    theMap.put(shownKey, info);
                }
            }
            unitConfig.addUnit(theMap);
        }
        unitConfig.setFrameId(initialConfig.getFrameId());
        unitConfig.setPageId(initialConfig.getPageId());
        unitConfig.setOption(initialConfig.getOption());
        unitConfig.setFlags(initialConfig.getFlags());
        return unitConfig;
    }

    private boolean isPeriodCode(String code) {
        return code.equals("PERIOD0") || code.equals("PERIOD1")
                || code.equals("PERIOD2") || code.equals("PERIOD3")
                || code.equals("PERIOD4") || code.equals("PERIOD5");
    }

    /**
     * Only 33541 maps to a tech: 7003 in range mode, 7102 in axis mode, 0 otherwise or for any
     * other id.
     */
    private int mapFilterTech(int techId) {
        int mapOfTech = 0;

        switch (techId) {
            case 33541:
                if (isFenshi())
                    mapOfTech = 7003;
                else if (isKline()) {
                    mapOfTech = 7102;
                }
                break;
            default:
                break;
        }

        return mapOfTech;
    }

    /**
     * A period left in the session's third slot (not -1) replaces the field once and the slot is
     * reset, so the handed-over period is consumed on first read; later calls return the field.
     */
    public int getCurrentPeriod() {
        HexinApplication cx = (HexinApplication) getContext()
                .getApplicationContext();
        SlotState data = ((HexinApplication) cx).getSessionData();

        if (data != null) {
            if (data.getThirdValue() != -1) {
                period = cx.getSessionData().getThirdValue();
                cx.getSessionData().resetThirdValue();
            }
        }
        return period;
    }

    /**
     * Registers this view for a request id; -1 on RegisterException, which every caller treats as
     * "send nothing".
     */
    private int getRequestId() {
        int id = -1;
        try {
            id = ClientIdRegistry.allocateId(this);
        } catch (RegisterException exception) {
            exception.printStackTrace();
        }
        return id;
    }

    /**
     * Maps the adjustment status to its parameter line: 1 gives "Fuquan=66", 0 "Fuquan=67", 10
     * "Fuquan=81"; any other status gives an empty string.
     */
    private String fuquanParam(int statCQ) {
        String params = "";
        switch (statCQ) {
            case 1:
                params = "Fuquan=" + 66;
                break;
            case 0:
                params = "Fuquan=" + 67;
                break;
            case 10:
                params = "Fuquan=" + 81;
                break;
        }
        return params;
    }

    /**
     * Returns the tech parameter for ids that need separate tech data and null for all others,
     * which makes sendTechRequest return. 7133 adds an onlinetime line, "0" when the user's time
     * is null or empty.
     */
    private String techParam(int tid) {
        String params = null;
        switch (tid) {
            case 7030:
            case 7031:
            case 7130:
            case 7131:
                params = "tech=BBD";
                break;
            case 7115:
                params = "tech=SAR";
                break;
            case 7032:
                params = "tech=DDE";
                break;
            case 7132:
                params = "tech=DDJE";
                break;
            case 7133:
                String onlinetime = AppFacade.getUserInfo().getOnlineTime();
                params = "tech=ZLMM\r\nonlinetime="
                        + (onlinetime == null || "".equals(onlinetime) ? "0"
                        : onlinetime);
                break;
            case 7134:
                params = "tech=TJ";
                break;
            case 7135:
                params = "tech=QKX";
                break;
        }

        return params;
    }

    public int getStatCQ() {
        return statCQ;
    }

    public int getstatCQG() {
        return statCQG;
    }

    /**
     * Returns stockInfo.name, which request strings use as the stock code; an empty string, never
     * null, when there is no stock or name.
     */
    public String getStockCode() {
        return stockInfo != null
                && (stockInfo.name != null && !"".equals(stockInfo.name)) ? stockInfo.name
                : "";
    }

    public Set getTechFilterSet() {
        return techFilterSet;
    }

    public int getZoomIndex() {
        return graphModel.getLevel();
    }

    /**
     * Shared by both constructors; the application object comes from the context, so the view must
     * live in that application.
     */
    private void initFields() {
        techPayChecker = new IdConvertor();
        techFilterSet = new HashSet(5);
        waitLock = new Object();
        hexinApp = ((HexinApplication) getContext().getApplicationContext());
    }

    /**
     * The number of CurveUnit children must equal the config's unit count, or
     * IllegalArgumentException is thrown. Child 0 becomes the upper unit and the rest lower units;
     * each gets this control, the filter set and its unit's tech map.
     */
    private void setupUnits(HashMap shownModelMap) {
        applyMapConfig(shownModelMap);

        int unitLen = unitConfig.getUnitCount();

        if (units.size() != unitLen) {
            throw new IllegalArgumentException(
                    "CurveUnit's count not equal the unit count in curve.xml");
        } else {
            for (int i = 0; i < unitLen; i++) {
                CurveUnit unit = (CurveUnit) units.get(i);
                if (i == 0)
                    unit.setUpUnit(true);
                else
                    unit.setUpUnit(false);

                unit.setCurveCtrl(this);
                unit.setTechFilterSet(techFilterSet);
                initUnitModel(unit, i, unitConfig);
            }
        }
    }

    /**
     * Collects CurveUnit children as they are added during inflation, keeping layout order.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        if (child instanceof CurveUnit)
            units.add((CurveUnit) child);
    }

    private void initUnitModel(CurveUnit unit, int i, CurveConfig config) {
        unit.initUnitModelList(config.getUnit(i));
    }

    public boolean isCancel() {
        return cancelled;
    }

    public boolean isFenshi() {
        return graphModel != null ? graphModel.isUsesRange() : false;
    }

    public boolean isKline() {
        return graphModel != null ? graphModel.isUsesAxis() : false;
    }

    public void lock() {
    }

    /**
     * Takes waitLock before notify, so it cannot run until waitForUpdate has published and entered
     * wait.
     */
    private void notifyWaiter() {
        synchronized (waitLock) {
            waitLock.notify();
        }
    }

    /**
     * Marks the control cancelled and drops all shown data; onForeground clears the flag again.
     */
    public void onActivity() {
        cancelled = true;
        clearModel();
    }

    /**
     * Resets codes and name and the zoom to its default, level 2 in axis mode and 0 in range mode;
     * graphModel must exist.
     */
    public void clearModel() {
        currentStockCode = null;
        stockName = null;
        pendingStockCode = null;

        if (graphModel.isUsesAxis())
            graphModel.setLevel(2);
        else if (graphModel.isUsesRange())
            graphModel.setLevel(0);

        for (int i = 0; i < units.size(); i++) {
            CurveUnit unit = (CurveUnit) units.get(i);

            if (unit != null) {
                unit.clearModel(true);
            }
        }
    }

    public void onBackground() {
    }

    /**
     * Writes the copied bytes to the k-line or intraday store by mode, keyed by stockInfo.name;
     * does nothing unless store, stock and data all exist.
     */
    private void saveCacheData() {
        CacheStore requester = AppFacade.getDataRequester();
        if (requester != null && stockInfo != null
                && cachedData != null) {
            if (isKline())
                requester.saveKline(stockInfo.name, cachedData);
            else if (isFenshi()) {
                requester.saveFenshi(stockInfo.name, cachedData);
            }
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();

        View v = findViewById(R.id.curve_button_bar);
        if (v != null) {
            buttonBar = (ButtonBar) v;
            buttonBar.setSelectedChangeListener(this);
        }

        v = findViewById(R.id.curve_period_tech_bar);
        if (v != null) {
            periodTechButtons = (PeroidTechL2ButtonList) v;
            periodTechButtons.setOnPeroidTechL2ButtonListListener(this);
        }

        // A layout that holds a zoom button zooms the bars in place.
        v = findViewById(R.id.curve_zoom);
        if (v != null) {
            zoomButton = (Button) v;
            zoomButton.setOnClickListener(this);
            zoomMode = true;
        }

        // A layout that holds a stock switcher steps through the list with it.
        v = findViewById(R.id.curve_switch_stock);
        if (v != null) {
            switchStock = (SwitchStock) v;
            switchStock.setOnStockChangeListener(this);
        }

        UserInfo user = AppFacade.getUserInfo();

        if (user != null)
            user.addListener(this);

        // sharingData must exist before setCurrentDownTechType runs on the first answer.
        techPayChecker = new IdConvertor();
        sharingData = new CurveParamMap();
    }

    /**
     * Clicks on the graph itself are ignored. The zoom button zooms in the direction DEBUGZOOMFLAG
     * gives when the layout has it, otherwise it sends a tech order; any exception on the way is
     * printed and swallowed.
     */
    public void onClick(View v) {
        try {
            if (v instanceof CurveGraph)
                return;

            if (v==zoomButton) {
                String stockId = stockInfo.name;
                String stockCode = stockInfo.code;

                if (stockId == null)
                    stockId = pendingStockCode;

                if (!zoomMode)
                    sendTechOrder(stockId, stockCode);
                else
                    zoom(DEBUGZOOMFLAG); 
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private void sendTechOrder(String stockId, String code) {
        if (this.graphModel == null || stockId == null) {
            return;
        }

        if (getRequestId() == -1) {
            return;
        }

        int function = -1;

        switch (curveType) {
            case 4:
                function = 2215;
                break;
            case 5:
                function = 2224;
                break;
            case 6:
                function = 2217;
                break;
            case 7:
                function = 2226;
                break;
        }

        if (function != -1) {
            TradeRequest request = new TradeRequest(1, function);
            SecurityInfo info = new SecurityInfo(code, stockId);
            request.setPayload(new RequestParam(1, info));
            AppFacade.submitTask(request);
        }
    }

    /**
     * Restores handed-over state first, then shows cached data at once before a live answer
     * arrives; range/axis mode must be set by then.
     */
    public void onForeground() {
        restoreState();

        loadCachedModel();

        if (switchStock != null)
            switchStock.initStockListInfo(stockInfo);

        cancelled = false;

        if (unitConfig.getFrameId() != 2224) {
            showNoticeIfNeeded();
        }
    }

    /**
     * Runs only when the session slot is complete: lower units take the saved tech, units the
     * saved adjustment status, the graph the saved zoom, and the bar the saved focus. The slot is
     * then reset so the restore happens once.
     */
    private void restoreState() {
        Context context = getContext();
        SlotState data = ((HexinApplication) context
                .getApplicationContext())
                .getSessionData();

        if (data != null) {
            if (data.isComplete()) {
                setUnitsTech(data.getSecondValue());
                setCFQStatus(data.getFirstValue());
                setModelZoom(data.getFourthValue());

                if (periodTechButtons != null) {
                    int tid = data.getSecondValue();
                    periodTechButtons.setPeroidButtonFocus(data.getThirdValue());
                    periodTechButtons.setTechButtonFocus(tid);
                }

                resetAppState();
            }
        }
    }

    private void resetAppState() {
        ((HexinApplication) getContext()
                .getApplicationContext())
                .resetSessionData();
    }

    private void setModelZoom(int level) {
        graphModel.setLevel(level);
    }

    private void setCFQStatus(int status) {
        this.statCQ = status;

        Iterator iter = units.iterator();

        while (iter.hasNext()) {
            CurveUnit unit = (CurveUnit) iter.next();
            unit.changeCFQStatus(status);
        }
    }

    private void setUnitsTech(int tid) {
        Iterator iter = units.iterator();

        while (iter.hasNext()) {
            CurveUnit unit = (CurveUnit) iter.next();
            if (!unit.isUpUnit()) {
                unit.setModelByTechId(tid);
            }
        }
    }

    /**
     * Counterpart of restoreState: first slot adjustment status, second lower unit's tech, third
     * period, fourth zoom level; the current stock is stored in the application too.
     */
    public void savePageState() {
        SlotState slot = hexinApp.getSessionData();
        slot.setFirstValue(statCQ);
        slot.setSecondValue(getCurrentTechId());
        slot.setFourthValue(graphModel.getLevel());
        slot.setThirdValue(period);

        HexinApplication cx = (HexinApplication) getContext()
                .getApplicationContext();
        cx.setCurrentStock(stockInfo);
    }

    /**
     * Frames 2201, 2205 and 2210, and pages whose key is already configured, never get the notice.
     * Otherwise, while the stored count is below 3 and the activity is a TabController, the notice
     * is scheduled one second later and the count is raised and stored; e.g. a stored 2 schedules
     * once more and stores 3, after which nothing is scheduled.
     */
    private void showNoticeIfNeeded() {
        BaseUiManager uiManager = AppFacade.getActivity();

        int configTech = unitConfig.getFrameId();

        if (configTech != 2201 && configTech != 2205 && configTech != 2210
                && !AppFacade.hasConfig(pageKey)) {

            // the stored count is read only once
            if (initialShowTimes == showTimes)
                showTimes = SharedPrefsHelper.getInt(getContext(),
                        "_sp_new_showtimes", "transfer_showtimes", 0);

            if (showTimes < 3) {
                if (uiManager instanceof TabController) {
                    timer = new Timer();
                    timer.schedule(new CurveCtrlTimerTask(this), 1000);
                }
            }

            if (initialShowTimes != showTimes) {
                if (showTimes < 3) {
                    if (uiManager instanceof TabController) {
                        showTimes++;
                        SharedPrefsHelper.putInt(
                                getContext(),
                                "_sp_new_showtimes", "transfer_showtimes",
                                showTimes);
                    }
                }
            }
        }
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Cached data takes the same route as live data, so stock matching and model updates apply to
     * it too.
     */
    private void loadCachedModel() {
        CacheStore requester = AppFacade.getDataRequester();

        if (requester != null && stockInfo != null) {
            if (isKline()) {
                CachedResult result = (CachedResult) requester.loadKline(stockInfo.name);
                handleReceivedData(result);
            } else if (isFenshi()) {
                CachedResult result = (CachedResult) requester.loadFenshi(stockInfo.name);
                handleReceivedData(result);
            }
        }
    }

    /**
     * The pending flag makes the next doInBackground rebuild the filter set, which is emptied here
     * while units are set up again from the current config.
     */
    public void onModelListChanged() {
        this.modelChanged = true;
        techFilterSet.clear();
        applyConfig();
    }

    public int OnNotifyProcess(String actionText) {
        return 0;
    }

    public void onPageFinishInflate() {
    }

    /**
     * Applies a published type on the UI side. UI_UPDATE refreshes the units; TECH_FILTER and
     * TECH_PRETREAT update every unit, then wake the thread blocked in waitForUpdate and return
     * false. NO_UPDATE does nothing and returns true.
     */
    public boolean onProgressUpdate(Object... values) {
        boolean continueUpdate = true;
        CurveUpdateType type = (CurveUpdateType) values[0];

        if (type != CurveUpdateType.NO_UPDATE) {
            if (type == CurveUpdateType.UI_UPDATE) {
                refreshUnits();
            } else if (type == CurveUpdateType.TECH_FILTER) {
                Iterator iter = units.iterator();

                while (iter.hasNext()) {
                    CurveUnit unit = (CurveUnit) iter.next();
                    unit.doTechFilter();
                }

                continueUpdate = false;
                notifyWaiter();
            } else if (type == CurveUpdateType.TECH_PRETREAT) {
                // The preselected tech id was stored in xOffset by a type-21 payload.
                int tid = graphModel.getXOffset();

                Iterator iter = units.iterator();

                while (iter.hasNext()) {
                    CurveUnit unit = (CurveUnit) iter.next();
                    unit.selectModelById(tid);
                }

                continueUpdate = false;
                notifyWaiter();
            }

        }

        return continueUpdate;
    }

    /**
     * Undoes the registrations made in onFinishInflate and initModelAfterOnFinishInflate, releases
     * the request id, and stops the notice timer and popup.
     */
    public void onRemove() {
        UserInfo user = AppFacade.getUserInfo();

        if (user != null)
            user.removeListener(this);

        ClientIdRegistry.releaseId(this);
        dismissPopUp();
        if (timer != null)
            timer.cancel();
        clearModel();
        IndicatorModel.getInstance().removeModelListener(this);
    }

    @Override
    public void parseRuntimeParam(TypedPayload payload) {
        // Type 1 sets the stock and, after a stock change, sends the pending request. Type 21
        // carries a SecurityRange whose index is saved as xOffset with the hidden flag set, for
        // doInBackground to preselect. Type 30 carries a command in x and its argument in y.
        int type = payload.getType();

        if (type == 1) {
            stockInfo = (SecurityInfo) payload.getValue();
            if (needRequest) {
                request();
                needRequest = false;
            }
        } else if (type == 21) {
            stockInfo = (SecurityInfo) payload.getValue();
            int stockIndex = ((SecurityRange) stockInfo).getIndex();
            graphModel.setHidden(true);
            graphModel.setXOffset(stockIndex);
        } else if (type == 30) {
            Offset offset = (Offset) payload.getValue();
            int cmdType = classifyCommand(offset.getOffsetX());
            int command = offset.getOffsetX();

            if (cmdType == 2)
                applyCFQ(offset.getOffsetY());
            else if (cmdType == 3)
                setUnitBase(offset.getOffsetY());

            // Commands 6043 and 6085 both submit request 1724 with the lower unit's tech id.
            if (command == 6043) {
                TradeRequest req = new TradeRequest(1, 1724, false);
                req.setPayload(new RequestParam(0,
                        Integer.valueOf(getCurrentTechId())));
                AppFacade.submitTask(req);
            } else if (command == 6085) {
                TradeRequest req = new TradeRequest(1, 1724, false);
                req.setPayload(new RequestParam(0,
                        Integer.valueOf(getCurrentTechId())));
                AppFacade.submitTask(req);
            }

        }

    }

    /**
     * Sorts a command id into a class: 6022–6028 or 6604–6610 gives 0, 6600–6603 gives 1,
     * 6089–6090 gives 2, 6045–6052, 6059–6067 or 6080 gives 3, else -1. E.g. 6090 gives 2, so its
     * y value goes to applyCFQ.
     */
    private int classifyCommand(int command) {
        if (command >= 6022 && command <= 6028 || command >= 6604
                && command <= 6610) {
            return 0;
        } else if (command >= 6600 && command <= 6603) {
            return 1;
        } else if (command == 6089 || command == 6090) {
            return 2;
        } else if (command >= 6045 && command <= 6052
                || (command >= 6059 && command <= 6067)
                || command == 6080) {
            return 3;
        } else
            return -1;
    }

    /**
     * Returns the first lower unit's tech id, or -1 when no lower unit exists.
     */
    public int getCurrentTechId() {
        Iterator iter = units.iterator();

        while (iter.hasNext()) {
            CurveUnit unit = (CurveUnit) iter.next();
            if (!unit.isUpUnit()) {
                return unit.getCurrentTechId();
            }
        }
        return -1;
    }

    /**
     * Publishing while holding waitLock means notifyWaiter cannot take the lock until wait has
     * released it, so the wake-up cannot be missed. An interrupt is printed and the method returns
     * without the update having run.
     */
    private void waitForUpdate(TaskDispatcher dispatcher, CurveUpdateType type) {
        synchronized (waitLock) {
            dispatcher.publish(type);

            try {
                waitLock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a hidden graph does anything. A tech in range that is not filtered is selected on the
     * UI side before continuing; live data clears the hidden flag first, cached data keeps it so
     * the later live answer still requests the tech. A filtered or out-of-range tech just clears
     * the flag.
     */
    private void handlePretreat(TaskDispatcher dispatcher, DoubleTable dp) {
        if (graphModel.isHidden()) {
            int tid = graphModel.getXOffset();
            if (AppUtils.isInSecondOrFourthRange(tid)) {
                if (!techFilterSet.contains(tid)) {
                    CurveUpdateType type = CurveUpdateType.TECH_PRETREAT;
                    if (!dp.isCached()) {
                        graphModel.setHidden(false);
                    }
                    waitForUpdate(dispatcher, type);
                } else {
                    graphModel.setHidden(false);
                }
            } else
                graphModel.setHidden(false);
        }
    }

    public void receive(CachedResult result) {
        handleReceivedData(result);
    }

    /**
     * Answers without a string code, before any stock is set, or for a code other than
     * stockInfo.name are dropped, so late answers for a previous stock are ignored.
     */
    private void handleReceivedData(CachedResult result) {
        if (result instanceof DoubleTable) {
            DoubleTable dp = (DoubleTable) result;
            Object code = dp.getObject(4);
            
            if (code instanceof String) {
                String id = (String) code;

                if (stockInfo == null) {
                    return;
                }

                if (id.equals(stockInfo.name)) {
                    // The socket check runs first; in proxy mode it is false, so the HTTP check
                    // also runs and updates lastRequestSeq.
                    if (isSocketSaveCacheData(dp) || isHttpSaveCacheData(dp)) {
                        cacheSaved = true;
                        byte[] data = dp.getData();
                        cachedData = new byte[data.length];
                        System.arraycopy(data, 0, cachedData, 0,
                                cachedData.length);

                        saveCacheData();
                    } else
                        cacheSaved = false;
                    
                    if(graphModel != null )
                    	graphModel.setSource(dp);
                    
                    updateModel(graphModel);
                }
            }
        }
    }

    public void changeCFQOnGraphClicked(int cfq) {
        applyCFQ(cfq);
    }

    /**
     * Does nothing unless some unit can show adjusted prices. 0x110, 0x111 and 0x112 map to status
     * 0, 10 and 1; other commands are ignored, as is the status already in force.
     */
    private void applyCFQ(int command) {
        if (!anyCanCq()) {
            return;
        }

        int orgCfq = statCQ;
        int cfq = 0;

        switch (command) {
            case 0x110:
                cfq = 0;
                break;
            case 0x111:
                cfq = 10;
                break;
            case 0x112:
                cfq = 1;
                break;
            default:
                return;
        }

        if (cfq != orgCfq) {
            boolean fetchResult;
            // A non-negative period changes the units and requests new data; otherwise the units
            // apply the status without a request.
            fetchResult = AppUtils.isNonNegative(getCurrentPeriod());

            statCQ = cfq;

            if (fetchResult) {
                Iterator iter = units.iterator();
                while (iter.hasNext()) {
                    CurveUnit unit = (CurveUnit) iter.next();
                    unit.changeCFQStatus(cfq);
                }

                sendCFQRequest(cfq);
            } else {
                Iterator iter = units.iterator();
                while (iter.hasNext()) {
                    CurveUnit unit = (CurveUnit) iter.next();
                    unit.applyCFQStatus(cfq);
                }
            }
        }
    }

    /**
     * In axis mode asks for the last 150 bars with the new adjustment line; in range mode the
     * parameter stays empty but the request is still sent.
     */
    private void sendCFQRequest(int cfq) {
        String fuQuanParam = fuquanParam(cfq);

        if (fuQuanParam != null) {
            int id = getRequestId();

            if (id != -1) {
                String param = "";

                if (isKline())
                    param = "\r\nstockcode="
                            + getStockCode()
                            + "\r\nklinecount=-150\r\nklineperiod="
                            + getCurrentPeriod() + "\r\n" + fuQuanParam;
                else if (isFenshi()) {
                }

                AppFacade.sendAsyncRequest(unitConfig.getFrameId(), unitConfig
                        .getPageId(), id, param);
            }
        }
    }

    /**
     * True when at least one unit reports it can; false with no units.
     */
    private boolean anyCanCq() {
        Iterator iter = units.iterator();
        boolean result = false;
        
        while (iter.hasNext()) {
            CurveUnit unit = (CurveUnit) iter.next();
            result |= unit.isCanCq();
        }

        return result;
    }

    private void onPeriodChange(int period) {
        sendPeriodRequest(period);
    }

    /**
     * Hides the floater and cursor before anything else. Only axis mode sends; the field period
     * changes only when an answer carrying key 32769 is read, so an equal period sends nothing.
     */
    private void sendPeriodRequest(int newPeriod) {
        hidenCurveFloaterAndCurveCursor();
        
        int orgPeriod = this.period;

        if (newPeriod == orgPeriod) {
            return;
        } else {
            int id = getRequestId();
            if (id == -1) {
                return;
            }

            String param = "";

            if (isKline()) {
                param = "\r\nstockcode=" + getStockCode()
                        + "\r\nklinecount=-150\r\nklineperiod=" + newPeriod;

                if (AppUtils.isNonNegative(newPeriod)) {

                    param = param + "\r\n" + fuquanParam(statCQ);
                }
            } else if (isFenshi())
                return;

            AppFacade
                    .sendAsyncRequest(unitConfig.getFrameId(), unitConfig.getPageId(), id,
                            param);
        }
    }

    /**
     * Visibility by data-loaded state: loaded shows the view only in axis mode, not loaded only
     * outside it; a hidden view sends nothing.
     */
    public void request() {
        StockPageState currentState = AppFacade.getAppConfig();

        if (currentState.isDataLoaded() && isKline()) {
            setVisibility(VISIBLE);
        } else if (currentState.isDataLoaded() && !isKline()) {
            setVisibility(GONE);
            return;
        } else if (!currentState.isDataLoaded() && isKline()) {
            setVisibility(GONE);
            return;
        } else
            setVisibility(VISIBLE);
            
        int id = getRequestId();

        if (id == -1) {
            return;
        }

        String stockCode = getStockCode();

        if (stockCode == null)
            return;

        String param = "";
        String fuQuanParam = "";
        // The adjustment line is added only for a non-negative period; range mode always asks with
        // klineperiod=14.
        int currentPeriod = getCurrentPeriod();
        if (AppUtils.isNonNegative(currentPeriod)) {

            fuQuanParam = fuquanParam(statCQ);
        }

        if (isKline())
            param = "\r\nstockcode=" + stockCode
                    + "\r\nklinecount=-150\r\nklineperiod="
                    + getCurrentPeriod() + "\r\n" + fuQuanParam;
        else if (isFenshi())
        	param = "\r\nstockcode=" + stockCode
        	+ "\r\nklineperiod=14";
        
        // After a stock change the request goes out asynchronously once; otherwise the plain send
        // is used.
        if (needRequest) {
            AppFacade.sendAsyncRequest(unitConfig.getFrameId(),
                    unitConfig.getPageId(), id, param);
            needRequest = false;
        } else {
            AppFacade.sendRequest(unitConfig.getFrameId(), unitConfig
                    .getPageId(), id, param);
        }
    }

    /**
     * Asks for the loaded bars and 150 older ones, when the user scrolls past the oldest bar and
     * the answer said more history exists (key 32774).
     */
    public void requestHistory(int loadedCount) {
        if (!isKline()) {
            return;
        }
        int id = getRequestId();
        if (id == -1) {
            return;
        }
        // isHttpAppendData later compares the answer's sequence with this id to treat it as
        // appended history.
        historyRequestSeq = id;
        // The count is negative and covers loaded bars plus 150 more, e.g. 150 loaded bars give
        // klinecount=-300.
        String param = "\r\nstockcode=" + getStockCode()
                + "\r\nklinecount=-" + (loadedCount + 150) + "\r\nklineperiod="
                + getCurrentPeriod() + "\r\n" + fuquanParam(statCQ);
        AppFacade.sendAsyncRequest(unitConfig.getFrameId(), unitConfig.getPageId(), id, param);
    }

    /**
     * Ids without a tech parameter send nothing, and neither does a mode that is neither axis nor
     * range. Unlike other requests, frame and page ids come from the initial config.
     */
    private void sendTechRequest(int techId) {
        String param = null;

        if ((param = techParam(techId)) == null) {
            return;
        } else {
            int id = getRequestId();

            if (id == -1) {
                return;
            }

            String rParam = null;

            if (isKline()) {
                rParam = "\r\nstockcode=" + getStockCode()
                        + "\r\nklinecount=-150\r\n" + param + "\r\nklineperiod="
                        + getCurrentPeriod();
            } else if (isFenshi()) {
                rParam = "\r\nstockcode=" + getStockCode()
                        + "\r\nklineperiod=14\r\n" + param;
            } else
                return;

            AppFacade.sendAsyncRequest(initialConfig.getFrameId(), initialConfig
                    .getPageId(), id, rParam);
        }
    }

    public void unlock() {
    }

    /**
     * Outside proxy mode, incremental answers for an older sequence stop here; the rest are handed
     * to the UI thread through post.
     */
    public void updateModel(CurveState model) {
        if (model instanceof CurveState && units != null) {
            DoubleTable dp = model.getSource();
            if (dp != null) {
                if (!AppFacade.isProxyMode()) {
                    if(!matchesCurrentSeq(dp)) {
                        return;
                    }
                }

                post(new CurveShowTask(this, dp));
            }
        }
    }

    /**
     * Needs at least one unit. When the first unit does not support positioning, a click opens an
     * order for the current code; otherwise every unit gets the click with the height reduced by
     * the left padding.
     */
    public void onGraphClickOrLongPress(int x, int y, int w, int h, int repairX) {
        boolean isPosition = ((CurveUnit) units.get(0)).isSuppertPosition();
        
        if (!isPosition)
        { 	
        	sendCodeOrder(currentStockCode);
        } else {
            Iterator iter = units.iterator();

            while (iter.hasNext()) {
                CurveUnit unit = (CurveUnit) iter.next();
                unit.onGraphClickOrLongPress(x, y, w, h - getPaddingLeft(),
                        repairX);
            }
        }
    }

    public void hidenCurveFloaterAndCurveCursor(){
        boolean isPosition = ((CurveUnit) units.get(0)).isSuppertPosition();
        if (isPosition)
        {
	       	 Iterator iter = units.iterator();
             while (iter.hasNext()) {
               CurveUnit unit = (CurveUnit) iter.next();
               unit.hidenCurveFloaterAndCurveCursor();
             }
        }
    }
    @SuppressWarnings("unchecked")
    private void sendCodeOrder(String code) {
        if (this.graphModel == null || code == null) {
            return;
        }

        int function = -1;

        switch (curveType) {
            case 8:
                function = 2214;
                break;
            case 9:
                function = 2223;
                break;
        }

        if (function != -1) {
            TradeRequest request = new TradeRequest(1, function);
            SecurityInfo info = new SecurityInfo(stockName, code);
            request.setPayload(new RequestParam(1, info));
            AppFacade.submitTask(request);
        }
    }

    public CurveState getModel() {
        return graphModel;
    }

    public void changeNextTech() {
        Iterator iter = units.iterator();

        while (iter.hasNext()) {
            CurveUnit unit = (CurveUnit) iter.next();
            unit.changeNextTech();
        }
    }

    public boolean isDapan() {
        return graphModel.isInverted();
    }

    public boolean isStockCodeSwitched() {
        return stockCodeSwitched;
    }

    public void setStockCodeSwitched(boolean switched) {
        this.stockCodeSwitched = switched;
    }

    /**
     * Must run after inflation: graphModel is created before applyConfig reads its mode, and the
     * listener added here is removed in onRemove.
     */
    public void initModelAfterOnFinishInflate(CurveConfig config, int categoryId,
                                              int curveType) {
        this.curveType = curveType;
        initialConfig = config;
        graphModel = new CurveState();
        graphModel.setCategory(categoryId);
        IndicatorModel.getInstance().addModelListener(this);
        applyConfig();
    }

    /**
     * Range mode uses the initial config; axis mode the indicators currently shown. A mode with
     * neither sets up no units.
     */
    private void applyConfig() {
        if (graphModel.isUsesRange()) {
            setupUnits((HashMap) null);
        }

        if (graphModel.isUsesAxis()) {
            IndicatorModel indicatorModel = IndicatorModel.getInstance();
            setupUnits(indicatorModel.getShownIndicatorsById());
        }
    }

    /**
     * rowIndex is a key that lower units map to a tech; the upper unit is left alone.
     */
    private void setUnitBase(int rowIndex) {
        Iterator iter = units.iterator();

        while (iter.hasNext()) {
            CurveUnit unit = (CurveUnit) iter.next();
            if (!unit.isUpUnit()) {
                unit.switchTechByKey(rowIndex);
            }
        }
    }

    /**
     * A choice on the period/tech bar: a period goes the way of the period menu, a tech or L2 id
     * to the lower unit.
     */
    public void onPairChanged(int viewId, int dataId) {
        // -1 means no selection and is ignored.
        if (dataId == -1)
            return;
        if (viewId == R.id.textview_bar_period)
            onUnitAction(ACTION_CHANGE_PERIOD, dataId);
        else
            setUnitBase(dataId);
    }

    public void onTechChanged(int tid) {
        if (periodTechButtons != null)
            periodTechButtons.setTechButtonFocus(tid);
    }

    public boolean onStockChanged(String stockId, String stockCode) {
        requestStockChange(stockId, stockCode);

        return true;
    }

    /**
     * needRequest makes the type-1 payload that answers this mode request call request with the
     * new stock.
     */
    private void requestStockChange(String stockId, String stockCode) {
        clearModel();

        if (periodTechButtons != null) {
            periodTechButtons.clear();
        }

        needRequest = true;
        SecurityInfo info = new SecurityInfo(stockId, stockCode);
        ModeRequest request = new ModeRequest(1, unitConfig.getFrameId(),
                (byte) 1);
        RequestParam param = new RequestParam(1, null);
        param.setValue(info);
        param.prepare();
        request.setPayload(param);

        AppFacade.submitTask(request);
    }

    public boolean isTechPayed(int tid) {
    	return techPayChecker.checkPermission(tid);
    }

    public void onNameChanged(String name, String goon) {
    }

    public void onSidChanged(String userId, String windowFlag) {
        Iterator iter = units.iterator();
        
        while (iter.hasNext()) {
            CurveUnit unit = (CurveUnit) iter.next();
            
            unit.onSidChanged();
        }
    }

    public String getUserLicense() {
        return "AndroidCurveCtrl";
    }

    public boolean isMultiable() {
        return true;
    }

    public void onGraphsScrollBy(int offsetX, int offsetY) {
        Iterator iter = units.iterator();

        while (iter.hasNext()) {
            CurveUnit unit = (CurveUnit) iter.next();
            unit.onGraphScollBy(offsetX, offsetY);
        }
    }

    /**
     * Range mode cannot zoom. Stepping past either end clamps the level and flips DEBUGZOOMFLAG,
     * so repeated zoom-button presses bounce, e.g. zooming out from 0 gives -1, clamps to 0, sets
     * the flag to zoom in next; units and stored level change only for a level inside ZOOM_WIDTHS.
     */
    public void zoom(boolean zoomIn) {
        if (graphModel.isUsesRange())
            return;

        int level = graphModel.getLevel();
        level = zoomIn ? level + 1 : level - 1;
    
        if (level < 0) {
            level = 0;
            DEBUGZOOMFLAG = true;
        } else if (level >= CurveData.ZOOM_WIDTHS.length) {
            level = CurveData.ZOOM_WIDTHS.length - 1;
            DEBUGZOOMFLAG = false;
        } else {
            Iterator iter = units.iterator();

            while (iter.hasNext()) {
                CurveUnit unit = (CurveUnit) iter.next();
	            unit.hidenCurveFloaterAndCurveCursor();
	            unit.zoomTo(zoomIn, level);
            }
            graphModel.setLevel(level);
        }
    }

    public void onSelectedChange(int previous, int current) {
    }

    /**
     * Only class-1 buttons (commands 6600–6603) switch stock, taking the button's command value as
     * the code; the parent must be a CurveLayout.
     */
    public void onSelectedIdChange(int id) {
        int btnId = buttonBar.getButtonId(buttonBar.getSelectedIndex());
        int cmd = classifyCommand(btnId);

        if (cmd == 1) {
            String cmdCode = buttonBar.getCommandValue(buttonBar
                    .getSelectedIndex());
            stockInfo = new SecurityInfo(null, cmdCode);
            sendInfoRequest(cmdCode);
            CurveLayout layout = (CurveLayout) getParent();
            layout.getStockInfoChangeListener().stockInfoChanged(cmdCode);
        }
    }

    /**
     * Sets the stock, runs the foreground path and focuses its button, then asks for 150 bars at
     * period 5 in axis mode or klineperiod=14 in range mode.
     */
    public void openSlide(String stockCode) {
        stockInfo = new SecurityInfo(null, stockCode);
        onForeground();
        focusButtonFor(stockCode);
        int id = getRequestId();
        if (id != -1) {
            String param = null;

            if (isKline())
                param = "\r\nstockcode=" + stockCode
                        + "\r\nklinecount=-150\r\nklineperiod=5";
            else if (isFenshi()) {
                param = "\r\nstockcode=" + stockCode
                        + "\r\nklineperiod=14";
            } else
                return;

            AppFacade.sendAsyncRequest(unitConfig.getFrameId(), unitConfig.getPageId(),
                    id, param);
        }
    }

    private void focusButtonFor(String code) {
        if (buttonBar != null) {
            int index = buttonBar.getIndexWithCommandValue(code);
            if (index != -1) {
                buttonBar.setButtonFocus(index);
            }
        }
    }

    /**
     * Same teardown as a removed page.
     */
    public void closeSlide() {
        onBackground();
        onRemove();
    }

    /**
     * Range mode asks for 40 rows from row 0; axis mode sends an empty parameter.
     */
    private void sendInfoRequest(String stockCode) {
        int id = getRequestId();
        if (id != -1) {
            String param = "";

            if (isKline()) {

            } else if (isFenshi()) {
                param = "stockcode=" + (stockCode == null ? "" : stockCode)
                        + "\r\nrowcount=40\r\nstartrow=0 ";
            } else
                return;

            AppFacade.sendAsyncRequest(unitConfig.getFrameId(), unitConfig.getPageId(),
                    id, param);
        }
    }

    /**
     * Forwards the scroll to each unit so all panes stay aligned.
     */
    public void onGraphsScrollTo(int fromX, int toX) {
        Iterator iter = units.iterator();

        while (iter.hasNext()) {
            CurveUnit unit = (CurveUnit) iter.next();
            unit.onGraphScollTo(fromX, toX);
        }
    }
}
