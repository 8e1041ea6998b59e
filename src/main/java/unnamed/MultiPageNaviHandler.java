/*
 * On message 1, switches the navigation bar to one page, inflating that page's layout the first
 * time it is shown and reusing the cached view after that.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evtanix.android.component.MultiPageQueueNaviBar;

public class MultiPageNaviHandler extends Handler {
    final MultiPageQueueNaviBar navBar;

    public MultiPageNaviHandler(MultiPageQueueNaviBar paramMultiPageQueueNaviBar) {
    	navBar = paramMultiPageQueueNaviBar;
    }

  
  public void handleMessage(Message paramMessage)	{

	  switch(paramMessage.what)
	  {
	  case 1:
		  // A missing key reads as 0; the index must lie within both the view array and the
		  // resource array.
		  int i=   paramMessage.getData().getInt("navi_index");
	      // inflate the page lazily on first use
	      if (MultiPageQueueNaviBar.getNaviViews(this.navBar)[i] == null)
	        {
	          // The bar's context must be an Activity, or this cast fails.
	          LayoutInflater localLayoutInflater = ((Activity)this.navBar.getContext()).getLayoutInflater();
	          MultiPageQueueNaviBar.getNaviViews(this.navBar)[i] = localLayoutInflater.inflate(MultiPageQueueNaviBar.getResIds(this.navBar)[i], null);
	        }

	      if (MultiPageQueueNaviBar.getNaviViews(this.navBar)[i] != null)
	        {
	          this.navBar.removeAllViews();
	          // -1 is MATCH_PARENT, so the page fills the bar.
	          this.navBar.addView(MultiPageQueueNaviBar.getNaviViews(this.navBar)[i],new LinearLayout.LayoutParams(-1, -1));
	        }
			  
		   return;
	  default:
		   return;
	  }
	  
	  
  }
}
