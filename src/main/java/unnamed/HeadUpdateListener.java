/*
 * Callback that receives the head image once UserInfo has resolved it.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface HeadUpdateListener {
   public void onUpdateHead(Drawable headDrawable);
}
