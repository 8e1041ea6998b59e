/*
 * Extends the platform SearchView into a stock lookup box. Typed text is matched against a local
 * stock table and shown in a list that lives in the tab page's layout. Picking a row or confirming
 * on the keyboard turns the chosen code into a request or a group addition, chosen by the
 * funcId/subId pair read from XML attributes. Setup makes the view its own listener for clicks,
 * focus, query text and close, binds the external list and patches two private SearchView fields
 * by reflection. A few typed command words go to a SearchCommandHandler or the log switches
 * instead of a query.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Build;
import android.os.Message;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.evtanix.android.view.HexinBaseLayout;
import com.evtanix.plat.androidTV.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

import unnamed.AppFacade;
import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.ClientIdRegistry;
import unnamed.CachedResult;
import unnamed.CustomToast;
import unnamed.ImeActionListener;
import unnamed.KeyboardInputService;
import unnamed.ModeRequest;
import unnamed.NetSettingClickListener;
import unnamed.OrderRequest;
import unnamed.PageDataReceiver;
import unnamed.BaseUiManager;
import unnamed.RegisterException;
import unnamed.RequestParam;
import unnamed.SearchCommandHandler;
import unnamed.SearchResultAdapter;
import unnamed.SearchViewTask;
import unnamed.SearchViewTouchListener;
import unnamed.SecurityInfo;
import unnamed.SelfStockNotifier;
import unnamed.SecurityRange;
import unnamed.StyleableIds;
import unnamed.TabPageActivity;
import unnamed.TradeRequest;

/**
 * HXStockSearchView is an implemented of Search input box and result list.
 * 
 */
public class HXStockSearchView extends SearchView implements View.OnClickListener,
        View.OnFocusChangeListener, AdapterView.OnItemClickListener, SearchView.OnCloseListener,
        SearchView.OnQueryTextListener,PageDataReceiver,ImeActionListener
{
	
	/**
	 * Command words checked in querySuggestions. IPFOR and HEXIN must match case exactly, while
	 * setlog and speed are compared after lower-casing, so SETLOG works too. Each fits within the
	 * six-character input filter set in setupQueryTextView.
	 */
	private String ipforCommand = "IPFOR";//命令行显示IP地址
	private String hexinCommand = "HEXIN";//命令行, 显示欢迎词
	private String setlogCommand = "setlog";//开关log
	private String speedCommand = "speed";//开关speed log
	
    /**
     * Gets message 1 for HEXIN, message 2 for IPFOR, and message 3 with a string in obj from the
     * add and trade paths.
     */
    private SearchCommandHandler messageHandler; /*处理命令和提示消息*/
    
    //表名
    public static final String TABLE_NAME = "hx_stocklist";
    /**
     * Columns and default ordering of the stock table. DEFAULT_SORT_ORDER is used only for
     * digit-only queries that contain a 0 and are neither three nor four digits long.
     */
    public static final String FREQUENCY = "frequency";
    public static final String MARKET_ORDER = "market_order";
    public static final String CODE = "code";
    public static final String DEFAULT_SORT_ORDER = "frequency DESC , market_order  ASC , code ASC";
    
    private ListView stockListView;/*输入框下面自动搜索的列表控件*/
    private SearchResultAdapter searchAdapter;
    /**
     * Filled lazily by isInCodeList and shared by all instances.
     */
    private static ArrayList filterCodes;
    
    /**
     * The static accessors below take the instance as an argument and hand out its private state
     * or call its private methods, so code outside the class that holds an instance can reach
     * them.
     */
    public static KeyboardInputService getKeyboardHelper(HXStockSearchView hxStockSearchView) {
		return hxStockSearchView.keyboardHelper;
	}

	private KeyboardInputService keyboardHelper;
    
    private TextView logTipView;/*日志消息框显示*/
    
    private LinearLayout searchArea;/*日志消息框 自动搜索框  父控件*/
    
    public static void addStockToGroup(HXStockSearchView hxStockSearchView, String code) {
		hxStockSearchView.addSelfStock(code);
	}

	public static TextView getLogTipView(HXStockSearchView hxStockSearchView) {
		return hxStockSearchView.logTipView;
	}

	public static boolean isShowIconOnly(HXStockSearchView hxStockSearchView) {
		return hxStockSearchView.showIconOnly;
	}
	
	/** 显示应用信息 */
	public static void showAppInfo(HXStockSearchView hxStockSearchView) {
		hxStockSearchView.showAppInfoDialog();
	}

	public static void showAppSetDialog(HXStockSearchView hxStockSearchView) {
		hxStockSearchView.showAppSetDialog();
	}
    
    /**
     * These pick the branch taken in handleSearchAction. The defaults survive only when the view
     * is built without attributes. With attributes, a missing value becomes -1, which matches no
     * branch.
     */
    private int funcId = 2299;
	private int subId = 1241;
    
    /** 只显示图标的搜索框 */
	private boolean showIconOnly = false;
	
	/**
     * constructor
     * @param context
     * @param attrs
     */
    public HXStockSearchView(Context context, AttributeSet attrs) {
    	super(context, attrs);
        setup( context,  attrs);
    }

   
    /**
     * constructor
     * @param context
     */
    public HXStockSearchView(Context context) {
        // Null attributes skip the styled-attribute read in setup, so funcId stays 2299 and subId
        // stays 1241.
        this(context, null);
    }
    
    /**
     * setup member variables
     * @param context
     * @param attrs
     */
    private void setup(Context context, AttributeSet attrs) {
        // The query listener is registered before setBindListView creates the adapter, and the
        // adapter stays null if binding fails, so onQueryTextChange checks for it.
        AppFacade.getAppConfig().setSearchView(this);
        setOnSearchClickListener(this);
        setOnClickListener(this);
        setOnCloseListener(this);
        setOnQueryTextListener(this);
        setOnQueryTextFocusChangeListener(this);
        messageHandler = new SearchCommandHandler( this);
        initKeyboardHelper();
        if (context != null && attrs != null) {
        	// Index 1 feeds funcId, index 0 subId and index 2 showIconOnly. recycle returns the
        	// TypedArray and must follow the last read.
        	TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.attrSet30);
        	funcId = ta.getInt(1, -1);
        	subId = ta.getInt(0, -1);
        	showIconOnly = ta.getBoolean(2, false);
        	ta.recycle();
        }
        setBindListView();
        setupQueryTextView();
        fixShowImeRunnable();
    }
    
    private void fixShowImeRunnable() {
		// getSuperclass resolves to SearchView only when the runtime class is this class itself.
		// Every reflection failure is printed and the superclass keeps its own runnable.
		Class<?> c = getClass().getSuperclass();
		try {
			// 通过反射把父类的mShowImeRunnable替换为自定义Task
			Field f = c.getDeclaredField("mShowImeRunnable");
			f.setAccessible(true);
			f.set(this, new SearchViewTask(this));
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    public AutoCompleteTextView queryTextView = null;
    
    private void setupQueryTextView() {
		Class<?> c = getClass().getSuperclass();
		try {
			{
				// Reads the superclass's private text field. On a lookup failure queryTextView
				// stays null and neither the filter nor the touch listener is set.
				Field f = c.getDeclaredField("mQueryTextView");
				f.setAccessible(true);
				queryTextView = (AutoCompleteTextView) f.get(this);
				InputFilter[] filter = new InputFilter[1];
				// Caps typed input at six characters, which bounds both code searches and command
				// words.
				filter[0] = new InputFilter.LengthFilter(6);
				queryTextView.setFilters(filter);
			}
			
			// On one device model the threshold and touch listener keep their defaults.
			// setThreshold treats zero or less as 1, so suggestions start from the first
			// character.
			if (!Build.MODEL.equals("SCH-W2013")){
				queryTextView.setThreshold(-1);
				
				queryTextView.setOnTouchListener(new SearchViewTouchListener(this));
			}
			
			
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
    
	@Override
	public void setIconified(boolean iconify) {
		// 使得每次进入搜索模式的时候文本框不保存上一次的内容
		if (iconify) {
			// Clears the text without submitting before collapsing, so each expansion starts
			// empty.
			setQuery("", false);
		}
		super.setIconified(iconify);

	}
    
    public void setBindListView() {
    	// Binds the panel, log tip and list from the tab page's base layout and creates the
    	// adapter. If the current activity is not a TabPageActivity, all four fields stay null.
    	// onFocusChange and onClose use them without checks, so they depend on this binding.
    	BaseUiManager uiManager = AppFacade.getActivity();
    	
    	if (uiManager!=null && (uiManager.getActivity() instanceof TabPageActivity)) {
        	HexinBaseLayout hpl = ((TabPageActivity)uiManager.getActivity()).getBaseLayout();
        	searchArea = (LinearLayout) hpl.findViewById(R.id.search_area);
            logTipView = (TextView) hpl.findViewById(R.id.search_log_tip);
            stockListView = (ListView) hpl.findViewById(R.id.stock_search_view_list);
            searchAdapter = new SearchResultAdapter(this);
		}
    }




    
    /**
     * when click event, the view can handle itself and other view.
     * @param view actionable view
     */
    @Override
    public void onClick(View view) {
        // Only a click whose source is this view hides the siblings; onClose makes them visible
        // again.
        if(view == this) {
            setSiblingsVisibility(View.GONE);
        }
    }


    
    
    
    private void focusMainView(){
        // Hands focus to the current page's focus view, calling both request methods so focus
        // moves whether or not the device is in touch mode.
        final View v = AppFacade.getActivity().getCurrentPage().getFocusView();
        v.requestFocus();
        v.requestFocusFromTouch();
    }
    
    /**
     * may be search get focus, can you listener focus change event
     * @param view actionable view
     * @param isFocus true:get focus
     */
    @Override
    public void onFocusChange(View view, boolean isFocus) {
        if(isFocus) {

            // The adapter and item listener are attached only when missing, so refocusing does not
            // reset the list.
            if (stockListView.getAdapter() != searchAdapter) {
                stockListView.setAdapter(searchAdapter);
            }
            if (stockListView.getOnItemClickListener() != this) {
                stockListView.setOnItemClickListener(this);
            }
            keyboardHelper.showWithContext(true, getContext());
            // With text present the list shows matches from querySuggestions, which gives null for
            // a single character. With no text it shows the first ten rows from
            // queryStockCursor(10). The panel becomes visible only while the box is expanded.
            if (getQuery() != null && getQuery().length() > 0) {
            	if (!isIconified()) {
            		searchArea.setVisibility(VISIBLE);
            		stockListView.setVisibility(VISIBLE);
				}
                searchAdapter.updateCursor(querySuggestions(getQuery()));

            } else {
            	if (!isIconified()) {
            		searchArea.setVisibility(VISIBLE);
            		stockListView.setVisibility(VISIBLE);
				}
                Cursor  cur=AppFacade.queryStockCursor(10);
                searchAdapter.updateCursor(cur);
            }
        }else{
        	// Losing focus hands focus back to the page and hides the panel, log tip, list and
        	// keyboard window.
        	focusMainView();
            searchArea.setVisibility(View.GONE);
            logTipView.setVisibility(View.GONE);
            stockListView.setVisibility(View.GONE);
            hideSoftKeyboard();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
    	// Returning false leaves submit handling to SearchView.
    	return false;
    }
    
    @Override
    public boolean onQueryTextChange(String newText) {

        AppLog.logError("HXStockSearchView", "newText=" + newText);
        // Each change refreshes the adapter: non-empty text goes through querySuggestions, and
        // empty text reloads the first ten stocks.
        if(searchAdapter!=null){
        	if(newText!=null && newText.length()>0){
        		searchAdapter.updateCursor(querySuggestions((CharSequence)newText));
        	}else{
        		Cursor  cur=AppFacade.queryStockCursor(10);
                searchAdapter.updateCursor(cur);
        	}
        	
        	
        }
        return false;
    }
   
    /**
     * set visibility of sibling views.
     * @param visibility View.VISIBLE, View.INVISIBLE and View.GONE.
     */
    private void setSiblingsVisibility(int visibility) {
        // Does nothing when the parent is not a ViewGroup, and never hides this view itself.
        if(getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup)getParent() ;
            int childCount = parent.getChildCount();
            for(int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if(child != this) {
                    child.setVisibility(visibility);
                }
            }
        }
    }
    
    
    /**
     * when the text of input is changed, search database by input text.
     * @param query input text
     * @return Cursor of search results.
     */
    private Cursor querySuggestions(CharSequence query) {
        Cursor cursor = null;
        // Text shorter than two characters and command words give null. For example, the debug log
        // is toggled each time the text becomes setlog, and no results are shown.
        if(query != null && query.length() >= 2) {
        	
            if (query.equals(hexinCommand)) {
            	
            	messageHandler.sendEmptyMessage(1);
            	
            }else if(query.equals(ipforCommand)){
				messageHandler.sendEmptyMessage(2);
				
			}else if(query.toString().toLowerCase().equals(setlogCommand)){
				
				AppLog.toggleDebugLog();
			}else if(query.toString().toLowerCase().equals(speedCommand)){
				
				AppLog.toggleSpeedLog();
			}else {
				cursor = queryStock(query);
			}
        }
        return cursor;
    }

    // 搜索规则：
    // 输入3位数字时，前面补600作为证券代码查询；输入4位数字时，前面补00作为证券代码查询；
    // 输入的数字中包含0时，按默认排序；
    // 输入字母或者字母+数字时，按拼音前缀查询；输入汉字时，按证券名称前缀查询。

    public  Cursor queryStock(CharSequence query) {
        // Builds SQL by input class, checked in order: digits only, isAlphaNumeric, letters only,
        // then containsChinese. Any other input gives null, as do null and empty input. Matching
        // uses the upper-cased text.
        Cursor result = null;
        if (query == null || query.length() == 0)
        { return null;}
        else
        {
            // 转义单引号，避免拼接出错误的SQL
            String originalQuery = query.toString().toUpperCase().replace("'", "''");
            String sql = null;
            String orderby=null;
            if (AppUtils.isDigitsOnly(originalQuery)) {
                // Digit queries containing 0 use DEFAULT_SORT_ORDER. Others rank by frequency,
                // then by shorter pinyin_key and code_key. Only the final digit branch uses this
                // ordering.
                if (originalQuery.contains("0") ) {
                    orderby = DEFAULT_SORT_ORDER;
                } else {
                    orderby = "frequency DESC, length(pinyin_key) ASC, length(code_key) ASC";
                }
                StringBuffer sb = new StringBuffer();
                // Three digits are also tried as a full code with 600 in front. For example, 123
                // matches code 600123 exactly, or any code or name containing 123.
                if (originalQuery.length() == 3) {
                    sb.append("600").append(originalQuery);
                    sql = String.format("SELECT * FROM %s WHERE code = '%s' or code LIKE '%%%s%%' or name LIKE '%%%s%%' order by frequency DESC, market_order DESC",
                            TABLE_NAME,
                            sb.toString(),
                            originalQuery,
                            originalQuery);
                } else if (originalQuery.length() == 4) {
                    // Four digits get 00 in front; for example, 1234 also matches code 001234
                    // exactly.
                    sb.append("00").append(originalQuery);
                    sql = String.format("SELECT * FROM %s WHERE code = '%s' or CODE like  '%%%s%%' or name LIKE '%%%s%%' order by frequency DESC,CODE ASC",
                            TABLE_NAME,
                            sb.toString(),
                            originalQuery, originalQuery);
                }else{
                	// Other lengths match any code or name containing the digits. GROUP BY code
                	// keeps one row per code.
                	sql = String.format("SELECT %s FROM %s WHERE code LIKE '%%%s%%' or name LIKE '%%%s%%' GROUP BY %s ORDER BY %s",
                			"_id, code, name, pinyin, market, pinyin_key, code_key, frequency, market_order",
                            TABLE_NAME,
                            originalQuery,
                            originalQuery,
                            CODE,
                            orderby);
                }
            } else if (AppUtils.isAlphaNumeric(originalQuery) ) {
                // Matches pinyin that starts with the text or codes that contain it, shorter
                // pinyin first.
                orderby = "length(pinyin) ASC, frequency DESC, market_order ASC, pinyin ASC";
				sql =  String.format("SELECT %s FROM %s WHERE pinyin LIKE '%s%%' or code LIKE '%%%s%%' GROUP BY %s ORDER BY %s",
						"_id, code, name, pinyin, market, pinyin_key, code_key, frequency, market_order",
                          TABLE_NAME,
                          originalQuery, originalQuery, CODE, orderby);

            } else if(AppUtils.isLettersOnly(originalQuery)){
                // Reached only when isAlphaNumeric rejects the text. Matches pinyin or name
                // prefixes, shortest name first.
                orderby = "length(name) ASC, frequency DESC, length(pinyin_key) ASC";
                sql =  String.format("SELECT %s FROM %s WHERE pinyin LIKE '%s%%' or name LIKE '%s%%' GROUP BY %s ORDER BY %s",
						"_id, code, name, pinyin, market, pinyin_key, code_key, frequency, market_order",
                          TABLE_NAME,
                          originalQuery,
                          originalQuery,
                          CODE,
                          orderby);
            } else if (AppUtils.containsChinese(originalQuery)) {
                // Name-prefix match for text holding Chinese characters.
                orderby = "length(name) ASC, frequency DESC, length(pinyin_key) ASC";
                sql =  String.format("SELECT %s FROM %s WHERE name LIKE '%s%%' GROUP BY %s ORDER BY %s",
						"_id, code, name, pinyin, market, pinyin_key, code_key, frequency, market_order",
                          TABLE_NAME,
                          originalQuery, CODE, orderby);
            }

            if (sql != null) {
            	
            	// 输入45时限制结果条数
            	if (query.equals("45"))
            		sql+=" LIMIT 200";
                result = AppFacade.queryStockCursorByName(sql);
            }
            return result;
        }
    }
    /**
     * initialize keyboard helper
     */
    private void initKeyboardHelper() {
    	// Builds the helper for this view's context, targets it at this view and routes its action
    	// codes to onImeAction.
    	keyboardHelper = new KeyboardInputService(getContext(), 0);
    	keyboardHelper.setTargetView((View)this);
    	keyboardHelper.setImeActionListener(this);
    }

	@Override
	public void onImeAction(int code) {
		// Code -3 drops focus, which runs onFocusChange(false). Code -101 confirms: the first
		// suggestion wins if there is one. Otherwise the typed text is used as a code when
		// AppUtils.isValidCode accepts it. The box collapses either way.
		switch (code) {
	           case -3:
	        	   clearFocus();    //removes focus & triggers OnFocusChangeListener.   
	        	   break;
	           case -101:
	        	   if (searchAdapter.getCount() > 0) {
	        		   // Exceptions from the first-row lookup or dispatch are swallowed, so the
	        		   // collapse below still runs.
	        		   try {
						handleSearchAction(0, searchAdapter.getName(0), searchAdapter.getCode(0));
					} catch (Exception e) {
						
					}
	        	   } else {
	        		   String query = getQuery().toString();
	        		   if (AppUtils.isValidCode(query)) {
	        			   handleSearchAction(1, null, getQuery().toString());
	        		   }
	        	   }
	        	   
	        	   setIconified(true);
	        	   break;
	           default:
	        	   break;
	    } 
	}
	
	public void calledWhenBackPress(){
		// Focus moves to the page first, then the box collapses, then onClose restores the
		// siblings and hides the panel and keyboard.
		focusMainView();
		setIconified(true);
		onClose();
	}
    
    @Override
    public boolean onClose() {
        // Undoes onClick's sibling hiding. Returning false lets SearchView run its own close
        // handling.
        setSiblingsVisibility(View.VISIBLE);
        searchArea.setVisibility(View.GONE);
        stockListView.setVisibility(View.GONE);
        logTipView.setVisibility(View.GONE);
        hideSoftKeyboard();
        return false;
    }

	@Override
	public void receive(CachedResult ret) {
		// Replies go to SelfStockNotifier; request sends nothing.
		SelfStockNotifier.handleReply(ret);
	}

	@Override
	public void request() {
		
	}


	// type: 0 选中搜索结果，1 直接输入代码
	private void handleSearchAction(int type, String name, String code) {
		// Type 0 needs a non-empty name and code; type 1 needs only a code and reuses it as the
		// name. The keyboard helper window is closed if showing, otherwise the system IME is
		// hidden. Then funcId/subId pick the action: 2289/1359 adds to the group, 2299/1241
		// submits a ModeRequest, 2302/1241 submits a TradeRequest for listed stock types, and 2820
		// with any subId submits an OrderRequest. Other pairs do nothing more.
		if (type == 0) {
			if (name == null || code == null || name.length() == 0 || code.length() == 0) {
				return;
			}
			jumpToStock(code);
			
		} else if (type == 1) {
			if (code == null || code.length() == 0) {
				return;
			}
			name = code;
		}
		
		if (!hideSoftKeyboard()) {
			hideInputMethod();
		}
		
		if (funcId == 2289 
				&& subId == 1359) {
			
			if (type == 0 || type == 1) {
				addSelfStock(code);
			}
		} else if (funcId == 2299 
				&& subId == 1241) {
			ModeRequest request = new ModeRequest(1, 2205, (byte) 1);
			SecurityInfo info = new SecurityInfo(name, code);
			RequestParam param = new RequestParam(1, info);
			param.prepare();
			request.setPayload(param);
			AppFacade.submitTask(request);
		} else if (funcId == 2302
				&& subId == 1241) {
			// 增加主动请求
			if (!isInCodeList(AppFacade.getStockField(code))) {
				// Stock types outside the list get message 3 with the not-supported string instead
				// of a request.
				Message msg = new Message();
				msg.what = 3;
				msg.obj = getContext().getString(R.string.mytrade_add_stock_not_support);
				messageHandler.sendMessage(msg);
			} else {
				TradeRequest request = new TradeRequest(1, 2253);
				SecurityInfo info = new SecurityInfo(name, code);
				RequestParam param = new RequestParam(1, info);
				param.prepare();
				request.setPayload(param);
				AppFacade.submitTask(request);
			}
		} else if (funcId == 2820) {
			String stockField = AppFacade.getStockField(code);
			// A null stock field also passes, so a code with no known type still gets the
			// OrderRequest. A type outside the list shows a toast for 4000 instead.
			if (stockField==null ||isInCodeList(stockField)) {
				OrderRequest request =new OrderRequest(1, 2104, (byte)1, 0);
				SecurityRange range = new SecurityRange(name, code);
				RequestParam param = new RequestParam(21, range);
				request.setPayload(param);
				AppFacade.submitTask(request);	
			} else {
				CustomToast.showDefault(getContext(), getResources().getString(R.string.price_warning_notice13), 4000, 0).show();
			}
			
		}
	}

	private void addSelfStock(String code) {
		// If registration fails the id stays 0 and the add still goes ahead, and a null code is
		// sent as an empty string. A false result from AppFacade.addStock posts message 3 with the
		// self_add_duplicate string.
		int clientId = 0;
		try {
			clientId = ClientIdRegistry.allocateId(this);
		} catch (RegisterException e) {
			e.printStackTrace();
		}
		if (code == null) {
			code = "";
		}

		if (!AppFacade.addStock(funcId, clientId, code, null)) {
			Message m = new Message();
			m.what = 3;
			m.obj = getContext().getString(R.string.self_add_duplicate);
			messageHandler.sendMessage(m);
		}
	}
		
	/**
	 * 隐藏输入法
	 */
	private void hideInputMethod() {
		// Hides the system input method for this view's window; handleSearchAction calls it only
		// when the helper window was not open.
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
	}
	
	public boolean hideSoftKeyboard() {
		// Returns true only when the helper exists, its window was showing, and it has now been
		// hidden.
		boolean isClose = false;
		if (keyboardHelper != null) {
			if (keyboardHelper.isShowing()) {
				keyboardHelper.hideWindow();
				isClose = true;
			} 
		} 
		return isClose;
	}
	
	public static boolean isInCodeList(String codeType) {
		boolean isFrade = false;
		// A null or empty type gives false. The seven accepted type codes are built on first use;
		// for example, 33 is accepted and 19 is not.
		if (codeType == null || "".equals(codeType)) {
			return isFrade;
		}
		if (filterCodes == null) {
			filterCodes = new ArrayList(10);
			// 支持添加的股票类型
			filterCodes.add("17");
			filterCodes.add("18");
			filterCodes.add("20");
			filterCodes.add("33");
			filterCodes.add("34");
			filterCodes.add("35");
			filterCodes.add("36");
		}
		isFrade = filterCodes.contains(codeType);
		return isFrade;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Collapses the box, then treats the clicked row as a selection of type 0.
		setIconified(true);
        String code = searchAdapter.getCode(position);
        handleSearchAction(0, searchAdapter.getName(position), code);
        
    }
	
	private void jumpToStock(String code) {
        if (code == null || code.length() <= 0) {
            code = "300033";
        }
        AppFacade.deleteStock(code);
	}
	
	public boolean back() {
				// Returns true when it collapsed an expanded box, and false when the box was
				// already collapsed, leaving the back key to the caller.
				boolean result = true;
				if (!isIconified()) {
					setIconified(true);
				} else {
					result = false;
				}
				return result;
			}
			
	/**
	 * 显示应用信息
	 */
	private final void showAppInfoDialog() {
		// Shows the version text from AppFacade in a dialog whose single OK button just dismisses
		// it.
		String version = AppFacade.getVersionDetail();
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.app_info_title);
		builder.setMessage(version);
		builder.setPositiveButton(R.string.button_ok, null);
		builder.create().show();
	}
	
	private final void showAppSetDialog() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
        // The inflated view is both the dialog body and the view handed to NetSettingClickListener
        // for the OK button.
        View view = inflater.inflate(R.layout.page_show_appset, null);
        
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

		builder.setTitle(getContext().getResources().getString(R.string.yyb_del_title))
				.setPositiveButton(R.string.button_ok, new NetSettingClickListener(this, view))
				.setView(view);
		
		Dialog mylistDialog = builder.create();
		
		// Failures from show are printed and the dialog is skipped.
		try {
			mylistDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Losing window focus, as when a dialog or another screen takes it, collapses the box.
		if (!hasWindowFocus) {
			setIconified(true);
		}
	}
    
}
