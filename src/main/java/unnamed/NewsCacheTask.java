/*
 * First scheduled news job: it refreshes the news cache once, and is skipped when the manager
 * disallows connections.
 */
package unnamed;

import android.content.Context;

class NewsCacheTask implements Runnable {

    final Context context;
    final InformationCacheManager m;

    NewsCacheTask(InformationCacheManager m, Context context) {
    	this.m = m;
        this.context = context;
    }

    @Override
    public void run() {
    	if(m.isConnectionAllowed()){
    		m.refreshNewsCache(context);
    	}
    }
}
