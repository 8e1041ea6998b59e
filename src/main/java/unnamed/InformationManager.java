/*
 * Runs at most one HTTP request at a time on a RequestThread and relays its status codes and
 * parsed result to the listeners. requestByPolicy decides under the lock whether to start a
 * thread. A shared static Timer fires RequestTimeoutTask after TIMEOUT milliseconds, and
 * RequestThread clears currentUrl and pendingUrl when it ends.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class InformationManager {

	static final int STATUS_INITIAL = 0;
	static final int STATUS_WORKING = 1;
	static final int STATUS_FREE = 2;
	@SuppressWarnings("unused")
	static final int STATUS_TIMEOUT = 3;
	static final int STATUS_FAILED = 4;
	static final int STATUS_TIMEOUTCOMPLETE = 5;
	Thread requestThread;
	String tag;
	int status;
	private LoadingDialog pendingRequest;
	/**
	 * Shared by all instances and created by the first constructor call, so every timeout task
	 * runs on the same timer thread.
	 */
	private static Timer timer;
	private RequestTimeoutTask timeoutTask;
	private List listeners;
	private Context context;
	private byte[] lock = new byte[]{};
	//lock protected
	String currentUrl = null;
	String pendingUrl = null;
	private static final int TIMEOUT = 20000;
	
	public InformationManager(Context context,String tag){
		this.context = context;
		this.tag = tag;
		this.status = STATUS_INITIAL;
		if(timer==null)
			timer = new Timer("InformationUtil");
	}
	/**
	 * The list is created on first use and accepts duplicates, so a listener added twice is
	 * notified twice.
	 */
	public void addListener(InfoStatusListener l){
		if(listeners==null)
			listeners = new ArrayList();
		listeners.add(l);
	}
	
	public void removeListener(InfoStatusListener l){
		if(listeners!=null&&listeners.contains(l))
			listeners.remove(l);
	}
	
	/**
	 * status is stored before the listeners run. They are called on whichever thread reports,
	 * either the request thread or the timer thread.
	 */
	void notifyStatus(int status){
		this.status = status;
		if(listeners!=null){
			Iterator i=listeners.iterator();
			while(i.hasNext()){
				InfoStatusListener l = (InfoStatusListener)i.next();
				l.changeInfoStatus(status);
			}
		}
	}
	
	void notifyStruct(JsonValue struct){
		if(listeners!=null){
			Iterator i=listeners.iterator();
			while(i.hasNext()){
				InfoStatusListener l = (InfoStatusListener)i.next();
				l.handleStruct(struct);
			}
		}
	}
	
	  public void requestByPolicy(String requestUrl,TreeParser parser) {
	    AppLog.logDebug(tag,"entry requestByPolicy");
	    AppLog.logError("requestUrl=", requestUrl);
	    //policy check
	    synchronized (lock) {
	      if(currentUrl!=null && !"".equals(currentUrl)){
	        pendingUrl = requestUrl;
	      }else{
	        currentUrl = requestUrl;
	      }
	    // These reads of status and pendingUrl happen under the lock. A new thread starts when
	    // idle and nothing differs, or when the pending URL differs from the current one.
	    if ((status != STATUS_WORKING && pendingUrl == null)
	        || (status != STATUS_WORKING && pendingUrl != null && !pendingUrl
	            .equals(currentUrl))) {
	      // Setting WORKING inside the lock makes a second call during this request take the
	      // pending branch without starting another thread.
	      status = STATUS_WORKING;
	      requestThread = new RequestThread(this, requestUrl, parser);
	      requestThread.start();
		}
	    }
	}
	
	final void cancelRequest(){
		if(pendingRequest!=null){
			try {
				pendingRequest.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			pendingRequest = null;
		}
	}

	final void scheduleTimeout(){
		if(timer!=null){
			// A TimerTask can be scheduled only once, so each request gets a new one.
			timeoutTask = new RequestTimeoutTask(this);
			try {
				timer.schedule(timeoutTask, TIMEOUT);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	
	final void cancelTimeout(){
		if(timeoutTask!=null){
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}
	
}
