package unnamed;

import android.database.Cursor;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.evtanix.android.component.HQStockSearch;

/**
 * Text watcher that debounces stock searches. Each edit first cancels any pending 1001 message.
 * Empty text shows the search history from a fresh cursor, and a one-character key does nothing.
 * Two exact keys open the info dialog or toggle debug logging. Any other key is sent as a 1001
 * message after 500 ms.
 */
public class SearchTextWatcher implements TextWatcher
{
	public SearchTextWatcher(HQStockSearch search)
	{
		this.search = search;
	}

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void afterTextChanged(Editable s)
    {
        // Removing first means only the last edit within 500 ms survives: typing "ab" and then
        // "abc" quickly searches only "abc".
        HQStockSearch.getEventHandler(search).removeMessages(1001);
        String key = s.toString();
        if (TextUtils.isEmpty(s))
        {
            Cursor cursor = HQStockSearch.getSearchLogCursor();
            HQStockSearch.getHistoryAdapter(search).changeCursor(cursor);
            HQStockSearch.getHistoryList(search).setAdapter(HQStockSearch.getHistoryAdapter(search));
        }
        else if (key.length() != 1)
        {
            // These keys are matched exactly, and they never trigger a search.
            if (key.equals("*#06#"))
            {
                HQStockSearch.showInfoDialogOf(search);
            }
            else if (key.toString().toLowerCase().equals("setlog"))
            {
                AppLog.toggleDebugLog();
            }
            else
            {
                // 延迟搜索, 输入停顿后再查询
                Message msg = HQStockSearch.getEventHandler(search).obtainMessage();
                msg.what = 1001;
                msg.obj = key;
                // The message is sent to the handler from getEventHandler, where a what of 1001
                // leads to doSearch.
                HQStockSearch.getEventHandler(search).sendMessageDelayed(msg, 500);
            }
        }
    }
    
    final HQStockSearch search;
}
