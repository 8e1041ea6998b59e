/*
 * Scheduler job that refreshes the login page cache only when the manager reports that a refresh
 * is due.
 */
package unnamed;

import android.content.Context;

class LoginCacheTask implements Runnable {

    final Context context;
    final InformationCacheManager m;

    LoginCacheTask(InformationCacheManager m,Context context) {
    	this.m = m;
        this.context = context;
    }

    @Override
    public void run() {
    	if(m.needsLoginCacheRefresh(context)) {
    		m.refreshLoginCache(context);
    	}
    }
}
