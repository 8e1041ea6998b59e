/*
 * Drives the top bar of a single-stock detail page on TV. It keeps a list of stock codes and names
 * taken from the current app state and steps through that list with the previous and next buttons.
 * Each step submits a quote request for frame 2205 and refreshes the add and remove favourite
 * buttons. Other buttons toggle the kline flag in the shared StockPageState, pause watching, start
 * or stop an auto-browse task on the hosting activity, or move the sub-chart of the last visible
 * CurveUnit under the enclosing StockPriceBasePage to its next indicator. The previous, next and
 * auto-browse clicks store 10, 11 or 12 in StockPageState so setFocus can put focus back on that
 * button. onFinishInflate has to run before the click, foreground and init methods, because they
 * use the views it looks up.
 */
package com.evtanix.android.component.actionbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.component.StockPriceBasePage;
import com.evtanix.android.component.curve.CurveUnit;
import com.evtanix.plat.androidTV.Hexin;
import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;
import java.util.Vector;

import unnamed.AppFacade;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.ModeRequest;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.RequestParam;
import unnamed.SecurityInfo;
import unnamed.SelfStockListener;
import unnamed.SelfStockNotifier;
import unnamed.StockPageState;
import unnamed.TableData;
import unnamed.TypedPayload;
import unnamed.VisibilityToggleTask;

/**
 * 个股价格actionbar
 */
public class GGStockPriceActionBarTV extends BaseActionBarTV implements PageComponent, PageDataReceiver, SelfStockListener
{
	/**
	 * Parallel lists filled by initStockListInfo, codes here and names below, so one currentIndex
	 * points at the same stock in both.
	 */
	private ArrayList codeList = new ArrayList();
	private ArrayList nameList = new ArrayList();
	/**
	 * Position of the shown stock; the previous and next handlers keep it within
	 * 0..codeList.size()-1 by wrapping around.
	 */
	private int currentIndex;
	/**
	 * Stock currently shown, set by requestStockInfo or parseRuntimeParam; it stays null until one
	 * of them runs, and the favourite buttons read it.
	 */
	SecurityInfo stockInfo;
	/**
	 * Comes from AppFacade.getCurrentState(). When it is null, stepping still moves currentIndex,
	 * but nothing writes the index back.
	 */
	private TableData stockListSource;
	/**
	 * Last id handed out by getPageId, so a failed allocation returns the earlier value.
	 */
	private int pageId;
	// K 线图按钮
	private View klineView;
	private TextView klineText;
	// 自选添加按钮
	private View addSelfCodeView;
	// 自选删除按钮
	private View delSelfCodeView;
	// 盘面数据切换按钮
	private View changeDataView;
	// 副图切换按钮
	private View changeTechView;
	
	//个股左右按钮、自动检阅按钮
	private View nextView;
	private View lastView;
	private View autoView;
	private boolean autoPlaying;
	private boolean showTimeline;// K线/分时切换状态
	private ImageView autoImage;
	
	//标题文本
	private TextView titleText;
	
	/**
	 * Reset to null before each upward search, so a page found by an earlier search is not reused.
	 */
	private StockPriceBasePage stockPage;
	/**
	 * Scratch list filled by findStockSearch; it is cleared before each fill and again by
	 * clearData.
	 */
	private Vector curveUnits = new Vector();
	
	/**
	 * Exposes the private add-favourite button to code outside this class; the delete button has a
	 * matching accessor below.
	 */
	public static View getAddSelfCodeView(GGStockPriceActionBarTV bar) {
		return bar.addSelfCodeView;
	}

	public static View getDelSelfCodeView(GGStockPriceActionBarTV bar) {
		return bar.delSelfCodeView;
	}

	/**
	 * 构造方法
	 */
	public GGStockPriceActionBarTV(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
	}

	@Override
	protected void onFinishInflate()
	{
		// Loads the stock list before the buttons are wired. The favourite listener added next is
		// removed in onBackground and added again in onForeground.
		notifyAnimationLabelInit();
		AppFacade.addFavoriteListener(this);
		// init ctrl
		backView = findViewById(R.id.actionbar_goback);
		backView.setOnClickListener(this);
		addSelfCodeView = findViewById(R.id.actionbar_addselfcode);
		addSelfCodeView.setOnClickListener(this);
		delSelfCodeView = findViewById(R.id.actionbar_delselfcode);
		delSelfCodeView.setOnClickListener(this);
		klineView = findViewById(R.id.actionbar_kline); 
		klineView.setOnClickListener(this);
		klineText = (TextView) findViewById(R.id.actionbar_kline_text); 
		changeDataView = findViewById(R.id.actionbar_changedata);
		changeDataView.setOnClickListener(this);
		changeTechView = findViewById(R.id.actionbar_changetech);
		changeTechView.setOnClickListener(this);
		//左右按钮、自动检阅按钮
		nextView = findViewById(R.id.actionbar_next);
		nextView.setOnClickListener(this);
		lastView = findViewById(R.id.actionbar_last);
		lastView.setOnClickListener(this);
		autoView = findViewById(R.id.actionbar_auto);
		autoView.setOnClickListener(this);
		autoImage = (ImageView) findViewById(R.id.actionbar_auto_image);
		
		//标题文本
		titleText = (TextView) findViewById(R.id.actionbar_ggstockprice_text);
		
		autoPlaying = false;
		// 初始化是K线图还是分时图按钮的标签
		if (AppFacade.getAppConfig().isDataLoaded())
		{
			showTimeline = true;
			klineText.setText("看分时");
		}
		else
		{
			showTimeline = false;
			klineText.setText("看K线");
		}
		// The parent hook runs last, after every child view has been looked up.
		super.onFinishInflate();
	}

	//-------------------------------------------按钮点击事件处理-------------------------------------------//
	@Override
	public void onClick(View v)
	{
		// Add and remove both use frame 2205 and read stockInfo, so a stock must already be set.
		// Removal passes only the name. Each call also allocates a fresh id through getPageId.
		if (v == addSelfCodeView)// 添加到自选按钮
		{
			AppFacade.addStock(2205, getPageId(), stockInfo.name, stockInfo.code);

		}else if(v == delSelfCodeView)// 从自选删除
		{
			AppFacade.removeStock(2205, getPageId(), stockInfo.name);
		}
		else if (v == klineView)// K线分时切换
		{
			// The new mode is written to the shared StockPageState before the enclosing page is
			// notified, so the page can read it when it redraws.
			showTimeline = !showTimeline;
			StockPageState tempAppConfig = AppFacade.getAppConfig();
			if (showTimeline)
			{
				tempAppConfig.setDataLoaded(true);		
				klineText.setText("看分时");
				
			}
			else
			{
				tempAppConfig.setDataLoaded(false);
				klineText.setText("看K线");
				
			}
			notifyKlineChanged();
		}
		else if (v == changeDataView)// 盘面数据切换
		{
			// Returns without reaching super.onClick; the previous and next branches do the same.
			AppFacade.pauseWatch();
			return ;
		}
		else if(v == lastView)//浏览上一只股
		{
			// Wraps backwards: with five stocks, index 0 becomes 4 and index 3 becomes 2. Nothing
			// happens when there are fewer than two names.
			if(nameList.size() > 1)
			{
				if (currentIndex <= 0)
				{
					currentIndex = codeList.size() - 1;
				}
				else
				{
					currentIndex--;
				}
				if(stockListSource != null)
				{
					// Saves the new index in the list source, then stores 10 so setFocus returns
					// focus to the previous button.
					stockListSource.setCount(currentIndex);
					// 记录焦点位置
					StockPageState tempAppConfig = AppFacade.getAppConfig();
					if(tempAppConfig != null)
					{
						tempAppConfig.setSelectedIndex(10);
					}
				}
				requestStockInfo();
			}
			return ;
		}
		else if(v == nextView)//浏览下一只股
		{
			if (nameList.size() == 1){
				return;
			}
			// Wraps forwards: with five stocks, index 4 becomes 0 and index 2 becomes 3.
			if (currentIndex >= codeList.size() - 1)
			{
				currentIndex = 0;
			}
			else
			{
				currentIndex++;
			}
			// 保存按钮状态
			if(stockListSource != null){
				stockListSource.setCount(currentIndex);
				// 记录焦点位置
				StockPageState tempAppConfig = AppFacade.getAppConfig();
				if(tempAppConfig != null)
				{
					// 11 makes setFocus put focus back on the next button.
					tempAppConfig.setSelectedIndex(11);
				}
			}
			requestStockInfo();
			return ;
		}
		else if(v == autoView)//自动检阅/暂停检阅
		{
			// Changes the button image and the activity timer together. onForeground also sets
			// autoPlaying to true when the activity reports that the task is running.
			if(autoPlaying)
			{
				autoImage.setBackgroundResource(R.drawable.actionbar_auto_no_checked_tv);
				stopTimerTask();
				autoPlaying = false;
			}
			else
			{
				autoImage.setBackgroundResource(R.drawable.actionbar_auto_checked_tv);
				startTimerTask();
				autoPlaying = true;
			}
			// 记录焦点位置
			StockPageState tempAppConfig = AppFacade.getAppConfig();
			if(tempAppConfig != null)
			{
					// 12 makes setFocus return focus to the auto-browse button.
					tempAppConfig.setSelectedIndex(12);
			}
			
		}else if (v == changeTechView){
			// 副图切换
			stockPage = null;
			// 获得stockPage
			findStockPage(this);
			// If no StockPriceBasePage is an ancestor, stockPage stays null, findStockSearch adds
			// nothing, and the size check below ends the click.
			curveUnits.clear();
			findStockSearch(stockPage);
			if(curveUnits.size() <= 0){
				Log.e("GGStockPriceActionBarTV", "changeTech curveUnits size is 0");
				return;
			}
			((CurveUnit)curveUnits.get(curveUnits.size() - 1)).changeNextTech();
		}
		//需要调用父类的onclick方法在这里
		super.onClick(v);
	}

	/**
	 * 获取页面ID
	 */
	private int getPageId()
	{
		// Registers this bar on every call. If registration throws, the trace is printed and the
		// stored pageId is returned (0 before any success).
		try
		{
			pageId = ClientIdRegistry.allocateId(this);
		}
		catch (RegisterException ex)
		{
			
			ex.printStackTrace();
		}
		
		return pageId;
	}
	
	/**
	 * 初始化股票列表信息
	 */
	public void initStockListInfo(ArrayList columns, ArrayList rows, int count){
		// A null for either list turns both into empty lists, so only currentIndex changes.
		// Entries are appended rather than replaced, so a second call adds them again after the
		// first set.
		if(columns == null || rows == null){
			columns = new ArrayList();
			rows = new ArrayList();
		}
		nameList.addAll(columns);
		codeList.addAll(rows);
		currentIndex = count;
	}
	
	/**
	 * 初始化左右切换所用的个股列表
	 */
	public void notifyAnimationLabelInit()
	{
		// 如果有个股列表数据，则按照列表数据使用左右切换功能。
		stockListSource = AppFacade.getCurrentState();
		// With no current state the lists stay empty, and onForeground later hides the stepping
		// buttons.
		if(stockListSource != null)
		{
			initStockListInfo(stockListSource.getColumns(), stockListSource.getRows(), stockListSource.getCount());
		}
	}

	/**
	 * 请求当前选中股票的行情。
	 */
	private void requestStockInfo()
	{
		// Code and name are read at the same index, so the two lists must be the same length. The
		// request is tagged with frame 2205 and carries the stock; prepare runs before the payload
		// is attached.
		stockInfo = new SecurityInfo((String) codeList.get(currentIndex), (String) nameList.get(currentIndex));
		// 请求个股行情
		ModeRequest mode = new ModeRequest(1, 2205, (byte)1);
		RequestParam params = new RequestParam(1, null);
		params.setValue(stockInfo);
		params.prepare();
		mode.setPayload(params);
		AppFacade.submitTask(mode);

		// Refreshes the favourite buttons at once from the local favourite check, without waiting
		// for the quote reply.
		updateSelfStockButtons(stockInfo);
		
	}

	/**
	 * 通知股票K线图变化.
	 */
	private void notifyKlineChanged()
	{
		// 获得stockPage
		stockPage = null;
		findStockPage(this);

		// Without an enclosing page, the toggle only changes the stored flag and the label.
		if (stockPage != null)
		{
			stockPage.notifyChangeKline();
		}

	}

	
	/***
	 * 向上查找所在的StockPage
	 */
	private void findStockPage(View v)
	{
		// Walks parent links recursively and stops at the first StockPriceBasePage. If none is
		// found, stockPage keeps its value, which the callers clear beforehand.
		View k = (View) v.getParent();
		if (k != null)
		{
			if (k instanceof StockPriceBasePage)
			{
				stockPage = (StockPriceBasePage) k;
			}
			else
			{
				findStockPage(k);
			}
		}
	}

	/**
	 * 收集该页可见的CurveUnit
	 */
	private void findStockSearch(ViewGroup vp)
	{

		// Depth-first over visible view groups, and a CurveUnit itself is collected without
		// looking inside it. Child CurveUnits are added without checking their own visibility,
		// while other child groups are checked on the recursive call. The traversal order decides
		// which unit ends up last in curveUnits.
		if (vp != null && vp.getVisibility() == View.VISIBLE)
		{
			if (vp instanceof CurveUnit){
				curveUnits.add((CurveUnit)vp);
			}
			else
			{
				int count = vp.getChildCount();
				for (int i = 0; i < count; i++)
				{

					View v = vp.getChildAt(i);
					if (v instanceof CurveUnit){
						CurveUnit ss = (CurveUnit) v;
						curveUnits.add(ss);
					}
					else if (v instanceof ViewGroup)
					{
						findStockSearch((ViewGroup) v);
					}

				}

			}
		}
	}
	
	/**
	 * 停止定时器任务。
	 */
	public void stopTimerTask()
	{
		// Acts only when the hosting activity is a Hexin; with any other activity it does nothing,
		// while the click handler still flips autoPlaying.
		Activity activity = AppFacade.getActivity().getActivity();

		if(activity instanceof Hexin)
		{
			((Hexin)activity).pauseTask();
		}
	}
	
	/**
	 * 重新激活定时器任务。
	 */
	private void startTimerTask()
	{
		Activity activity = AppFacade.getActivity().getActivity();

		if(activity instanceof Hexin)
		{
			((Hexin)activity).startTask();
		}
	}
	
	@Override
	public void onPageFinishInflate()
	{

	}

	public int OnNotifyProcess(String notify)
	{
		return 0;
	}

	
	@Override
	public void onBackground()
	{
		// Stops favourite-change callbacks while the page is hidden.
		AppFacade.removeFavoriteListener(this);
	}

	@Override
	public void onForeground()
	{
		// Removing first means repeated foregrounding does not leave this bar registered twice
		// through these calls.
		AppFacade.removeFavoriteListener(this);
		AppFacade.addFavoriteListener(this);
		// Stepping and auto-browse need at least two stocks and a list source; with a single
		// stock, all three buttons are hidden.
		if (codeList == null || codeList.size() <= 1 || stockListSource == null)
		{
			nextView.setVisibility(View.GONE);
			lastView.setVisibility(View.GONE);
			autoView.setVisibility(View.GONE);
		}
		else
		{
			nextView.setVisibility(View.VISIBLE);
			lastView.setVisibility(View.VISIBLE);
			autoView.setVisibility(View.VISIBLE);
			
			Activity activity = AppFacade.getActivity().getActivity();
			if(activity instanceof Hexin)
			{
				// Can only turn the auto state on; if the task is not running, autoPlaying and the
				// image keep their current values.
				if(((Hexin)activity).isTaskRunning())
				{
					autoImage.setBackgroundResource(R.drawable.actionbar_auto_checked_tv);
					autoPlaying = true;
				}
			}
			
		}
		// Checks favourite membership again, since it may have changed while the page was in the
		// background.
		if (stockInfo != null)
		{
			updateSelfStockButtons(stockInfo);
		}
	}

	/**
	 * 根据当前刷新的股票信息同步刷新自选按钮
	 */
	private void updateSelfStockButtons(SecurityInfo _stockInfo)
	{
		// Afterwards exactly one of the add and delete buttons is visible, with membership looked
		// up by stock name. A null stock leaves both buttons as they were.
		if (null != _stockInfo)
		{
			if (AppFacade.isStockExist(_stockInfo.name))
			{
				addSelfCodeView.setVisibility(View.GONE);
				delSelfCodeView.setVisibility(View.VISIBLE);
			}
			else
			{
				addSelfCodeView.setVisibility(View.VISIBLE);
				delSelfCodeView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 移除动作，清除所有对CurveUnit的引用
	 */
	@Override
	public void onRemove()
	{
		// Releases chart models first, then resumes watching and releases the id taken by
		// getPageId.
		clearData();
		AppFacade.resumeWatch();
		ClientIdRegistry.releaseId(this);
	}
	
	private void clearData(){
		// Calls clearModel(true) on each collected CurveUnit before emptying the lists, so the bar
		// keeps no chart references after removal.
		if (curveUnits != null){
			int count = curveUnits.size();
			for (int i = 0; i < count; i++){
				CurveUnit unit = (CurveUnit)curveUnits.get(i);
				if (unit != null){
					unit.clearModel(true);
				}
			}
			curveUnits.clear();
		}
		if(codeList != null){
			codeList.clear();
		}
		if(nameList != null){
			nameList.clear();
		}	
	}

	/**
	 * 有按键事件时调用此方法,处理键盘事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		switch (event.getKeyCode())
		{
		// The up key is answered by AppFacade.hasStatus and skips the parent's dispatch.
		case KeyEvent.KEYCODE_DPAD_UP:
		{
			return AppFacade.hasStatus(event.getKeyCode());
		}
		default:
		{
			return super.dispatchKeyEvent(event);
		}
		}
	}

	
	/**
	 * 锁定页面
	 */
	@Override
	public void lock()
	{

	}

	/**
	 * 解锁页面
	 */
	@Override
	public void unlock()
	{

	}

	@Override
	public void request()
	{
	

	}

	@Override
	public void receive(CachedResult cached)
	{
		// Replies for this component are passed on to SelfStockNotifier.
		SelfStockNotifier.handleReply(cached);
	}
	
	@Override
	public void onActivity()
	{

	}

	@Override
	public void parseRuntimeParam(TypedPayload object) {
		if (object == null) {
			return;
		}
		// Types 1 and 21 carry a SecurityInfo, and other types are ignored. The stepping buttons
		// are hidden when no stock list exists.
		int type = object.getType();
		if (type == 1
			|| type == 21) {
			stockInfo = (SecurityInfo) object.getValue();
			// 没有个股列表时隐藏左右切换和自动检阅按钮
			if (AppFacade.getCurrentState() == null) {
				autoView.setVisibility(View.GONE);
				nextView.setVisibility(View.GONE);
				lastView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void selfStockChange(boolean selfStockChanged, String stockcode) {
		// Posts the toggle to run later on the UI thread with the changed code and the current
		// stock name; nothing is posted before a stock is set.
		if (stockInfo != null) {
			String code = stockInfo.name;
			post(new VisibilityToggleTask(this, stockcode, code, selfStockChanged));
		}
	}
	
	/**
	 * 设置默认焦点
	 */
	@Override
	public void setFocus(){
		//当状态为自动检阅状态时，自选按钮的显示/不显示需要判断
		if(autoPlaying == true)
		{
			// During auto-browse the stock changes without a click on this bar, so the favourite
			// buttons are checked again before focusing.
			updateSelfStockButtons(stockInfo);
		}
		
		StockPageState tempAppConfig = AppFacade.getAppConfig();
		if(tempAppConfig == null){
			backView.requestFocus();
			return;
		}
		// 10, 11 and 12 are the values written by the previous, next and auto-browse clicks. Any
		// other value, or a missing state, focuses the back button.
		int tempInt = tempAppConfig.getSelectedIndex();
		switch(tempInt){
		case 10:{
			lastView.requestFocus();
			break;
		}
		case 11:{
			nextView.requestFocus();
			break;
		}
		case 12:{
			autoView.requestFocus();
			break;
		}
		default:{
			backView.requestFocus();
		}
		}
	}
	
	/***
	 * 初始化
	 */
	@Override
	public void init(int _frameId)
	{
		super.init(_frameId);
		// 2205 shows the data-switch button and 2210 hides it, each with its own title; any other
		// id leaves both unchanged.
		if(_frameId == 2205)
		{
			// 个股出现盘面数据切换按钮
			changeDataView.setVisibility(View.VISIBLE);
			
			titleText.setText("个股详情");
		}else if(_frameId == 2210){
			// 屏蔽盘面数据切换按钮
			changeDataView.setVisibility(View.GONE);
			
			titleText.setText("股指详情");
		}
	}

}
