/*
 * A ListView that requests an overseas futures quote table and shows it grouped by a group column.
 * request() allocates a client id from ClientIdRegistry and sends request 2278/1306 with fixed
 * paging parameters. receive() checks that the result is a StringTable and reads its columns. It
 * then moves rows of the same group next to each other and builds a flat list of group-name
 * strings and FuturesRowInfo rows. The list is handed to the adapter, and a redraw is posted to
 * uiHandler. A click on the view toggles the expanded flag and refreshes the adapter. onRemove
 * releases the id and drops the adapter.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdapterRefreshTask;
import unnamed.AppFacade;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.FuturesRowInfo;
import unnamed.OuterFuturesListAdapter;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.RequestTimer;
import unnamed.StringTable;
import unnamed.TypedPayload;

/**
 * 外盘期货行情的列表容器
 * 
 * 
 */
public class OuterFuturesListView extends ListView implements
		View.OnClickListener, AdapterView.OnItemClickListener, PageComponent, PageDataReceiver{
	//调试用的Tag
	public static final String TAG = "OuterFuturesListView";
	//请求计时器
	private RequestTimer pendingRequest;
	//展开状态
	private  boolean expanded;
	//界面刷新任务的Handler
	private Handler uiHandler = new Handler();
	//列表适配器
	private OuterFuturesListAdapter dataAdapter;

	// Accessors used by OuterFuturesListAdapter and AdapterRefreshTask
	public static OuterFuturesListAdapter getDataAdapter(OuterFuturesListView view) {
		return view.dataAdapter;
	}

	public static boolean isExpanded(OuterFuturesListView view) {
		return view.expanded;
	}

	public static int getRiseFallResId(OuterFuturesListView view, String value) {
		return view.getRiseFallResId(value);
	}

	public OuterFuturesListView(Context context) {
		super(context);
	}

	public OuterFuturesListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OuterFuturesListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Every inflate starts the list expanded.
		this.expanded = true;
		this.dataAdapter = new OuterFuturesListAdapter(this,null);
		super.setAdapter(dataAdapter);

		//为OuterFuturesListView注册Item点击事件监听器
		super.setOnItemClickListener(this);
	}

	/**
	 * 切换展开状态并刷新列表
	 */
	private void toggleExpanded() {
		this.expanded = !this.expanded;
		this.dataAdapter.notifyDataSetChanged();
	}

	/**
	 * 接收外盘期货行情数据
	 */
	@Override
	public void receive(CachedResult data) {
		//数据模型不为StringTable，不作处理
		if (!(data instanceof StringTable)) {
			return;
		}
		final StringTable table = (StringTable) data;
		final int count = table.getCount();
		final int total = table.getTotal();
		// An empty table, whether by row count or by total, leaves the adapter's previous items on
		// screen.
		if (count == 0 || total == 0) {
			return;
		}
		//获得数据表的KEY
		final int[] keys = table.getKeysFromStringArrays();
		if (keys == null || keys.length <= 0) {
			return;
		}

		// [行数][key数]
		final int[][] fields = new int[count][keys.length];
		// [行数][key数]
		final String[][] mixFields = new String[count][keys.length];
		//展开按key分割的数据
		for (int i = 0, keyCount = keys.length; i < keyCount; i++) {
			if (i < keys.length) {
				int key = keys[i];
				// 使用分割的value做成矩阵
				String[] keyColumnMixFields = (String[]) table.getStringArray(key);
				int[] keyColumnFields = table.getIntArray(key);
				// A key with either form of its column missing is skipped, so that column of both
				// matrices keeps its defaults (null and 0).
				if (keyColumnMixFields == null || keyColumnFields == null)
					continue;
				for (int j = 0; j < count; j++) {
					mixFields[j][i] = keyColumnMixFields[j];
					fields[j][i] = keyColumnFields[j];
				}
			}
		}

		// 取得各字段数据
		final String[] symbols = table.getStringArray(59);// 代码
		final String[] names = table.getStringArray(4);//名称
		final String[] prices = table.getStringArray(10);//最新
		final String[] upPercents = table.getStringArray(34818);
		final String[] updownPrices = table.getStringArray(34820);
		final int[] colors = table.getIntArray(10);//最新的颜色
		final String[] avgPrices = table.getStringArray(73);//分组字段
		// If any one of these columns is missing, the whole update is abandoned.
		if (symbols == null || names == null || prices == null ||
				upPercents == null || updownPrices == null ||
					colors == null || avgPrices == null)
			return;// 返回数据格式错误

		// 把分组字段相同的行移到一起
		if (avgPrices != null) {
			// The rows are grouped in place by swapping all seven parallel arrays together. Trace
			// for groups [A,B,A,B]: at k=1, B is not A, so j finds A at 2, rows 1 and 2 are
			// swapped, and k becomes 2. The search runs on to the end, so the current group
			// becomes B. The result is [A,A,B,B].
			String avgPrice = avgPrices[0];
			int k = 1;
			while (k < avgPrices.length) {
				if (avgPrices[k].equals(avgPrice)) {
					k++;
					continue;
				} else {
					//往后查找与当前分组相同的行
					int j = k + 1;
					while (j < avgPrices.length) {
						if (!avgPrices[j].equals(avgPrice)) {
							j++;
							continue;
						} else {
							//把找到的行交换到位置k，然后往后移动一位
							String tmp;
							tmp = symbols[j]; symbols[j] = symbols[k]; symbols[k] = tmp;
							tmp = names[j];
							names[j] = names[k];
							names[k] = tmp;
							tmp = prices[j];
							prices[j] = prices[k];
							prices[k] = tmp;
							tmp = upPercents[j];
							upPercents[j] = upPercents[k];
							upPercents[k] = tmp;
							tmp = updownPrices[j];
							updownPrices[j] = updownPrices[k];
							updownPrices[k] = tmp;
							tmp = avgPrices[j];
							avgPrices[j] = avgPrices[k];
							avgPrices[k] = tmp;
							//交换最新价的颜色
							int tmpColor = colors[j];
							colors[j] = colors[k];
							colors[k] = tmpColor;
							k++;
							//下一个已经属于当前分组时提前结束
							if (avgPrices[k].equals(avgPrice))
								break;
						}
					}
					//j已经走到最后，当前分组已排完，进入下一个分组
					if (j == avgPrices.length)
						avgPrice = avgPrices[k];
				}
			}
		}
		//列表项：分组名称(String)与行情行(FuturesRowInfo)
		List itemsList = new ArrayList(count);
		//上一条数据的分组，用于和下一条数据做比较
		String currAvgPrice = null;
		String insertItem;
		FuturesRowInfo futuresRowInfo;
		for (int i = 0; i < count; i++) {
			insertItem = avgPrices[i];
			//分组与上一条不同时先插入分组名称
			if (insertItem != null && !insertItem.equals(currAvgPrice)) {
				itemsList.add(insertItem);
			}
			//新建实体类
			futuresRowInfo = new FuturesRowInfo(this);
			//替换数值
			FuturesRowInfo.setCode(futuresRowInfo,symbols[i]);
			FuturesRowInfo.setName(futuresRowInfo,names[i]);
			FuturesRowInfo.setPrice(futuresRowInfo,prices[i]);
			//剔除正负号
			FuturesRowInfo.setUpText(futuresRowInfo,stripSign(upPercents[i]));
			FuturesRowInfo.setDownText(futuresRowInfo,stripSign(updownPrices[i]));
			FuturesRowInfo.setIndex(futuresRowInfo,colors[i]);
			FuturesRowInfo.setMarket(futuresRowInfo,getSignPrefix(updownPrices[i]));
			itemsList.add(futuresRowInfo);
			currAvgPrice = insertItem;
		}

		//更新相应的适配器数据并重绘列表
		if (this.dataAdapter != null) {
			// The items are replaced on the calling thread. The redraw is posted to uiHandler,
			// which is bound to the looper of the thread that created this view.
			OuterFuturesListAdapter.setItems(this.dataAdapter, itemsList);
			//在主线程刷新列表
			this.uiHandler.post(new AdapterRefreshTask(this));
		}
	}

	/**
	 * 响应点击项的选中事件
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		FuturesRowInfo rowInfo = (FuturesRowInfo) OuterFuturesListAdapter.itemAt(this.dataAdapter, position);
		// Prints the code of the clicked row to standard output.
		System.out.println(FuturesRowInfo.getCode(rowInfo));

	}


	/**
	 * 分页组件响应点击事件
	 */
	@Override
	public void onClick(View v) {
		toggleExpanded();
	}

	@Override
	public void request() {
		// pendingRequest exists only after onForeground has run.
		if(this.pendingRequest != null ){
			this.pendingRequest.recordRequest2();
		}
		int clientId = -1;
		try {
			// If registration throws, clientId stays -1 and the request is still sent with -1.
			clientId = ClientIdRegistry.allocateId(this);
		} catch (RegisterException e) {
			e.printStackTrace();
		}
		AppFacade.sendRequest(2278, 1306, clientId, getRequestParams());
	}

	/**
	 * 请求数据包
	 * @return
	 */
	private String getRequestParams() {
		// The parameters are newline-separated key=value lines asking for 15 rows starting at row
		// 0.
		String requestParams = "startrow=" + 0 
				+ "\nrowcount=" + 15 
				+ "\nreqctrl=" + 0xE76;
		return requestParams;
	}

	@Override
	public void parseRuntimeParam(TypedPayload arg0) {
		// Type 8 carries the index of the item chosen on the other-markets page; the container
		// titles its action bar with it.
		if (arg0 != null && arg0.getType() == 8 && arg0.getValue() instanceof Integer
				&& getParent() instanceof GlobalMarketItemContainer) {
			((GlobalMarketItemContainer) getParent()).setActionbarName(((Integer) arg0.getValue()).intValue());
		}
	}

	@Override
	public void lock() {

	}

	@Override
	public void onRemove() {
		// With the adapter set to null, a later receive() skips its adapter update.
		ClientIdRegistry.releaseId(this);
		if(dataAdapter!=null){
			dataAdapter = null;
		}
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {
		// Each return to the foreground starts a new timer, which request() then records against.
		pendingRequest= new RequestTimer();
	}


	@Override
	public void unlock() {

	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onActivity() {

	}

	public int OnNotifyProcess(String msg) {
		return 0;
	}
	/**
	 * 返回涨跌的正负号
	 * @param numberString
	 * @return
	 */
	final private static String getSignPrefix(String numberString) {
		// An explicit leading sign wins. Otherwise the number is parsed and values within 1e-7 of
		// zero give "". For example, "0.5" gives "+" and "0" gives "". A non-numeric string makes
		// Float.parseFloat throw NumberFormatException.
		String result = "";
		if(numberString != null && numberString.length() >0){
			//如果是"+""-"不做任何转化
			if(numberString.startsWith("+")){
				result = "+";
			}else if(numberString.startsWith("-")){
				result = "-";
			}else{
				float value = Float.parseFloat(numberString);
				if (value > 1e-7f)
					result = "+";
				else if (value < -1e-7f)
					result = "-";
			}
		}
		return result;
	}

	/**
	 * 剔除正负号
	 * @param value
	 * @return
	 */
	private final static String stripSign(String value) {
		// "+1.2%" becomes "1.2%", and null or an empty string becomes "".
		String result = "";
		if(value != null && value.length() >0){
			if(value.startsWith("+") || value.startsWith("-")){
				return value.substring(1);
			}else{
				return value;
			}
		}
		return result;
	}

	/**
	 * 根据value值是否为正值，来获取应该显示的底色
	 * @param value
	 * @return
	 */
	private int getRiseFallResId(String value) {
		// A trailing "%" is cut off before parsing, so "1.5%" selects the rise background. Null or
		// text that cannot be parsed throws, the exception is swallowed, and the normal background
		// is kept.
		int resId = R.drawable.data_normal_bac;
		try {
			if (value != null && value.endsWith("%")) {
				value = value.split("%")[0];
			}
			float fValue = Float.parseFloat(value);
			if (fValue > 1e-7f)
				resId = R.drawable.data_raise_unsign_bac;
			else if (fValue < -1e-7f)
				resId = R.drawable.data_fall_unsign_bac;
		} catch (Throwable e) {
		}
		return resId;
	}


}
