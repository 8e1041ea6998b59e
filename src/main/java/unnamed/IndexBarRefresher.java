/*
 * Runnable that sends a message with what 1 to the index bar's update handler;
 * IndexBarModelHandler answers that code by refreshing the marquee.
 */
package unnamed;

import android.os.Message;

import com.evtanix.android.component.IndexBarHandle;

public class IndexBarRefresher implements Runnable {
   final IndexBarHandle indexBar;

   public IndexBarRefresher(IndexBarHandle indexBarHander) {
      indexBar = indexBarHander;
   }

   @Override
   public void run() {
      Message message = new Message();
      message.what = 1;
      IndexBarHandle.getUpdateHandler(indexBar).sendMessage(message);
   }
}
