/*
 * Shows and edits the parameters of one chart indicator at a time, with a tool bar of indicator
 * tabs above it. parseRuntimeParam picks the starting tab and calls loadIndexData, which fills the
 * tool bar and draws that indicator through showParamSetting. Tab changes arrive in
 * onSelectedIndexChange, which stores the tab being left in IndexParamManager.paramCache before
 * switching. Each drawn row is an IndexSettingParamItem kept in paramItems, and
 * IndexParamManager.collectParams reads the values from there. Saving, by the save button or by
 * onRemove, puts the current tab into the cache and writes the whole cache through
 * IndexParamStore.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.view.ParamSettingToolBar;
import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import unnamed.IndexParamManager;
import unnamed.IndexSelectTask;
import unnamed.ToolBarInitTask;
import unnamed.IndexModel;
import unnamed.IndexParam;
import unnamed.IndexParamStore;
import unnamed.PageComponent;
import unnamed.CustomToast;
import unnamed.StateChangeListener;
import unnamed.StopRequest;
import unnamed.TypedPayload;
import unnamed.AppFacade;

/**
 * 指标设置界面
 *
 */
public class IndexSetting extends RelativeLayout implements StateChangeListener, View.OnClickListener, PageComponent,
        View.OnFocusChangeListener {

    private ParamSettingToolBar toolBar;
    private RelativeLayout tableHead;
    private HorizontalScrollView periodScroll;
    /**
     * Holds Integer x offsets of the tab buttons, which onSelectedIndexChange reads at entry index
     * - 1 to scroll periodScroll; it is public and nothing in this class adds to it.
     */
    public ArrayList buttonPositionXIndex = new ArrayList();

    private RelativeLayout indexShuoming;

    private ScrollView tableScrollView;
    private LinearLayout indexListTable;

    private TextView benefits;

    private Button saveButton;
    private RelativeLayout indexListAdd;
    private ImageView indexListAddImg;

    private TextView addTipText;

    private Button resetDefault;
    /**
     * Internal names of the indicators in tab order, indexed by selectedIndex; loaded once from
     * IndexParamManager and compared with "KLINE", "VOL" and "MACD" to pick per-indicator
     * behaviour.
     */
    private ArrayList indexNames;
    /**
     * The IndexSettingParamItem rows of the shown indicator in display order; showParamSetting
     * clears and refills this same list, and the add button appends to it.
     */
    private ArrayList paramItems;

    /**
     * Position of the shown tab in indexNames and the key under which its parameters are cached,
     * so it may change only after the old tab's edits are stored.
     */
    private int selectedIndex = 0;

    /**
     * Initialised after the super constructor has run, so getContext() already returns this view's
     * context here.
     */
    LayoutInflater inflater = LayoutInflater.from(getContext());

    public IndexSetting(Context context) {
        super(context);
    }

    public IndexSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * These static accessors return the private fields themselves, so callers see and change the
     * same lists and views this class uses.
     */
    public static int accessSelectedIndex(IndexSetting setting) {
        return setting.selectedIndex;
    }

    public static void accessShowParamSetting(IndexSetting setting, IndexModel model) {
        setting.showParamSetting(model);
    }

    public static ArrayList accessIndexNames(IndexSetting setting) {
        return setting.indexNames;
    }

    public static ParamSettingToolBar accessToolBar(IndexSetting setting) {
        return setting.toolBar;
    }

    public static HorizontalScrollView accessPeriodScroll(IndexSetting setting) {
        return setting.periodScroll;
    }

    public static ArrayList accessParamItems(IndexSetting setting) {
        return setting.paramItems;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    protected void onFinishInflate() {
        // Tool bar events come back through onSelectedIndexChange; a layout without the tool bar
        // is tolerated, but resetDefault and saveButton must exist or setting their listeners
        // throws.
        toolBar = (ParamSettingToolBar) findViewById(R.id.textview_bar_index);
        if (toolBar != null) {
            toolBar.addStateChangeListener(this);
        }
        tableHead = (RelativeLayout) findViewById(R.id.table_head);
        periodScroll = (HorizontalScrollView) findViewById(R.id.hscroll_period);
        indexListTable = (LinearLayout) findViewById(R.id.index_list_table);
        indexListAdd = (RelativeLayout) findViewById(R.id.index_list_add);
        resetDefault = (Button) findViewById(R.id.resert_default);
        resetDefault.setOnClickListener(this);
        benefits = (TextView) findViewById(R.id.benifits);
        saveButton = (Button) findViewById(R.id.captial_right_btn);
        saveButton.setOnClickListener(this);
        addTipText = (TextView) findViewById(R.id.add_tip_text);

        indexShuoming = (RelativeLayout) findViewById(R.id.index_shuoming);
        tableScrollView = (ScrollView) findViewById(R.id.scroll_view_table);
        super.onFinishInflate();
    }

    @Override
    public void onSelectedIndexChange(int index) {
        // Scrolls the tab strip only for inner tabs: with five stored offsets, index 2 scrolls to
        // the x at entry 1, while index 0 and any index at or past size - 1 leave the scroll as it
        // is.
        if (index > 0 && index < buttonPositionXIndex.size() - 1) {
            int position = (Integer) buttonPositionXIndex.get(index - 1);
            periodScroll.smoothScrollTo(position, periodScroll.getScrollY());
        }
        // Before switching tabs, the edits of the tab being left are copied into the shared cache.
        // The copy is skipped while loadIndexData has not loaded indexNames yet; the names are
        // then loaded here.
        if (indexNames != null) {
            HashMap currentParams = IndexParamManager.collectParams(
                    (String) indexNames.get(selectedIndex), paramItems);
            IndexParamManager.paramCache.put(indexNames.get(selectedIndex), currentParams);
        }
        if (indexNames == null) {
            indexNames = IndexParamManager.getIndexNames();
        }
        // From here on the cache key and every KLINE/VOL check refer to the new tab.
        selectedIndex = index;
        if (indexNames != null) {
            // The old rows are cleared at once; the new indicator is built by IndexSelectTask,
            // which is posted to the view's message queue and so runs after this callback returns.
            indexListTable.removeAllViews();
            indexListTable.setBackgroundColor(Color.BLACK);
            invalidate();
            post(new IndexSelectTask(this));
        }
    }

    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (v == indexListAddImg) {
            // No indicator gets more than six rows; the tap is ignored once six exist, or while
            // paramItems is still null because no indicator was shown.
            if (paramItems != null && paramItems.size() < 6) {
                clearFocus();
                IndexSettingParamItem item = (IndexSettingParamItem) inflater
                        .inflate(R.layout.view_index_setting_item,
                                null);
                // The new model's index equals the row count before the add, e.g. 2 when two rows
                // exist, and is passed on to the row's line drawing.
                item.setModel(newItemModel());
                paramItems.add(item);
                clearFocus();
                EditText edit = (EditText) item.findViewById(R.id.index_param_edit);
                LinearLayout itemHolder = (LinearLayout) findViewById(R.id.index_list_table);
                itemHolder.addView(item);
                edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // The row that was last until now switches from Done to Next, so the keyboard
                // action walks into the new row. This is skipped when no row existed before the
                // add.
                if (paramItems.size() > 1) {
                    EditText last = (EditText) ((IndexSettingParamItem) paramItems
                            .get(paramItems.size() - 2)).findViewById(R.id.index_param_edit);
                    last.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                }

                // Focusing the new field and toggling the keyboard lets the user type the value at
                // once.
                edit.requestFocus();
                toggleKeyboard();
                // KLINE may grow to six rows and VOL to five; reaching that count hides the add
                // control. Other indicators keep it visible and rely only on the size check above.
                if ("KLINE".equals(indexNames.get(selectedIndex))) {
                    if (paramItems.size() == 6) {
                        indexListAdd.setVisibility(View.GONE);
                    }
                } else if ("VOL".equals(indexNames.get(selectedIndex))) {
                    if (paramItems.size() == 5) {
                        indexListAdd.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Saving hides the keyboard, stores the current tab in the shared cache and writes a copy
        // of the whole cache, so edits from every visited tab are kept, along with the sort order
        // read back unchanged from the store.
        if (saveButton == v) {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    tableScrollView.getWindowToken(), 0x02);
            String indexName = (String) indexNames.get(selectedIndex);
            HashMap currentParams = IndexParamManager.collectParams(
                    (String) indexNames.get(selectedIndex), paramItems);
            IndexParamStore kservice = IndexParamStore.getInstance();
            LinkedHashMap sortParam = kservice
                    .getSortParams();
            IndexParamManager.paramCache.put(indexName, currentParams);
            LinkedHashMap newParams = new LinkedHashMap();
            newParams.putAll(IndexParamManager.paramCache);
            kservice.saveParams(
                    newParams, sortParam);
            AppFacade.submitTask(new StopRequest(1));
        }

        if (resetDefault == v) {
            // Reset only redraws the rows from the default model; the defaults reach the cache or
            // the store only when the tab is left, saved or removed.
            IndexModel defaultParams = IndexParamManager.getDefaultIndexModel((String) indexNames
                    .get(selectedIndex));
            showParamSetting(defaultParams);
        }
    }

    /**
     * 输入框失去焦点时校验参数
     *
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validation runs only when a field loses focus and the indicator is neither KLINE nor
        // VOL; showParamSetting does not attach this listener for those two.
        if (!hasFocus && !"KLINE".equals(indexNames.get(selectedIndex))
                && !"VOL".equals(indexNames.get(selectedIndex))
                && !hasFocus) {
            String currentIndexName = (String) indexNames.get(selectedIndex);
            if (v instanceof EditText) {
                EditText editText = (EditText) v;
                String inputStr = editText.getText().toString();
                // The row is found three parents above the EditText, so this depends on the
                // nesting inside view_index_setting_item; if that view is not a row, item is null,
                // indexOf returns -1 and no range check is made.
                View temp = (View) editText.getParent().getParent().getParent();
                IndexSettingParamItem item = temp instanceof IndexSettingParamItem ? (IndexSettingParamItem) temp
                        : null;
                if (inputStr != null && !"".equals(inputStr)) {
                    int index = paramItems.indexOf(item);
                    // The value is checked against the row's position, 0 for the first row, so
                    // each parameter is judged by its own slot.
                    if (index != -1 && !IndexParamManager.isParamValid(currentIndexName, inputStr, index)) {
                        showToast(getResources().getString(R.string.param_is_wrongful));
                    }
                } else {
                    // An empty field always gets the missing-value toast, whichever row it is in.
                    showToast(getResources().getString(R.string.param_is_null));
                }
            }
            return;
        }
    }

    private void showToast(String toastString) {
        CustomToast toast = CustomToast
                        .showDefault(getContext(), toastString,
                                2000, 0);
        toast.show();
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        // Only announces the automatic save; the save itself happens in onRemove.
        showToast(getContext().getResources().getString(R.string.auto_save_param));
    }

    @Override
    public void onRemove() {
        // Performs the same save as the save button, but without the StopRequest, so leaving the
        // page keeps the edits. indexNames must already be loaded and toolBar present, or this
        // throws.
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tableScrollView.getWindowToken(), 0x02);

        String indexName = (String) indexNames.get(selectedIndex);
        HashMap currentParams = IndexParamManager.collectParams(
                (String) indexNames.get(selectedIndex), paramItems);
        IndexParamStore kservice = IndexParamStore.getInstance();
        LinkedHashMap sortParam = kservice
                .getSortParams();
        IndexParamManager.paramCache.put(indexName, currentParams);
        LinkedHashMap newParams = new LinkedHashMap();
        newParams.putAll(IndexParamManager.paramCache);
        kservice.saveParams(
                newParams, sortParam);
        // The listener is removed last, so no tab change reaches this view once it has been saved
        // and removed.
        toolBar.removeStateChangeListener(this);
    }

    @Override
    public void parseRuntimeParam(TypedPayload object) {
        // Only a payload of type 0 carries the starting tab, as an Integer; any other type leaves
        // the page unloaded.
        if (object.getType() != 0)
            return;
        selectedIndex = (Integer) object.getValue();
        loadIndexData();
    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * 获取所有指标
     */
    private void loadIndexData() {
        ArrayList indexes = IndexParamManager.getIndexLabels();
        // Without labels or a tool bar nothing is shown, and indexNames may stay null.
        if (indexes != null && toolBar != null) {
            toolBar.initToolBarModel((String[]) indexes.toArray(new String[0]));
            if (indexNames == null) {
                indexNames = IndexParamManager.getIndexNames();
            }
            IndexModel model = IndexParamManager.getIndexModel(
                    (String) indexNames.get(selectedIndex), false);
            showParamSetting(model);
            // Selecting the starting tab on the tool bar is posted with zero delay, so it runs
            // after the tool bar has taken its new model.
            postDelayed(new ToolBarInitTask(toolBar, selectedIndex), 0);
        }
    }

    /**
     * 显示指标参数
     */
    private void showParamSetting(IndexModel model) {
        // A null model leaves the current rows and paramItems untouched.
        if (model == null) {
            return;
        }
        // Each call builds a fresh content layout and swaps it into tableScrollView at the end, so
        // the views from the earlier call are dropped.
        RelativeLayout indexSetting = (RelativeLayout) LayoutInflater
                .from(this.getContext()).inflate(
                        R.layout.view_index_param_setting_item, null);

        // 默认隐藏无关块
        TextView tempBene = (TextView) indexSetting.findViewById(R.id.benifits);
        RelativeLayout tempHead = (RelativeLayout) indexSetting
                .findViewById(R.id.table_head);
        RelativeLayout tempTip = (RelativeLayout) indexSetting
                .findViewById(R.id.index_shuoming);
        TextView tempAddTip = (TextView) indexSetting
                .findViewById(R.id.add_tip_text);
        LinearLayout tempParamItems = (LinearLayout) indexSetting
                .findViewById(R.id.index_list_table);
        // The add controls are bound again to the new layout so that onClick's identity check
        // matches the add image now on screen.
        indexListAddImg = (ImageView) indexSetting.findViewById(R.id.index_list_add_img);
        indexListAddImg.setOnClickListener(this);
        indexListAdd = (RelativeLayout) indexSetting
                .findViewById(R.id.index_list_add);
        // Blocks are first hidden and then shown from the model, so a block the model does not use
        // stays hidden.
        if (resetDefault != null) {
            resetDefault.setVisibility(View.INVISIBLE);
        }
        if (tempBene != null) {
            tempBene.setVisibility(View.INVISIBLE);
        }
        if (tempHead != null) {
            tempHead.setVisibility(View.INVISIBLE);
        }
        if (tempTip != null) {
            tempTip.setVisibility(View.INVISIBLE);
        }
        // Only addable models show the add control; KLINE and VOL also get their own hint text.
        if (model.addable) {
            indexListAdd.setVisibility(View.VISIBLE);
            if ("KLINE".equals(indexNames.get(selectedIndex))) {
                tempAddTip.setText(getContext().getResources().getString(
                        R.string.add_tip_text_kline));
            } else if ("VOL".equals(indexNames.get(selectedIndex))) {
                tempAddTip.setText(getContext().getResources().getString(
                        R.string.add_tip_text_vol));
            }
        } else {
            indexListAdd.setVisibility(View.GONE);
        }
        ArrayList items = model.params;
        tempParamItems.removeAllViews();
        // The list object is kept across calls, so anyone holding it through accessParamItems sees
        // the new rows.
        if (paramItems == null) {
            paramItems = new ArrayList();
        } else {
            paramItems.clear();
        }
        if (items != null) {
            // The table stays invisible while rows are added and is shown once all of them are in.
            tempParamItems.setVisibility(View.INVISIBLE);
            for (Iterator it = items.iterator(); it.hasNext(); ) {
                IndexParam paramItem = (IndexParam) it.next();
                IndexSettingParamItem item = (IndexSettingParamItem) inflater
                        .inflate(R.layout.view_index_setting_item,
                                null);
                item.setModel(paramItem);
                paramItems.add(item);
                tempParamItems.addView(item);
                if (!"KLINE".equals(indexNames.get(selectedIndex))
                        && !"VOL".equals(indexNames.get(selectedIndex))) {
                    EditText edit = (EditText) item.findViewById(R.id.index_param_edit);
                    edit.setOnFocusChangeListener(this);
                }
            }

            tempHead.setVisibility(View.VISIBLE);
            tempParamItems.setVisibility(View.VISIBLE);
        } else {
            tempHead.setVisibility(View.GONE);
        }
        if (model.resettable) {
            resetDefault.setVisibility(View.VISIBLE);
        } else {
            resetDefault.setVisibility(View.GONE);
        }
        if (tempTip != null) {
            tempTip.setVisibility(View.VISIBLE);
        }
        if (tempBene != null) {
            tempBene.setText(model.description);
            tempBene.setVisibility(View.VISIBLE);
        }
        // MACD alone shows an extra hint block.
        if ("MACD".equals(indexNames.get(selectedIndex))) {
            indexSetting.findViewById(R.id.add_tip_text_other).setVisibility(
                    View.VISIBLE);
        }
        tableScrollView.removeAllViews();
        tableScrollView.addView(indexSetting);
        // The first field gets focus. The keyboard action is Next on every row except the last,
        // which gets Done: three rows get Next, Next, Done.
        if (paramItems.size() > 0) {
            EditText firstE = (EditText) ((IndexSettingParamItem) paramItems
                    .get(0)).findViewById(R.id.index_param_edit);
            firstE.requestFocus();
            if (paramItems.size() == 1) {
                firstE.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                for (int i = 0; i < paramItems.size(); i++) {
                    EditText e = (EditText) ((IndexSettingParamItem) paramItems
                            .get(i)).findViewById(R.id.index_param_edit);
                    if (i == paramItems.size() - 1) {
                        e.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    } else {
                        e.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    }
                }

            }
        }
    }

    /**
     * 生成新的参数model
     */
    private IndexParam newItemModel() {
        // Builds a blank row numbered after the existing rows (0 when paramItems is still null),
        // with a fixed unit label and its line shown.
        IndexParam model = new IndexParam();
        if (paramItems != null) {
            model.index = paramItems.size();
        } else {
            model.index = 0;
        }
        model.unit = "日均线";
        model.value = "";
        model.showLine = true;
        return model;
    }

    /**
     * 开启或关闭软键盘
     */
    private void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles rather than shows: if the keyboard is already up, this hides it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
