/*
 * When the popup is dismissed, clears focus from the HQStockSearch input field and empties its
 * text; nothing happens if the field is null.
 */
package unnamed;

import android.widget.PopupWindow;

import com.evtanix.android.component.HQStockSearch;

public class SearchDismissListener implements PopupWindow.OnDismissListener
{
	public SearchDismissListener(HQStockSearch search)
	{
		this.search = search;
	}
    public void onDismiss()
    {
    	if (HQStockSearch.getInputEdit(search) != null)
    	{
	    	HQStockSearch.getInputEdit(search).clearFocus();
	        HQStockSearch.getInputEdit(search).setText("");
    	}
    }
    final HQStockSearch search;
}
