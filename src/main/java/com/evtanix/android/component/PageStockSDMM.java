/*
 * Hosts two stock child views and a web cover page, and shows either the children or the cover
 * depending on the logged-in user. The choice comes from the user's sid string. A user who is not
 * an Mt user and has a '1' at index 12 sees the children; otherwise the cover and btnWYDG are
 * shown. Lifecycle, lock, data and request calls go to both children in the same order, each
 * null-checked. A clear that arrives while the page is in the background is held in pageState and
 * carried out on the next onForeground. Progress dialogs are driven by messages sent to the
 * handler, and the static accessors let helper classes read and set the shared fields.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.plat.androidTV.R;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.AppFacade;
import unnamed.CachedResult;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.PageWebViewClient;
import unnamed.ProgressDialogHandler;
import unnamed.SessionListener;
import unnamed.TypedPayload;
import unnamed.UserInfo;

public class PageStockSDMM extends LinearLayout implements PageComponent, PageDataReceiver, SessionListener {
    private StockSDMM sdmmView;
    private StockMMDL mmdlView;
    private WebView coverView;
    private Button btnWYDG;
    // 页面状态：1 前台，2 后台时已被清理，3 后台
    private int pageState;
    /**
     * Stored and read only through setExecutor and getExecutor; this class never creates or starts
     * it.
     */
    private ScheduledExecutorService scheduler = null;
    /**
     * Together with delayUnit, this is the delay exposed through getDelay and getDelayUnit, 200 ms
     * unless changed elsewhere.
     */
    private long delayMillis = 200;
    private TimeUnit delayUnit = TimeUnit.MILLISECONDS;
    private boolean refreshScheduled = false;
    /**
     * Set by the user-change callbacks; onForeground loads the cover URL only while this is true
     * and urlLoaded is false.
     */
    private boolean coverNeeded = false;
    /**
     * Set through setArticleLoaded, and reset to false when a user change calls for the cover, so
     * that the URL is loaded again.
     */
    private boolean urlLoaded = false;
    /**
     * Read and written only through isProgressShow and setProgressShown; this class just holds it.
     */
    private boolean progressShown = false;
    /**
     * Receives the what 13 and what 15 messages built by sendProgressMessage and
     * sendRefreshMessage.
     */
    public Handler handler = new ProgressDialogHandler(this);

    // Accessors used by PageWebViewClient, ProgressDialogHandler and the progress tasks
    public static void showProgress(PageStockSDMM page, String title, String body) {
        page.sendProgressMessage(title, body);
    }

    public static void hideProgress(PageStockSDMM page) {
        page.sendRefreshMessage();
    }

    public static void setExecutor(PageStockSDMM page, ScheduledExecutorService executor) {
        page.scheduler = executor;
    }

    public static ScheduledExecutorService getExecutor(PageStockSDMM page) {
        return page.scheduler;
    }

    public static long getDelay(PageStockSDMM page) {
        return page.delayMillis;
    }

    public static TimeUnit getDelayUnit(PageStockSDMM page) {
        return page.delayUnit;
    }

    public static boolean isProgressShow(PageStockSDMM page) {
        return page.progressShown;
    }

    public static void setProgressShown(PageStockSDMM page, boolean shown) {
        page.progressShown = shown;
    }

    public static void setArticleLoaded(PageStockSDMM page, boolean loaded) {
        page.urlLoaded = loaded;
    }

    /**
     * Posts what 13 with the body in the bundle under key progressDialigBody; the message
     * parameter is not put into the Message.
     */
    private void sendProgressMessage(String message, String handlerBody) {
        Message progressDialigMSG = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("progressDialigBody", handlerBody);
        progressDialigMSG.setData(bundle);
        progressDialigMSG.what = 13;
        this.handler.sendMessage(progressDialigMSG);
    }

    /**
     * Posts an empty what 15 message; this is what hideProgress sends.
     */
    private void sendRefreshMessage() {
        Message progressDialigMSG = new Message();
        progressDialigMSG.what = 15;
        this.handler.sendMessage(progressDialigMSG);
    }

    public PageStockSDMM(Context context) {
        super(context);
        // Subscribes to user name and sid changes as soon as the view is created.
        registerUserListener();
    }

    public PageStockSDMM(Context context, AttributeSet attr) {
        super(context, attr);
        registerUserListener();
    }

    /**
     * Does nothing when no user info exists yet.
     */
    private void registerUserListener(){
        UserInfo userInfo = AppFacade.getUserInfo();
        if (userInfo != null) {
            userInfo.addListener(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up by id, so the inflated layout must contain sdmm, mmdl and cover
        // views of these types.
        this.sdmmView = (StockSDMM) this.findViewById(R.id.sdmm);
        this.mmdlView = (StockMMDL) this.findViewById(R.id.mmdl);
        this.coverView=(WebView)this.findViewById(R.id.cover);
        // LOAD_CACHE_ELSE_NETWORK serves the cover from the WebView cache whenever a cached copy
        // exists, even a stale one.
        this.coverView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    	PageWebViewClient webViewClient=new PageWebViewClient(this, null);
    	this.coverView.setWebViewClient(webViewClient);
    	
        UserInfo userInfo=AppFacade.getUserInfo();
    	if(userInfo!=null){
    		userInfo.addListener(this);
    	}
    	// Order matters: loadCoverUrl checks the cover's visibility, which initChildrenVisible
    	// sets first.
    	this.initChildrenVisible();
    	this.loadCoverUrl();
    }

    private void loadCoverUrl(){
    	// A hidden or gone cover is never loaded, so users who see the children do not fetch the
    	// page.
    	if(this.isCoverVisible()){
    		this.coverView.loadUrl(getContext().getString(R.string.sdmm_cover_url));
    	}
    }
    private boolean isCoverVisible(){
    	return (this.coverView!=null&&this.coverView.getVisibility()==View.VISIBLE);
    }
    
    
    
    /**
     * Leaves every view unchanged when there is no user or the user is an Mt user; otherwise flag
     * 12 decides between the children and the cover.
     */
    public void initChildrenVisible(){
    	UserInfo userInfo=AppFacade.getUserInfo();
        if(userInfo!=null&&!userInfo.isMtUser()){
        	if(this.hasFlag(12)){
                if(this.sdmmView != null){
                	this.sdmmView.setVisibility(View.VISIBLE);
                }
                if(this.mmdlView != null){
                	this.mmdlView.setVisibility(View.VISIBLE);
                }
                if(this.coverView!=null){
                	this.coverView.setVisibility(View.GONE);
                }
                if(this.btnWYDG!=null){
                	// INVISIBLE keeps the button's space in the layout while the children are
                	// shown.
                	this.btnWYDG.setVisibility(View.INVISIBLE);
                }
        	}
        	else{
                if(this.sdmmView != null){
                	this.sdmmView.setVisibility(View.GONE);
                }
                if(this.mmdlView != null){
                	this.mmdlView.setVisibility(View.GONE);
                }
                if(this.coverView!=null){
                	this.coverView.setVisibility(View.VISIBLE);
                }
                if(this.btnWYDG!=null){
                	this.btnWYDG.setVisibility(View.VISIBLE);
                }
        	}
        }
    }
    
    public Button getBtnWYDG() {
		return btnWYDG;
	}

	/**
	 * The button is not looked up in the layout, so it must be set here before initChildrenVisible
	 * can change its visibility.
	 */
	public void setBtnWYDG(Button btnWYDG) {
		this.btnWYDG = btnWYDG;
	}

    /**
     * True only when the sid has '1' at the given index. For example, the 13-character sid
     * "0000000000001" with index 12 gives true, while a 12-character sid or a '0' at that position
     * gives false. A negative index, no user or a null sid also give false.
     */
    private boolean hasFlag(int index){
        boolean has=false;
        if(index>=0){
        	UserInfo userInfo=AppFacade.getUserInfo();
            String sid=null;
            if(userInfo!=null){
            	sid=userInfo.getSid();
            }
        	int length=(sid!=null?sid.length():0);
        	if(length>index&&sid.charAt(index)=='1'){
        		has=true;
        	}
        }
        return has;
    }
    
	@Override
	public void onNameChanged(String old, String value) {
        // coverNeeded is true unless the user exists, is not an Mt user and has flag 12. When it
        // is true, urlLoaded is cleared so that the next onForeground loads the cover again.
        this.coverNeeded=!this.isCoverAllowed();
        if(this.coverNeeded){
        	this.urlLoaded=false;
        }
	}

	@Override
	public void onSidChanged(String old, String sid) {
        // Same rule as onNameChanged; a new sid can turn flag 12 on or off.
        this.coverNeeded=!this.isCoverAllowed();
        if(this.coverNeeded){
        	this.urlLoaded=false;
        }
	}
	
	/**
	 * True for a user who is not an Mt user and has flag 12, which is the case where
	 * initChildrenVisible shows the children and hides the cover.
	 */
	private boolean isCoverAllowed(){
		UserInfo userInfo=AppFacade.getUserInfo();
		return (userInfo!=null&&!userInfo.isMtUser()&&this.hasFlag(12));
	}
	
    @Override
    public String getUserLicense() {
            return "PageStockSDMM";
    }

    @Override
    public boolean isMultiable(){
        return false;
    }

    @Override
    public void onPageFinishInflate(){
        if(this.sdmmView != null){        	
        	this.sdmmView.onPageFinishInflate();
        }
        if(this.mmdlView != null){
        	this.mmdlView.onPageFinishInflate();
        }
    }

    /**
     * Passes the same data to both children and always returns 0, whatever they return.
     */
    public int OnNotifyProcess(String data){
        if(this.sdmmView != null){
        	this.sdmmView.OnNotifyProcess(data);
        }
        if(this.mmdlView != null){
        	this.mmdlView.OnNotifyProcess(data);
        }
        return 0;
    }

    @Override
    public void onBackground() {
        // Marks state 3 before the children are told, so any clear from now on is deferred to
        // onForeground.
        this.pageState=3;
        if(this.sdmmView != null){
        	this.sdmmView.onBackground();
        }
        if(this.mmdlView != null){
        	this.mmdlView.onBackground();
        }
    }

    @Override
    public void onForeground() {
        // A clear that came in while in the background (state 2) is carried out now, before the
        // children are told they are in front.
        if(this.pageState == 2){
        	this.resetChildren();
        }
        this.pageState=1;
        // Visibility is checked again because the user's data may have changed while the page was
        // in the background.
        this.initChildrenVisible();
        // Reloads the cover only after a user change cleared urlLoaded and the cover is needed;
        // loadCoverUrl still skips it if the cover is not visible.
        if(this.coverNeeded&&!this.urlLoaded){
        	this.loadCoverUrl();
        }
        if(this.sdmmView != null){
        	this.sdmmView.onForeground();
        }
        if(this.mmdlView != null){
        	this.mmdlView.onForeground();
        }
    }

    @Override
    public void onRemove(){
        if(this.sdmmView != null){
        	this.sdmmView.onRemove();
        }
        if(this.mmdlView != null){
        	this.mmdlView.onRemove();
        }
    	// Unsubscribes from user changes so a removed page gets no more callbacks.
    	UserInfo userInfo=AppFacade.getUserInfo();
    	if(userInfo!=null){
    		userInfo.removeListener(this);
    	}
    }


    @Override
    public void onActivity(){
            this.clear();
    }

    @Override
    public void lock(){
        if(this.sdmmView != null){
        	this.sdmmView.lock();
        }
        if(this.mmdlView != null){
        	this.mmdlView.lock();
        }
    }

    @Override
    public void unlock(){
        if(this.sdmmView != null){
        	this.sdmmView.unlock();
        }
        if(this.mmdlView != null){
        	this.mmdlView.unlock();
        }
    }

    @Override
    public void parseRuntimeParam(TypedPayload payload){
        if(this.sdmmView != null){
        	this.sdmmView.parseRuntimeParam(payload);
        }
        if(this.mmdlView != null){
        	this.mmdlView.parseRuntimeParam(payload);
        }
    }

    /**
     * In the foreground both children are cleared at once. In the background only state 2 is
     * recorded, and onForeground clears them later. In state 0 or 2 nothing happens, so repeated
     * clears while in the background collapse into one.
     */
    public void clear(){
        if(this.pageState == 1){
        	this.resetChildren();
        }
        else if(this.pageState == 3){
        	this.pageState=2;
        }
    }

    @Override
    public void receive(CachedResult result){
        if(this.sdmmView != null){
        	this.sdmmView.receive(result);
        }
        if(this.mmdlView != null){
        	this.mmdlView.receive(result);
        }
    }

    @Override
    public void request(){
        if(this.sdmmView != null){
        	this.sdmmView.request();
        }
        if(this.mmdlView != null){
        	this.mmdlView.request();
        }
    }
    
    /**
     * Calls clear on each child that exists; used by clear and onForeground.
     */
    private void resetChildren(){
        if(this.sdmmView != null){
        	this.sdmmView.clear();
        }
        if(this.mmdlView != null){
        	this.mmdlView.clear();
        }
    }
}
