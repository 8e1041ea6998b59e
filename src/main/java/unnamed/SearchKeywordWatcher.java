package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtanix.android.component.StockSearch;

/**
 * Watches the search input and passes the text to the owner as the keyword.
 */
public class SearchKeywordWatcher implements TextWatcher {
    
    final StockSearch owner;

    public SearchKeywordWatcher(StockSearch component) {
        owner = component;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
        // This runs once each edit is applied, so the keyword is the text as it now stands.
        StockSearch.setKeyword(owner,s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        
    }

}
