/*
 * Posted by ImageClickListener after an add tap; looks up the adapter's list item at the
 * listener's index and marks it selected if it exists and is not already.
 */
package unnamed;

class ClearFlagRunnable implements Runnable {
   final ImageClickListener parent;

   ClearFlagRunnable(ImageClickListener listener) {
      this.parent = listener;
   }

   @Override
   public void run() {
      ListItem item = (ListItem) this.parent.owner.items
            .get(this.parent.index);
      if ((item != null) && (item.selected == false)) {
         item.selected = true;
      }
   }
}
