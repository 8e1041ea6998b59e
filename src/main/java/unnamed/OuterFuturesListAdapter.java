/*
 * Adapts a mixed list for OuterFuturesListView: String entries become separator rows and
 * FuturesRowInfo entries become data rows with code, price, a switchable text and a rise/fall
 * indicator. Items come in through the static setItems, and the view's expanded flag picks each
 * row's text. Only data rows are enabled.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.component.OuterFuturesListView;
import com.evtanix.plat.androidTV.R;

import java.util.List;

public class OuterFuturesListAdapter extends BaseAdapter {

	final OuterFuturesListView listView;
	private List items;

	private OuterFuturesListAdapter(OuterFuturesListView view) {
		listView = view;
	}

	/**
	 * The AdapterRefreshTask argument is ignored.
	 */
	public OuterFuturesListAdapter(OuterFuturesListView view,
			AdapterRefreshTask adapterrefreshtask) {
		this(view);
	}

	/**
	 * Static accessors let the owning view reach the private item lookup and item list.
	 */
	public static Object itemAt(OuterFuturesListAdapter adapter, int position) {
		return adapter.getItemAt(position);
	}

	public static List setItems(OuterFuturesListAdapter adapter, List items) {
		adapter.items = items;
		return items;
	}

	public boolean isEnabled(int position) {
		return getItemViewType(position) == 1;
	}

	public int getItemViewType(int position) {
		Object obj = getItemAt(position);
		// Type 1 only for FuturesRowInfo; a String, null or any other object gives 0, which
		// getView treats as a separator and casts to String.
		return !(obj instanceof String) && (obj instanceof FuturesRowInfo) ? 1
				: 0;
	}

	public int getViewTypeCount() {
		return 2;
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public Object getItem(int i) {
		// With items null or empty this returns null; otherwise the index goes straight to the
		// list.
		return getCount() <= 0 ? null : items.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	private Object getItemAt(int i) {
		return getCount() <= 0 ? null : items.get(i);
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		Object obj = getItemAt(i);
		switch (getItemViewType(i)) {
		case 0:
			String s = (String) obj;
			if (view == null)
				view = View.inflate(listView.getContext(),
						R.layout.view_list_item_separator, null);
			((TextView) view).setText(s);
			break;

		case 1:
			FuturesRowInfo futuresrowinfo = (FuturesRowInfo) obj;
			if (view == null)
				view = View.inflate(listView.getContext(),
						R.layout.view_simple_table_item, null);
			TextView textview = (TextView) view
					.findViewById(R.id.view_simple_table_item_name);
			if (futuresrowinfo.code != null)
				textview.setText(futuresrowinfo.code);
			TextView textview1 = (TextView) view
					.findViewById(R.id.view_simple_table_item_price);
			// A missing or empty price shows the default placeholder.
			if (futuresrowinfo.price == null
					|| futuresrowinfo.price.length() == 0)
				textview1.setText(R.string.default_value);
			else
				textview1.setText(futuresrowinfo.price);
			// The row's index field is used directly as the text colour.
			textview1.setTextColor(futuresrowinfo.index);
			TextView textview2 = (TextView) view
					.findViewById(R.id.view_simple_table_item_switch0);
			String s1 = futuresrowinfo
					.getTextFor(OuterFuturesListView.isExpanded(listView));
			if (s1 == null || s1.length() == 0)
				textview2.setText(R.string.default_value);
			else
				textview2.setText(s1);
			TextView textview3 = (TextView) view
					.findViewById(R.id.view_simple_table_item_sign0);
			textview3.setText(futuresrowinfo.market);
			// Market plus shown text form the key for the rise/fall drawable; e.g. market "A" and
			// text "1.2" give "A1.2".
			String s2 = (new StringBuilder())
					.append(futuresrowinfo.market)
					.append(s1)
					.toString();
			View riseFallView = view.findViewById(R.id.view_simple_table_item_zhangfu);
			riseFallView.setBackgroundDrawable(listView.getContext().getResources()
					.getDrawable(OuterFuturesListView.getRiseFallResId(listView, s2)));
			// Clicks on the indicator go to the list view itself.
			riseFallView.setOnClickListener(listView);
			break;

		default:
			break;
		}
		return view;
	}
}
