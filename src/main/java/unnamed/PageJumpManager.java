/*
 * Keeps page jump listeners in registration order and calls each one on notifyPageJump, then logs
 * the page id.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PageJumpManager{
	
	List listeners;

	public void addListener(PageJumpListener pageJumpListener) {
		if(listeners == null){
			listeners = new ArrayList();
		}
		// Checks membership with equals through contains, so adding the same listener twice keeps
		// one entry.
		if(!listeners.contains(pageJumpListener)){
			listeners.add(pageJumpListener);
		}
	}
	
	public void notifyPageJump(int currentPageId){
		if(listeners != null){
			for(Iterator it = listeners.iterator(); it.hasNext();){
				((PageJumpListener) it.next()).onPageJump(currentPageId);
			}
		}
		AppLog.logError("PageJumpManager", "------------------->pageJump " + currentPageId);
	}

}
