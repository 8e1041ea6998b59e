/*
 * Hosts the index marquee. Once inflated, it creates an IndexBarData holder and finds the marquee
 * child; once attached, it asks for the index rows with a flagged request. Replies arrive in
 * receive, which copies six fields per row into text and value grids in the shared IndexBarData
 * and posts an IndexBarRefresher to updateHandler. The static accessors give the handler, data and
 * marquee to code outside the class. onRemove drops the data and releases the registry id.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.android.view.IndexBarMarquee;
import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.AppLog;
import unnamed.ClientIdRegistry;
import unnamed.CachedResult;
import unnamed.IndexBarData;
import unnamed.IndexBarModelHandler;
import unnamed.IndexBarRefresher;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.StringTable;
import unnamed.TypedPayload;

public class IndexBarHandle extends RelativeLayout implements PageComponent,PageDataReceiver {

	private String tag = "IndexBarHandle";
	private IndexBarMarquee marquee;
	private IndexBarData marqueeData;
	public static final int UPDATE_MARQUEE = 1;
	
	public static IndexBarModelHandler getUpdateHandler(IndexBarHandle indexBarHandle) {
		return indexBarHandle.updateHandler;
	}

	public static IndexBarData getMarqueeData(IndexBarHandle indexBarHandle) {
		return indexBarHandle.marqueeData;
	}

	public static IndexBarMarquee getMarqueeView(IndexBarHandle indexBarHandle) {
		return indexBarHandle.marquee;
	}
	
	/**
	 * Created with the instance and used only to post refreshes; the static getter above exposes
	 * it.
	 */
	private IndexBarModelHandler updateHandler = new IndexBarModelHandler(this);

	public IndexBarHandle(Context context) {
		super(context);
	}

	public IndexBarHandle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexBarHandle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IndexBarMarquee getMarquee() {
		return marquee;
	}

	public void setMarquee(IndexBarMarquee marquee) {
		this.marquee = marquee;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * Runs after inflation so findViewById can reach the marquee child.
	 */
	private void initViews() {
		marqueeData = new IndexBarData(this);
		marquee = (IndexBarMarquee) findViewById(R.id.marquee);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The bar sits in the frame layout, outside every page, so no page brings it to the
		// foreground; it asks for its rows once it is on screen.
		onForeground();
	}

	@Override
	public void onForeground() {
		request();
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}
	
	@Override
	public void onActivity() {

	}

	 /**
     * 请求相关数据
     */
	@Override
	public void request() {
		// 9001 and 1201 are the same pair that receive logs. The client id comes from
		// getInstanceId and is -1 if registration failed.
		int flagId = 9001;
		AppFacade.sendFlaggedRequest(flagId, 1201, getInstanceId(),
	        "", true, true);
	}

	/**
     * @return instance id for this component
     */
	public int getInstanceId() {
		// Asks the registry for this component's id on every call; a RegisterException is printed
		// and -1 is returned.
		int instanceId = -1;
		try {
			instanceId = ClientIdRegistry.allocateId(this);
		} catch (RegisterException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	 /**
     * 外部组建的Notify调用
     * @param notify
     */
	public int OnNotifyProcess(String notify) {
		return 0;
	}
	
	 /**
     * 当移除UI时调用该方法
     */
	@Override
	public void onRemove() {
		// Drops the data and releases the id, ignoring any exception. If a reply arrives
		// afterwards, receive builds a new IndexBarData.
		try {
			if (marqueeData != null) {
				marqueeData = null;
			}
			ClientIdRegistry.releaseId(this);
		} catch (Exception e) {
			
		}
	}
	
	 /**
     * 当inflate完成时调用
     */
	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void parseRuntimeParam(TypedPayload param) {
	}
    
	/**
	 * Field ids read from each reply; their order sets the column order of texts and values.
	 */
	public static final int[] ids = { 55, 10, 34818, 34821, 19, 4};
	
	/**
     * 数据接收运行在线程，通过handler post进行UI刷新
     * @param ret
     */
	@Override
	public void receive(CachedResult ret) {
		 // Non-table replies are ignored. For example, a table with 3 rows fills 3x6 grids, and a
		 // field lacking either its string or its int array leaves that column null and 0.
		 // colCount takes the table's total rather than the number of ids.
		 if (ret instanceof StringTable) {
	            if (ids != null) {
	                int row, col, k = 0;
	                StringTable pageData = (StringTable)ret;
	                row = pageData.getCount();
	                int total = pageData.getTotal();
	                col = ids.length;
	                String[][] sTexts = new String[row][col];
	                int[][] iVals = new int[row][col];
	                for(int i = 0; i < col && i < ids.length; i++) {
	                    k = ids[i];
	                    String[] sValue = (String[]) pageData.getStringArray(k);
	                    int[] iValue = pageData.getIntArray(k);
	                    if(sValue != null && iValue != null) {
	                        for (int j = 0; j < row; j++) {
	                            sTexts[j][i] = sValue[j];
	                            iVals[j][i] = iValue[j];
	                        }
	                    }
	                }
	                if(marqueeData == null){
					    marqueeData = new IndexBarData(this);
					}
	                marqueeData.ids = ids;
					marqueeData.rowCount = row;
					marqueeData.colCount = total;
					marqueeData.texts = sTexts;
					marqueeData.values = iVals;
    				updateHandler.post(new IndexBarRefresher(this));
    				AppLog.logSpeed(9001, 1201, ret.getSize(), 10, "COMPONENT_SHOW_ENTILY");
	            }
	        }
	}
}
