/*
 * Periodic news job scheduled by refreshNewsCache. It repeats the connection check and the
 * refresh, which may schedule the next run.
 */
package unnamed;

import android.content.Context;

class NewsRefreshTask implements Runnable {

    final Context context;
    final InformationCacheManager m;

    NewsRefreshTask(InformationCacheManager m,Context context) {
    	this.m = m;
        this.context = context;
    }

    @Override
    public void run() {
    	if(m.isConnectionAllowed()) {
    		m.refreshNewsCache(context);
    	}
    }
}
