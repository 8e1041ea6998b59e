/*
 * Filter behind MailSuggestAdapter that turns typed text into mail suggestions. Text without "@"
 * posts a FillSuggestionsTask to rebuild the list and reports the list as it stands now. Text with
 * "@" keeps suggestions that start with it, or that have a space-separated word starting with it.
 * Empty or null text posts a ClearSuggestionsTask. publishResults then replaces the adapter's
 * filtered list with the result.
 */
package unnamed;

import android.widget.Filter;

import com.evtanix.android.component.ForgetPasswordMail;

import java.util.ArrayList;
import java.util.List;

class MailSuggestFilter extends Filter
{
    MailSuggestFilter(MailSuggestAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint)
    {
        FilterResults result = new FilterResults();
        if (constraint != null && constraint.length() != 0)
        {
            // 执行过滤
            String constraint_string = constraint.toString().toLowerCase();
            // 不包含@则填充提示
            if (!constraint_string.contains("@"))
            {
                // The lowercased text is posted, so the suggestions built from it are lowercase;
                // building happens later on the handler's thread.
                ForgetPasswordMail.getPostHandler(adapter.mail).post(new FillSuggestionsTask(this, constraint_string));
                // The result is the same list object the posted task refills, so the count taken
                // here is the size before that task runs.
                result.values = adapter.suggestions;
                result.count = adapter.suggestions.size();
            }
            else
            {
                ArrayList suggestions = adapter.suggestions;
                int count = suggestions.size();
                ArrayList filteredSuggestions = new ArrayList(count);
                // Example: with suggestions "joe" and "joe@x" and input "joe@", only "joe@x"
                // passes, because "joe" does not start with the input.
                for (int i = 0; i < count; i++)
                {
                    String suggestion = (String) suggestions.get(i);
                    String suggestion_string = suggestion.toString().toLowerCase();
                    // if item startsWith the input, add it to the result list
                    if (suggestion_string.startsWith(constraint_string))
                        filteredSuggestions.add(suggestion);
                    else
                    {
                        // otherwise match the input against each space-separated word
                        String[] split_suggestion = suggestion_string.split(" ");

                        for (String text : split_suggestion)
                        {
                            if (text.startsWith(constraint_string))
                            {
                                filteredSuggestions.add(suggestion);
                                // Stop at the first matching word so one suggestion is added at
                                // most once.
                                break;
                            }
                        }
                    }
                }

                result.values = filteredSuggestions;
                result.count = filteredSuggestions.size();
            }
        }
        else
        {
            // Both lists are emptied by the posted task, and the adapter is notified now as well
            // as when results are published.
            ForgetPasswordMail.getPostHandler(adapter.mail).post(new ClearSuggestionsTask(this));
            adapter.notifyDataSetChanged();

            result.values = adapter.suggestions;

            // When suggestions is null, the count stays 0, so publishResults invalidates the
            // adapter.
            if (adapter.suggestions != null)
                result.count = adapter.suggestions.size();
        }
        return result;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results)
    {
        // filteredSuggestions may become null here when suggestions was null; getCount then
        // returns 0.
        adapter.filteredSuggestions = (List) results.values;
        // A positive count notifies a data change; zero invalidates the adapter instead.
        if (results.count > 0)
            adapter.notifyDataSetChanged();
        else
            adapter.notifyDataSetInvalidated();
    }

    final MailSuggestAdapter adapter;
}
