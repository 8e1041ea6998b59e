/*
 * Provides a security search box whose autocomplete suggestions come from StockSearchAdapter, and
 * routes the chosen code by the frameId and pageId pair. A selection arrives through onItemClick,
 * the OK button or onImeAction, and each path ends in handleSelection. handleSelection validates
 * the input, hides the keyboard and clears the text. It then adds the code to the self-stock list,
 * submits a mode, trade or order request, or shows a toast. Views are wired in onFinishInflate,
 * and setFrameIdAndPageId must run before a selection, because the default ids of -1 match no
 * routing branch. Lifecycle callbacks post tasks, re-query the search log on foreground and close
 * the adapter cursor on background.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;

import unnamed.AppFacade;
import unnamed.AppUtils;
import unnamed.BackgroundTask;
import unnamed.ClientIdRegistry;
import unnamed.CachedResult;
import unnamed.CustomToast;
import unnamed.ForegroundTask;
import unnamed.HideKeyboardListener;
import unnamed.ImeActionListener;
import unnamed.ModeRequest;
import unnamed.OrderRequest;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.RequestParam;
import unnamed.SearchKeywordWatcher;
import unnamed.SecurityInfo;
import unnamed.SelfStockNotifier;
import unnamed.SecurityRange;
import unnamed.ShowToastRunnable;
import unnamed.StockSearchAdapter;
import unnamed.TradeRequest;
import unnamed.TypedPayload;
import unnamed.VipFunctionLoader;

public class StockSearch extends RelativeLayout implements View.OnClickListener,
        View.OnFocusChangeListener, AdapterView.OnItemClickListener, HideKeyboardListener,
        PageComponent, PageDataReceiver, ImeActionListener {
    protected String description = "StockSearch";

    /**
     * Operation types for handleSelection: 0 is a suggestion row that needs both a name and a
     * code, and 1 is a code typed directly, which has no name.
     */
    static final int LONGCLICK_ADD2SELF_STOCK = 0;
    static final int LONGCLICK_ZIXUAN_ADD2SELF_STOCK = 1;
    private Button okButton;
    private AutoCompleteTextView searchInput;
    /**
     * Built on the first isSupportedType call that gets a non-empty field, then reused by later
     * calls.
     */
    private ArrayList supportedTypes;
    private StockSearchAdapter searchAdapter;
    /**
     * Last value given to setKeyword; onItemClick records it together with the chosen code.
     */
    private String keyword;
    /**
     * Both stay -1 until setFrameIdAndPageId runs; handleSelection compares them to fixed values,
     * and -1 matches none of them.
     */
    private int frameId = -1;
    private int pageId = -1;
    
    public StockSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockSearch(Context context) {
        super(context);
    }

    /**
     * These static accessors take the instance explicitly, so helpers outside the class can reach
     * the private keyword and input view.
     */
    public static void setKeyword(StockSearch search, String keyword) {
        search.keyword = keyword;
    }

    public static AutoCompleteTextView getSearchInput(StockSearch search) {
        return search.searchInput;
    }

    /**
     * Runs once after inflation. The adapter starts with no cursor, and the back-key listener is
     * attached only when the inflated input is a StockSearchAutoCompleteTextView.
     */
    private void initViews() {
        searchInput = (AutoCompleteTextView) findViewById(R.id.stock_search_autocomplete);
        searchAdapter = new StockSearchAdapter(getContext(), null);
        okButton = (Button) findViewById(R.id.ok);
        okButton.setOnClickListener(this);


        if (searchInput instanceof StockSearchAutoCompleteTextView) {
            ((StockSearchAutoCompleteTextView) searchInput)
                    .setOnHideSoftKeyboardListener(this);
        }
        
        // The input may be missing from the layout, so its wiring is skipped instead of failing.
        if (searchInput != null) {
            // Suggestions are requested from the first typed character.
            searchInput.setThreshold(1);
            searchInput.setAdapter(searchAdapter);
            searchInput.setOnItemClickListener(this);
            searchInput.setOnFocusChangeListener(this);
            searchInput.setOnClickListener(this);
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.addTextChangedListener(new SearchKeywordWatcher(this));
        }

        Cursor c = getSearchLogCursor();
        if (c != null && c.moveToFirst()) {
        	//nothing to do
        }
    }
    
    private void loadSearchLog() {
    	getSearchLogCursor();
    }
    
    /**
     * Called by initViews and, through loadSearchLog, by each onForeground; both callers discard
     * the returned cursor.
     */
    public Cursor getSearchLogCursor() {
    	return AppFacade.queryStockCursor(10);
    }
    
    /**
     * Child views exist only after inflation, so the lookups in initViews cannot happen in the
     * constructors.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String t) {
        this.description = t;
    }

    public int getClassType() {
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     *      android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The code is recorded with the stored keyword before the null check, so a row without a
        // code is still recorded but selects nothing.
        String code = searchAdapter.getCodeAt(position);
        String name = searchAdapter.getNameAt(position);
        AppFacade.getQuoteService().recordJpjl(code, keyword);
        if (code != null) {
            handleSelection(LONGCLICK_ADD2SELF_STOCK, name, code);
        }
    }

    public void setFrameIdAndPageId(int frameId, int pageId) {
        this.frameId = frameId;
        this.pageId = pageId;
    }
                            
    private void saveSearchKeyword(String code) {
    	AppFacade.deleteStock(code);
    }
    
    /**
     * Example: with frameId 2302 and pageId 1241, a code whose field is "17" submits a
     * TradeRequest, while a field of "99" or a null field shows the not-supported toast. With
     * frameId 2820, a null field instead passes through to the OrderRequest, and only a non-null
     * unlisted field shows the notice.
     */
    private void handleSelection(int operType, String name, String code) {
        if (operType == LONGCLICK_ADD2SELF_STOCK) {
            if (name == null || code == null || name.length() == 0
                    || code.length() == 0) {
                return;
            }
            saveSearchKeyword(code);
        } else if (operType == LONGCLICK_ZIXUAN_ADD2SELF_STOCK)  {
        	if (code == null || code.length() == 0) {
        		return;
        	}
            // A typed code has no name, so the code itself is used as the name for the
            // SecurityInfo or SecurityRange built below.
            name = code;
        }

        // hideSoftKeyboard in this class returns false, so hideKeyboard always runs here.
        if (!hideSoftKeyboard()) {
            hideKeyboard();
        }

        // 清空输入框
        searchInput.setText("");

        // 按所在页面分别处理
        if (frameId == 2289
                && pageId == 1359) {
            if (operType == LONGCLICK_ADD2SELF_STOCK || operType == LONGCLICK_ZIXUAN_ADD2SELF_STOCK) {
                // addToSelfStock receives operType but uses only the code and frameId.
                addToSelfStock(operType, code);
            }
        } else if (frameId == 2299
                && pageId == 1241) {
			// The param is prepared before it becomes the payload, and the method returns once the
			// task is submitted.
			ModeRequest request = new ModeRequest(
					1, 2205,
					(byte) 1);
			SecurityInfo securityInfo = new SecurityInfo(name, code);
			RequestParam param = new RequestParam(
					1, securityInfo);
			param.prepare();
			request.setPayload(param);
			AppFacade.submitTask(request);
			return;

        } else if(frameId == 2302 && pageId == 1241) {
            // A null or empty field counts as unsupported here, so no request is sent.
            if (!isSupportedType(AppFacade.getStockField(code))) {
                showToast(getContext().getString(R.string.mytrade_add_stock_not_support));
                return;
            }
			TradeRequest request = new TradeRequest(
					1, 2253);
			SecurityInfo securityInfo = new SecurityInfo(name, code);
			RequestParam param = new RequestParam(
					1, securityInfo);
			param.prepare();
			request.setPayload(param);
			AppFacade.submitTask(request);
			return;
        } else if (frameId == 2820) {
        	String fieldForCode = AppFacade.getStockField(code);
        	if (fieldForCode != null && !isSupportedType(fieldForCode)) {
        		// 4 * 1000 gives 4000, which is passed as the duration argument of showDefault.
        		int lengthShort = (int) (4 * 1000);
        		CustomToast customToast = CustomToast.showDefault(getContext(), getResources()
						.getString(R.string.price_warning_notice13),
						lengthShort, 0);
        		customToast.show();
        	} else {
        		OrderRequest request = new OrderRequest(
        				1, 2104, (byte) 1, 0);
        		SecurityRange securityRange = new SecurityRange(name, code);
        		RequestParam param = new RequestParam(21, securityRange);
        		request.setPayload(param);
    			AppFacade.submitTask(request);
        	}
        }
    }


    /**
     * Null or empty input gives false. Otherwise membership is tested with String.equals against
     * the seven listed fields, so "33" is supported and "19" is not.
     */
    private boolean isSupportedType(String fieldForCode) {
        boolean support;
        if (fieldForCode == null || "".equals(fieldForCode)) {
            support = false;
        } else {
            if (supportedTypes == null) {
                int cpacity = 10;
                supportedTypes = new ArrayList(cpacity);
                supportedTypes.add("17");
                supportedTypes.add("18");
                supportedTypes.add("20");
                supportedTypes.add("33");
                supportedTypes.add("34");
                supportedTypes.add("35");
                supportedTypes.add("36");
            }
            support = supportedTypes.contains(fieldForCode);
        }
        return support;
    }

    private void addToSelfStock(int operType, String code) {
        // If allocateId throws, the stack trace is printed and 0 is sent as the session id.
        int sessionId = 0;
        try {
            sessionId = ClientIdRegistry.allocateId(this);
        } catch (RegisterException e) {
            e.printStackTrace();
        }
        // A null code is sent as an empty string rather than null.
        if (code == null) {
            code = "";
        }
        boolean added = AppFacade.addStock(frameId, sessionId, code,
                null);
        // When addStock returns false, the failure is reported to the user as a duplicate.
        if (!added) {
            showToast(getContext().getString(R.string.self_add_duplicate));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (v == searchInput) {
            // Below API 14, the raw input type is set to TYPE_NULL before the soft keyboard is
            // shown explicitly.
            if (Build.VERSION.SDK_INT < 14) {
                searchInput.setRawInputType(InputType.TYPE_NULL);
            }

            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, 0);
        } else if (v == okButton) {
            submitInput();
        }
    }

    private void submitInput() {
        // take the first suggestion when there is one
        if (searchAdapter.getCount() > 0) {
            // Any exception from the adapter lookup or the selection is swallowed, so the input is
            // left as it was.
            try {
                String name = searchAdapter.getNameAt(0);
                String code = searchAdapter.getCodeAt(0);
                AppFacade.getQuoteService().recordJpjl(code, searchInput.getText().toString());
                handleSelection(LONGCLICK_ADD2SELF_STOCK, name, code);
            } catch (Exception e) {
                // ignored
            }
        } else {
            // otherwise use the input itself if it is a valid code
            String code = searchInput.getText().toString();
            // The raw text is used only when both AppUtils checks pass; otherwise the OK press
            // does nothing.
            if (AppUtils.isValidCode(code)
                    && AppUtils.isNotApkFile(code)) {
                handleSelection(LONGCLICK_ZIXUAN_ADD2SELF_STOCK, null, code);
            }
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View,
     *      boolean)
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == searchInput) {

        }
    }

    /**
     * Sets the raw input type to TYPE_NULL and then hides the keyboard for the input's window,
     * using HIDE_NOT_ALWAYS.
     */
    private void hideKeyboard() {
        if (searchInput != null) {
            searchInput.setRawInputType(InputType.TYPE_NULL);
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    public String getReqStr() {
        return null;
    }

    /**
     * Always false, and StockSearchAutoCompleteTextView returns this value for the back key, so a
     * back press is reported as unhandled.
     */
    @Override
    public boolean hideSoftKeyboard() {
        return false;
    }

    @Override
    public void onImeAction(int type) {
        // Ignored until the input exists. Type -101 submits and then falls into -3, and other
        // types are ignored.
        if (searchInput == null) {
            return;
        }
        switch (type) {
            case -101:
                submitInput();
                // falls through: the keyboard is hidden after submitting
            case -3:
                hideSoftKeyboard();
                break;
            default:
                break;
        }
    }

    /**
     * post queues the runnable on the UI thread, so callers need not be on it.
     */
    public void showToast(String message) {
        post(new ShowToastRunnable(this, message));
    }


    @Override
    public void request() {
        // Starts the asynchronous load only when the loader reports it has not loaded yet.
        VipFunctionLoader l = VipFunctionLoader.getInstance();
        if (!l.isLoaded()) {
            l.loadFunctionsAsync();
        }
    }


    @Override
    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void onBackground() {
        // The task is posted only when the input exists, but the adapter cursor is closed in
        // either case.
        if (searchInput != null) {
            post(new BackgroundTask(this));
        }
        clearResults();
    }
    
    @Override
    public void onForeground() {
    	loadSearchLog();
        if (searchInput != null) {
            post(new ForegroundTask(this));
        }
    }
    
    @Override
    public void onRemove() {
        // Releases the id that addToSelfStock may have allocated.
        ClientIdRegistry.releaseId(this);
        if (searchAdapter != null) {
        }
    }
    
    private void clearResults() {
		searchAdapter.closeCursor();
        
    }

    @Override
    public void onActivity() {
        
    }

    @Override
    public void parseRuntimeParam(TypedPayload payload) {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void receive(CachedResult result) {
        // Replies are passed on unchanged to SelfStockNotifier.
        SelfStockNotifier.handleReply(result);
    }
}
