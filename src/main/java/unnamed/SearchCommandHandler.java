/*
 * Dispatches search view commands by message code. Code 1 shows app info, 2 shows the app settings
 * dialog, and 3 shows msg.obj as a centered toast with duration 4000. Other codes do nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.HXStockSearchView;

public class SearchCommandHandler extends Handler {
   final HXStockSearchView searchView;

   public SearchCommandHandler(HXStockSearchView view) {
      this.searchView=view;
   }

   @Override
   public void handleMessage(Message msg) {
      switch (msg.what) {
      case 1:
         HXStockSearchView.showAppInfo(this.searchView);
         break;
      case 2:
         HXStockSearchView.showAppSetDialog(this.searchView);
         break;
      case 3:
         // Code 3 expects a String in msg.obj, or this cast throws.
         String str = (String) msg.obj;
         CustomToast toast = CustomToast.showDefault(this.searchView
               .getContext(), str, 4000, 0);
         // Gravity 17 is CENTER, both horizontal and vertical.
         toast.setGravity(17);
         toast.show();
      default:
         break;
      }
   }
}
