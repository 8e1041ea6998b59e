package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.evtanix.android.component.HQStockSearch;

/**
 * Item click listener that turns the clicked row into a SecurityInfo and selects it in
 * HQStockSearch. The history list's current adapter decides where the row comes from. A
 * SearchHistoryAdapter row is rebuilt from its code and name. A SecurityResultAdapter item already
 * is a SecurityInfo and is passed to AppFacade.saveInBackground before selection. With any other
 * adapter, or a null one, the click does nothing.
 */
public class SearchItemClickListener implements AdapterView.OnItemClickListener
{
	public SearchItemClickListener(HQStockSearch search)
	{
		this.search = search;
	}
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
    	ListAdapter listAdapter = HQStockSearch.getHistoryList(search).getAdapter();
        if (listAdapter != null && listAdapter instanceof SearchHistoryAdapter && HQStockSearch.getHistoryAdapter(search) != null)
        {
            // Name and code come from the history adapter held by HQStockSearch, at the clicked
            // position.
            String stockName = HQStockSearch.getHistoryAdapter(search).getNameAt(position);
            String stockCode = HQStockSearch.getHistoryAdapter(search).getCodeAt(position);
            SecurityInfo sinfo = new SecurityInfo(stockCode, stockName);
            HQStockSearch.selectStock(search, sinfo);
        }
        else if (listAdapter != null && listAdapter instanceof SecurityResultAdapter && HQStockSearch.getSearchAdapter(search) != null)
        {
        	SecurityInfo sinfo = (SecurityInfo) listAdapter.getItem(position);
            AppFacade.saveInBackground(sinfo);
            HQStockSearch.selectStock(search, sinfo);
        }
    }
    final HQStockSearch search;
}
