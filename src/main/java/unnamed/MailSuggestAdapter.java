/*
 * Adapter for mail address suggestions in a ForgetPasswordMail view: a fixed tip row at position
 * 0, then the filtered suggestions. MailSuggestFilter sets filteredSuggestions from suggestions.
 * Through FillSuggestionsTask and ClearSuggestionsTask it also rebuilds or empties suggestions,
 * and those classes share both package-visible lists with this adapter.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.evtanix.android.component.ForgetPasswordMail;
import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;
import java.util.List;

public class MailSuggestAdapter extends BaseAdapter implements Filterable
{
    public MailSuggestAdapter(ForgetPasswordMail mail, final MailSuggestCallback callback)
    {
         this.mail = mail;
    }
    
    @Override
    public int getCount()
    {
        // One extra row is counted for the tip: three filtered suggestions give 4, an empty list
        // still gives 1, and a null list gives 0, which hides the tip as well.
        return (filteredSuggestions != null) ? filteredSuggestions.size() + 1 : 0;
    }

    @Override
    public Object getItem(int position)
    {
          // Position 0 is the tip and returns null; position n maps to suggestion n-1, and
          // positions past the end also return null.
          return (filteredSuggestions != null && position > 0 && position <=  filteredSuggestions.size()) ? filteredSuggestions.get(position -1) : null;
    }

    @Override
    public long getItemId(int location)
    {
         return 0;
    }

    @Override
    public View getView(final int position, View existing_view, ViewGroup parent)
    {
        if (existing_view == null)
        {
            LayoutInflater inflater = LayoutInflater.from(mail.getContext());
            // 第一个参数对应一个textview
            existing_view = inflater.inflate(android.R.layout.simple_list_item_1, null);
        }

        TextView textView = (TextView) existing_view.findViewById(android.R.id.text1);
        textView.setTextColor(Color.BLACK);
        // Row 0 always shows the tip string resource instead of a suggestion.
        if (position == 0)
            textView.setText(mail.getContext().getResources().getString(R.string.mail_suffix_tip));
        else
        {
            if (filteredSuggestions != null)
                textView.setText(((String) filteredSuggestions.get(position - 1)).toString());
        }

        return existing_view;
    }

    @Override
    public Filter getFilter()
    {
        // The filter is created on the first call and the same instance is returned afterwards.
        if (filter == null)
        {
            filter = new MailSuggestFilter(this);
        }

        return filter;
    }

    final ForgetPasswordMail mail;
    ArrayList suggestions = new ArrayList();
    List filteredSuggestions = new ArrayList();

    private MailSuggestFilter filter;
}
