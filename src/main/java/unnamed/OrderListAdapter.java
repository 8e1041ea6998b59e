/*
 * Supplies OrderItem rows to an OrderList; each row is drawn as a single-choice row that shows the
 * item's label.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.evtanix.android.component.OrderList;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {
    /**
     * Raw list that holds only OrderItem, since add is the only way in; getOrder's cast relies on
     * that.
     */
    private ArrayList items = new ArrayList();
    final OrderList listView;
	 
	@Override
	public Object getItem(int position) {
		return this.getOrder(position);
	}

	
	public OrderListAdapter(OrderList paramOrderList){
		listView=paramOrderList;
	}
	
	
  /**
   * Observers are not notified here, so the list redraws only on the next add or
   * notifyDataSetChanged call.
   */
  public void clear() {
    this.items.clear();
  }
  
  public void add(OrderItem itemObject) {
    if (itemObject != null) {
      this.items.add(itemObject);
      notifyDataSetChanged();
    }
  }
  
  public int getCount() {
    return this.items.size();
  }
  
  public OrderItem getOrder(int paramInt) {
    return (OrderItem)this.items.get(paramInt);
  }
  
  public long getItemId(int paramInt) {
    return paramInt;
  }
  
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
    View localView;
    // A recycled row is reused as it is; only a null convertView inflates the platform
    // single-choice layout, whose root is the CheckedTextView cast below.
    if (paramView == null) {
      localView = LayoutInflater.from(this.listView.getContext()).inflate(android.R.layout.simple_list_item_single_choice, null);
    }else{
    	localView=paramView;
    }
    ((CheckedTextView)localView).setText(getOrder(paramInt).getLabel());
    return localView;
  }
}
