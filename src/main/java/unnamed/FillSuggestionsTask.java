/*
 * Rebuilds the mail adapter's suggestions from typed text and then notifies the adapter. The list
 * holds the text itself, followed by the text joined with "@" to each suffix from
 * ForgetPasswordMail. MailSuggestFilter posts this task when the input has no "@".
 */
package unnamed;

import com.evtanix.android.component.ForgetPasswordMail;

import java.util.ArrayList;

class FillSuggestionsTask implements Runnable
{
    FillSuggestionsTask(MailSuggestFilter filter, String constraint)
    {
        this.filter = filter;
        this.string = constraint;
    }

    @Override
    public void run()
    {
        if (filter.adapter.suggestions != null)
            filter.adapter.suggestions.clear();

        // Starting at -1 adds one pass for the bare text. With suffixes {"x","y"} and text "joe",
        // the list becomes joe, joe@x, joe@y.
        for (int i = -1; i < ForgetPasswordMail.getMailSuffixes(filter.adapter.mail).length; i++)
        {
            if (filter.adapter.suggestions == null)
                filter.adapter.suggestions = new ArrayList();

            // if 'i' == -1, just add this string
            if (i == -1)
                filter.adapter.suggestions.add(string);
            else
                // otherwise, add suggestion using suffix
                filter.adapter.suggestions.add(string + "@" + ForgetPasswordMail.getMailSuffixes(filter.adapter.mail)[i]);
        }

        filter.adapter.notifyDataSetChanged();
    }

    final MailSuggestFilter filter;
    final String string;
}
