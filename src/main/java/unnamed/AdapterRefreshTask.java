/*
 * Runnable that tells the list view's data adapter to redraw its rows, and does nothing while the
 * list has no adapter.
 */
package unnamed;

import com.evtanix.android.component.OuterFuturesListView;

public class AdapterRefreshTask implements Runnable {
	
	final OuterFuturesListView listView;
	
    public AdapterRefreshTask(OuterFuturesListView paramOuterFuturesListView){
    	listView=paramOuterFuturesListView;
    }

  public void run(){
	  
	  
	  
	  
	        if ( OuterFuturesListView.getDataAdapter(this.listView) != null)
	    	  OuterFuturesListView.getDataAdapter(this.listView).notifyDataSetChanged();
	return;
	  
  }
  
}
