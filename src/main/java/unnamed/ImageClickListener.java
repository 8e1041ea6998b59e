/*
 * Handles a tap on a search result's add icon. The keyword is always passed to the search view's
 * addStockToGroup. Only when the tapped view is an ImageView does the icon change to the adapter's
 * added drawable, its click listener get removed and a ClearFlagRunnable get posted to mark that
 * row selected.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.evtanix.android.component.HXStockSearchView;

class ImageClickListener implements View.OnClickListener {
   final SearchResultAdapter owner;
   final String keyword;
   final int index;

   final ImageView imageView;

   ImageClickListener(SearchResultAdapter adapter, String keyword, ImageView imageView, int index) {
      this.owner = adapter;
      this.keyword = keyword;
      this.imageView = imageView;
      this.index = index;
   }

   @Override
   public void onClick(View view) {
      HXStockSearchView.addStockToGroup(this.owner.view, this.keyword);
      if (view instanceof ImageView) {
         this.imageView.setImageDrawable(this.owner.addedDrawable);
         // With the listener gone, a second tap on the same icon cannot add the keyword again.
         view.setOnClickListener(null);

         this.owner.view.post(new ClearFlagRunnable(this));
      }
   }
}
