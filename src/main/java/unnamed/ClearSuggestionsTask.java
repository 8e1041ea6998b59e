/*
 * Runnable that MailSuggestFilter posts when the input is empty; it empties the adapter's raw and
 * filtered suggestion lists, skipping either one that is null.
 */
package unnamed;

class ClearSuggestionsTask implements Runnable
{
    ClearSuggestionsTask(MailSuggestFilter filter)
    {
        this.filter = filter;
    }

    @Override
    public void run()
    {
        if (filter.adapter.suggestions != null)
            filter.adapter.suggestions.clear();
        if (filter.adapter.filteredSuggestions != null)
            filter.adapter.filteredSuggestions.clear();
    }

    final MailSuggestFilter filter;
}
