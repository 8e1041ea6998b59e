/*
 * One search result row holding a title, subtitle, summary and a selected flag; ClearFlagRunnable
 * sets the flag after the row's add icon is tapped.
 */
package unnamed;

class ListItem {
   final SearchResultAdapter owner;
   CharSequence summary;
   CharSequence subtitle;

   public ListItem(SearchResultAdapter adapter,boolean selected, CharSequence title,
         CharSequence subtitle,
         CharSequence summary) {
      this.owner = adapter;
      this.selected = selected;
      this.subtitle = subtitle;
      this.summary = summary;
      this.title = title;
   }

   boolean selected;

   CharSequence title;
}
