package unnamed;

import android.os.Message;

import com.evtanix.android.component.HQStockSearch;

import java.util.ArrayList;

/**
 * Background thread that runs StockSearch.search for a keyword and sends the result to
 * HQStockSearch's event handler: what 1003 for a null or empty list, 1002 otherwise. Results are
 * sent only when the thread's numeric name equals HQStockSearch's current thread sequence, so
 * older searches are dropped.
 */
public class SearchThread extends Thread
{
	public SearchThread(HQStockSearch search, final String keyword)
	{
		this.search = search;
		this.keyword = keyword;
	}

    public void run()
    {
        ArrayList slist = StockSearch.search(keyword);
        // 线程名为搜索序号, 只有最新一次搜索的结果才发送
        int id = Integer.parseInt(getName());
        if (id == HQStockSearch.getThreadSeq(search))
        {
        	Message msg = HQStockSearch.getEventHandler(search).obtainMessage();
            if (slist == null || slist.size() == 0)
            {
                msg.what = 1003;
                msg.obj = slist;
            }
            else
            {
                msg.what = 1002;
                msg.obj = slist;
            }
            HQStockSearch.getEventHandler(search).sendMessage(msg);
        }
    }
    
    final HQStockSearch search;
    final String keyword;
}
