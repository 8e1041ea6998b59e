/*
 * Presents a TextView that opens a popup panel for searching securities. onFinishInflate inflates
 * the panel and wires the edit box, the list, the popup and a SearchHandler, then adds the text
 * watcher. onActionbarClick shows the popup with the search history. The listener and thread
 * helper classes call back through the static forwarders and getters. searchKeyword starts a
 * SearchThread, updateResultList moves the list to the result adapter, and onStockChosen closes
 * the popup and submits a request for the chosen security.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.view.PopupView;
import com.evtanix.plat.androidTV.Hexin;
import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;

import unnamed.AppFacade;
import unnamed.ModeRequest;
import unnamed.RequestParam;
import unnamed.SearchDismissListener;
import unnamed.SearchFocusListener;
import unnamed.SearchHandler;
import unnamed.SearchHistoryAdapter;
import unnamed.SearchItemClickListener;
import unnamed.SecurityResultAdapter;
import unnamed.SearchTextWatcher;
import unnamed.SearchThread;
import unnamed.SecurityInfo;

public class HQStockSearch extends TextView {
	
    public static final String KEY = "*#06#";
    
    /** 查询日志 */
    public static final String SET_LOG = "setlog";
    
    /** 请求数据 */
    public static final int HANDLER_REQUEST_DATA = 1001;
    /** 显示数据 */
    public static final int HANDLER_SHOW_DATA = 1002;
    /** 无对应数据 */
    public static final int HANDLER_NO_STOCKDATA = 1003;
    /** 重复键入股票代码 */
    public static final int HANDLER_GET_REPEAT_CODE = 1005;
    
	/**
	 * Created in initPopup; it stays null until inflation finishes, which is why showPopup and
	 * dismissPopup check it.
	 */
	private PopupView popupView;
	private LinearLayout popupContent;
	/**
	 * One ListView serves both adapters; whichever is attached decides whether history or search
	 * results are shown.
	 */
	private ListView historyList;
	private EditText inputEdit;
	private SearchHistoryAdapter historyAdapter;
	private SecurityResultAdapter searchAdapter;
	private SearchHandler eventHandler;
	/**
	 * Incremented before each search thread starts and used as its name, so the first thread is
	 * named "2".
	 */
	private int threadSeq = 1;
	
	/**
	 * These static forwarders let the helper classes call the private methods.
	 */
	public static void toastNoResult(HQStockSearch search) {
		search.showNoResultToast();
	}
	
	public static void doSearch(HQStockSearch search, String key) {
		search.searchKeyword(key);
	}
	
	public static void pushSearchResults(HQStockSearch search, ArrayList result) {
		search.updateResultList(result);
	}
	
	public static void selectStock(HQStockSearch search, SecurityInfo stock) {
		search.onStockChosen(stock);
	}

	/**
	 * These getters hand the private views, adapters and handler to the helper classes.
	 */
	public static EditText getInputEdit(HQStockSearch search) {
		return search.inputEdit;
	}
	
	public static ListView getHistoryList(HQStockSearch search) {
		return search.historyList;
	}
	
	public static SearchHistoryAdapter getHistoryAdapter(HQStockSearch search) {
		return search.historyAdapter;
	}
	
	public static SecurityResultAdapter getSearchAdapter(HQStockSearch search) {
		return search.searchAdapter;
	}
	public static SearchHandler getEventHandler(HQStockSearch search) {
		return search.eventHandler;
	}
	public static void showInfoDialogOf(HQStockSearch search) {
		search.showInfoDialog();
	}
	public static int getThreadSeq(HQStockSearch search) {
		return search.threadSeq;
	}
	
	public HQStockSearch(Context context) {
		super(context);
	}

	public HQStockSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HQStockSearch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 更新搜索列表
	 */
	private void updateResultList(ArrayList list) {
		// On the first results the list leaves the history adapter; later results reuse the result
		// adapter, which also receives the current input text.
		if (historyList.getAdapter() instanceof SearchHistoryAdapter)
			historyList.setAdapter(searchAdapter);
		searchAdapter.updateItems(list, inputEdit.getText().toString());
	}
	
	/**
	 * 显示没有查询的信息
	 */
	private void showNoResultToast() {
		// A long toast, centered on screen.
		Toast toast = Toast.makeText(getContext(), getContext().getString(R.string.stock_serach_noresult), Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * 显示应用信息
	 */
	private final void showInfoDialog() {
		// Shows the version detail from AppFacade in a dialog; its OK button has no listener, so
		// it only closes the dialog.
		String version = AppFacade.getVersionDetail();

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(R.string.app_info_title);
        dialog.setMessage(version);
        dialog.setPositiveButton(R.string.button_ok, null);
        dialog.create().show();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// initViews must run first because it creates inputEdit, which initTextWatcher checks.
		initViews();
		initTextWatcher();
	}
	
	public void onActionbarClick(int offset) {
		showPopup(offset);
	}
	
	private void initViews() {
		// TYPE_NULL keeps this view from taking keyboard input; typing happens in the popup's edit
		// box.
		setRawInputType(InputType.TYPE_NULL);
        // Inflated with no parent; initInput and initHistory look up children inside it, and
        // initPopup then sets it as the popup's content.
        popupContent = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.search_stock_listview1, null);
        initInput();
        initHistory();
        initPopup();
        eventHandler = new SearchHandler(this);
	}
	
	private void initPopup() {
        popupView = new PopupView(getContext(), 400, 480, 1, 0.5);
        popupView.setFlipEnabled(false);
        popupView.setStrokeColor(getContext().getResources().getColor(R.color.popup_view_framecolor));
        popupView.setFillColor(getContext().getResources().getColor(R.color.popup_view_bgcolor));
        popupView.setOnDismissListener(new SearchDismissListener(this));
        popupView.setContentView(popupContent);
        popupView.setOutsideTouchable(true);
        popupView.setArrowPlacement(1, 0.8);
	}
	
	private void initHistory() {
        historyList = (ListView) popupContent.findViewById(R.id.historyquery);
        searchAdapter = new SecurityResultAdapter(getContext());
        historyAdapter = new SearchHistoryAdapter(getContext(),getSearchLogCursor());
        // If the layout lacks the list, the adapters are still created but are not attached.
        if (historyList != null) {
        	historyList.setAdapter(historyAdapter);
        	historyList.setOnItemClickListener(new SearchItemClickListener(this));
        }
	}
	
	private void initInput() {
        inputEdit = (EditText) popupContent.findViewById(R.id.edittext);
        if (inputEdit != null) {
        	inputEdit.setOnFocusChangeListener(new SearchFocusListener(this));

        }
	}
	
	private void onStockChosen(SecurityInfo info) {
		// The input is cleared and the popup closed before the app switches to the chosen
		// security.
		inputEdit.setText("");
		dismissPopup();
		AppFacade.deleteStock(info.name);
		Activity activity = AppFacade.getActivity().getActivity();
		// pauseTask is called only when the current activity is a Hexin.
		if(activity instanceof Hexin)
		((Hexin)activity).pauseTask();
		
		AppFacade.setCurrentState(null);
		
		// Builds a request whose payload is the chosen SecurityInfo; prepare runs before the
		// payload is attached and the task is submitted.
		ModeRequest mr = new ModeRequest(1,2205,(byte)1);
		RequestParam param = new RequestParam(1,info);
		param.prepare();
		mr.setPayload(param);
		AppFacade.submitTask(mr);
	}
	
	private void showPopup(int offset) {
		// Runs only when the popup is hidden; each opening returns the list to history and
		// refreshes its cursor, so recent searches appear.
		if (popupView != null && !popupView.isShowing()) {
			historyList.setAdapter(historyAdapter);
			historyAdapter.changeCursor(getSearchLogCursor());
          int[] location = new int[2];
          getLocationInWindow(location);
          popupView.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
          popupView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
          
          // Anchors at this view's right edge and its top minus offset: location (100, 50), width
          // 200 and offset 30 give (300, 20).
          popupView.showAtAnchor(location[0] + getWidth(), location[1] - offset, Gravity.BOTTOM);
	    	// Focusing the edit box brings up the keyboard, which INPUT_METHOD_NEEDED permits.
	    	inputEdit.requestFocus();
		}
	}
	
	private void dismissPopup() {
		if (popupView != null) {
			popupView.dismiss();
		}
	}
	
	private void initTextWatcher() {
        if (inputEdit != null) {
        	// Replaces the history adapter built in initHistory; the list keeps the earlier one
        	// until showPopup attaches this one.
        	historyAdapter = new SearchHistoryAdapter(getContext(), getSearchLogCursor());
        	inputEdit.addTextChangedListener(new SearchTextWatcher(this));
        }
	}
	
	/**
	 * 调用查询函数获取查询历史日志cursor
	 */
	public static Cursor getSearchLogCursor(){
		return AppFacade.queryStockCursor(10);
	}
	
	private void searchKeyword(String keyword) {
		// A null keyword, or one that no longer matches the input text, starts no search, so
		// results are only fetched for what is typed now.
		if (keyword != null && keyword.equals(inputEdit.getText().toString())) {
			Thread thread = new SearchThread(this, keyword);
			threadSeq++;
			thread.setName(""+threadSeq);
			thread.start();
		}
	}
}
