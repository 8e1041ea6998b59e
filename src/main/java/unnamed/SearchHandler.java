package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.HQStockSearch;

import java.util.ArrayList;

/**
 * Handler for HQStockSearch events, using the what codes that SearchTextWatcher and SearchThread
 * send. 1001 carries a key and starts doSearch, 1002 pushes a result list, and 1003 pushes an
 * empty or null list and then calls toastNoResult.
 */
public class SearchHandler extends Handler
{
	public SearchHandler(HQStockSearch search)
	{
		this.search = search;
	}

    public void handleMessage(final Message msg)
    {
        switch (msg.what)
        {
        case 1002:
            ArrayList list = (ArrayList) msg.obj;
            HQStockSearch.pushSearchResults(search, list);
            break;
        case 1003:
            ArrayList list2 = (ArrayList) msg.obj;
        	HQStockSearch.pushSearchResults(search, list2);
            HQStockSearch.toastNoResult(search);
            break;
        case 1001:
            // msg.obj must be non-null here, or toString throws.
            String key = msg.obj.toString();
            HQStockSearch.doSearch(search, key);
            break;
        }
    }
    
    final HQStockSearch search;
}
