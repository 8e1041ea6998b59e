package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evtanix.android.component.HQStockSearch;

/**
 * Focus listener for the stock search input that shows or hides the soft keyboard as focus
 * changes.
 */
public class SearchFocusListener implements View.OnFocusChangeListener
{
	public SearchFocusListener(HQStockSearch search)
	{
		this.search = search;
	}
    public void onFocusChange(View view, boolean hasFocus)
    {
        InputMethodManager imm = (InputMethodManager) search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null && hasFocus)
        {
            // Gaining focus toggles the soft input rather than forcing it to show.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        else if (imm != null && !hasFocus && imm != null)
        {
            // Losing focus hides the keyboard for the input field's window, then clears any
            // completions shown for the search view.
            imm.hideSoftInputFromWindow(HQStockSearch.getInputEdit(search).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm.displayCompletions(search, null);
        }
    }
    final HQStockSearch search;
}
