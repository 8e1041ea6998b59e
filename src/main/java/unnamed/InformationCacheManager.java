/*
 * Keeps a singleton that, after init, downloads login pages and news lists into the app cache
 * directory on one background scheduler thread. The login job fetches four pages into a temporary
 * folder and copies them into the login cache only when all four arrived. It records that success
 * in shared preferences. The news job saves the list files and, in network type 1, posts one
 * WebView load per listed URL to the main handler so the WebView cache fills, then schedules its
 * own next run.
 */
package unnamed;

import android.content.Context;
import android.net.Proxy;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evtanix.plat.androidTV.CommunicationService;
import com.evtanix.plat.androidTV.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class InformationCacheManager {
	private static InformationCacheManager instance;
	  
	private Context context;
	private ScheduledExecutorService scheduler = null;
	private long newsPeriod = 60*60;//新闻资讯60分钟轮询一次
	/**
	 * newsPeriod, newsDelay and loginDelay are all counted in this unit: 3600 is one hour, 300 is
	 * five minutes and 10 is ten seconds.
	 */
	private TimeUnit timeUnit = TimeUnit.SECONDS;
	private String cacheDir;
	private long newsDelay = 60*5;
	private long loginDelay = 10;
	private String loginCacheDir;
	private String loginTempDir;
	private String stockCode;
	/**
	 * Created in init with the no-argument constructor, so it is bound to the Looper of the thread
	 * that calls init. That thread needs a Looper, and every WebView load is posted there.
	 */
	private Handler mainHandler = null;	
	private InformationCacheManager(){};
	
	
	public static InformationCacheManager getInstance() {
	    if ( instance == null ) {
	      instance = new InformationCacheManager();
	    }
	    
	    return instance;
	}
	
	public void init(Context context){
		this.context = context;
		if(mainHandler == null) mainHandler = new Handler();
		// The path ends with a separator, so later code appends file names by plain concatenation.
		cacheDir = context.getCacheDir() + File.separator + "infomationCache"+File.separator;
		File cacheF = new File( cacheDir );
		if( !cacheF.exists() )
		{
			cacheF.mkdirs();
		}
		
		// On a repeated init the old scheduler is shut down first, dropping its pending tasks, so
		// the jobs are not scheduled twice.
		if(scheduler != null){
			try{
				scheduler.shutdownNow();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// A single thread runs every task, so the login and news jobs never overlap.
		scheduler = Executors.newSingleThreadScheduledExecutor();
		//启动时延迟期登录页面缓存线程
		scheduler.schedule(new LoginCacheTask(this,context), loginDelay, timeUnit);
		// 系统启动后五分钟才访问缓存资讯数据
		scheduler.schedule(new NewsCacheTask(this,context), newsDelay, timeUnit);
	}
	
	final boolean needsLoginCacheRefresh(Context context) {
		// A refresh is due only when the flag is true and at least 86,400,000 ms (24 hours) have
		// passed since the stored time. A successful refresh stores the flag as false.
		boolean receiveState = SharedPrefsHelper.getBoolean( context,"_sp_login_record_state", "login_recive_state",true );
		long recvieTime = SharedPrefsHelper.getLong(context, "_sp_login_record_state", "login_recive_time");
    	// 缓存未获取成功且距上次获取已超过一天，需要重取
        return receiveState && ((System.currentTimeMillis() - recvieTime) >= 24 * 3600 * 1000);
    }
	
	final void refreshLoginCache(Context context) {
		// The temporary folder is emptied first, so its file count later reflects only this run's
		// downloads.
		loginCacheDir = context.getCacheDir() + File.separator + "login_cache" + File.separator;
    	loginTempDir	= context.getCacheDir() + File.separator + "login_cache_temp" + File.separator;
    	File cacheF = new File( loginCacheDir );
		if( !cacheF.exists() )
		{
			cacheF.mkdirs();
		}
		File tempF	= new File( loginTempDir );
		if( !tempF.exists() )
		{
			tempF.mkdirs();
		}else{
			//先删除老的临时文件。
			File[] files = tempF.listFiles();
			for(int i=0;i < files.length;i++){
				files[i].delete();
			}
		}
    	// downloadToFile creates a file only after a complete 200 response and swallows failures,
    	// so a failed page simply leaves its file missing.
    	downloadToFile(context.getString(R.string.login_cache_url), loginTempDir, "login.html");
    	downloadToFile(context.getString(R.string.login_reg_cache_url), loginTempDir, "reg.html");
    	downloadToFile(context.getString(R.string.login_forget_pw_cache_url), loginTempDir, "forget_pw.html");
    	downloadToFile(context.getString(R.string.login_help_url), loginTempDir, "help.html");
    	//判断是否全部成功,成功之后，复制到新的文件目录，更新sharedPreferences
		File f = new File( loginTempDir );
		//文件下载检验
        if( f.exists() && 4 == f.listFiles().length ){
        	//复制文件
        	try {
				// Reached only when the temporary folder holds exactly four files, meaning every
				// download succeeded. copyFile takes the destination first and the source second.
				copyFile(loginCacheDir +"login.html", loginTempDir+"login.html");
				copyFile(loginCacheDir +"reg.html", loginTempDir+"reg.html");
				copyFile(loginCacheDir +"forget_pw.html", loginTempDir+"forget_pw.html");
				copyFile(loginCacheDir +"help.html", loginTempDir+"help.html");
				//更新sharedPrefs
				SharedPrefsHelper.putBoolean(context, "_sp_login_record_state","login_recive_state", false);
				// These are the two values that needsLoginCacheRefresh reads.
				SharedPrefsHelper.putLong(context, "_sp_login_record_state", "login_recive_time", System.currentTimeMillis());
			}catch (IOException e) {
				//如果复制的过程中出错，那么则全删除，等待下次继续下载。
				File loginCacheF = new File( loginCacheDir );
				// A failed copy empties the login cache so no mix of old and new pages remains.
				// The preferences are left unchanged.
				if( loginCacheF.exists() ){
					File[] files = loginCacheF.listFiles();
					for(int i=0;i < files.length;i++){
						files[i].delete();
					}
				}
			}
        }
	}
	
	/**
	 * 文件复制
	 * @param newFileName 新文件名
	 * @param oldFileName 旧文件名
	 * @throws IOException
	 */
	private void copyFile(String newFileName, String oldFileName) throws IOException {
		byte[] buffer = new byte[1024];
		FileOutputStream fos = new FileOutputStream(newFileName);
		FileInputStream fis = new FileInputStream(oldFileName);
		int numRead = 0;
		while((numRead = fis.read(buffer)) != -1){
			fos.write(buffer, 0, numRead);
		}
		fos.flush();
		fos.close();
		fis.close();
	}
	
	final void refreshNewsCache(Context context) {
		// A failed download leaves any earlier file of the same name in place, so the parsed lists
		// may be older ones.
		downloadToFile(context.getString(R.string.newsgroup_request_url), cacheDir, "news_head_line_cache.xml");
		downloadToFile(context.getString(R.string.news_jiepan_request_url), cacheDir, "news_jiepan_cache.xml");
		//zixuan
		if (stockCode != null && !stockCode.equals("")) {
			downloadToFile(AppUtils.fillTemplate(context.getString(R.string.selfstock_newsgroup_request_url), this.stockCode), cacheDir, "selfStock_news_cache.xml");
		}
		
		//如果是自动模式去取缓存的首页和每个二级页面的url，则遍历加载
		if(CommunicationService.getInstance().getCommunicator().getNetworkType() == 1){
			// Pages are preloaded, and the next run is scheduled newsPeriod later through
			// NewsRefreshTask, only in network type 1. Missing list files are skipped inside
			// loadNewsPages.
			loadNewsPages(context, cacheDir + "news_head_line_cache.xml");
			loadNewsPages(context, cacheDir + "news_jiepan_cache.xml");
			loadNewsPages(context, cacheDir + "selfStock_news_cache.xml");
			//周期性的进行缓存不断更新
			scheduler.schedule(new NewsRefreshTask(this,context), newsPeriod, timeUnit);
		}
	}
    
	/**
     * 
     * 功能说明：通过解析文件，加载其中的二级页面
     * 
     * @param context
     * @param cacheFileName 文件名
     * @return 无
     */
    private void loadNewsPages(Context context,String cacheFileName ){
    	TreeParser pageNews = new NewsXmlParser();
		// 更新链接 ---------------------------
		try {
			File file = new File(cacheFileName);
			if (file.exists()) {
				// The result is read as a table whose url column lists the pages to preload.
				ListResult r = (ListResult) pageNews.parse(new FileInputStream(cacheFileName));
				final String[] urls = r.getColumn("url");
				if (urls != null && 0 < urls.length) {
					for (int i = 0; i < urls.length; i++) {
						//新闻 发起请求时加两个参数 platform=gphone 字体大小：font=normal
						String requestUrl = urls[i];
						requestUrl = replaceParamValue(requestUrl, "platform=", "gphone");
						requestUrl = replaceParamValue(requestUrl, "font=", "normal");
						if(mainHandler!=null) {
							// A WebView must be created on a Looper thread, so the load is posted
							// to the handler instead of running on the scheduler thread.
							mainHandler.post(new WebPageLoadTask(this,context,requestUrl));
						}
					}
				}
			}
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		}
    }
    /**
     * 地址替换修改超传参数值，适合拼接的参数，单值用等号进行赋值(temp,,text=) <br>
     * 如果没有字段则追加上参数和值，否则就修复参数值,替换该字段的值。。
     * 
     * @param srcUrl
     *            源字段
     * @param token
     *            要替换的标示 xx=
     * @param value
     *            要替换的值
     * @return 返回替换后的URL
     */
    private static String replaceParamValue(String srcUrl, String token,String value) {
        if( null != srcUrl && srcUrl.length() > 0){
        	// indexOf matches the token anywhere, so a longer name ending in it, such as xfont=,
        	// also counts as a match.
        	int index = srcUrl.indexOf(token);
        	String outUrl = srcUrl;
        	//没有该字段则追加字段
        	if( index < 0 ){
        		int qIndex = outUrl.indexOf("?");
        		if( qIndex > 0 ){
        			outUrl = outUrl + "&" + token + value;
        		}else{
        			outUrl = outUrl + "?" + token + value;
        		}
        	}else{
        		//有该字段则修复该字段的值
        		int endIndex = index + token.length();
    			// The old value runs to the next & after the token, or to the end when none
    			// follows, and is replaced whole.
    			int q2Index = srcUrl.indexOf("&",endIndex);
    			if( q2Index > 0 ){
    				outUrl = srcUrl.substring(0, endIndex)+ value + srcUrl.substring(q2Index);
    			}else{
    				outUrl = srcUrl.substring(0, endIndex)+ value;
    			}
        	}
        	return outUrl;
        }else{
            return srcUrl;
        }
    }
	
    final void loadWebPage(Context context,String requestUrl) {
	      // 这里的储存以请求的 url 来进行区分
    	ConnectionState communicator = CommunicationService.getInstance().getCommunicator();
		int mode = communicator != null ? communicator.getNetworkType() : 0;

		// With no communicator the mode is 0, and nothing loads. Loading through a WebView in
		// normal cache mode is what stores the page.
		if(isConnectionAllowed() && mode == 1){
			// 模拟 加载页面 ，是的可以缓存。
			// 用 WebView 来load就是为了进行网页的缓存
			WebView webView = new WebView(context);
			// 获取 WebSettings 对象
			WebSettings localWebSettings = webView.getSettings();
			// js 交互
			localWebSettings.setJavaScriptEnabled(true);
			// 不缩放，默认也是不缩放
			localWebSettings.setSupportZoom(false);
	
			// 设置 cache 模式为 WebSettings.LOAD_NORMAL
			localWebSettings.setCacheMode(WebSettings.LOAD_NORMAL);
			
			webView.setWebViewClient(new CachePageClient(this));
			// 要缓存的地址
			webView.loadUrl(requestUrl);
    	}
    }
	
	private void downloadToFile(String url,String path,String fileName) {
		try {
			HttpGet  request = new HttpGet(url);
			DefaultHttpClient client = new DefaultHttpClient();
			// The system default proxy host is used with port 80 fixed, only when checkProxyIp
			// reports a proxy and a context is set.
			if(AppFacade.checkProxyIp() && context != null){
				String ip = Proxy.getDefaultHost();
				int port = 80;
				if(ip != null){
					HttpHost proxy = new HttpHost(ip, port);
					client.getParams().setParameter("http.route.default-proxy", proxy);
				}
			}
			// The 20000 ms limit covers opening the connection. No limit is set here for reading
			// the body.
			client.getParams().setParameter("http.connection.timeout", 20000);
			HttpResponse response = client.execute(request);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode == HttpStatus.SC_OK) {
				InputStream responseIn = null;
				if (responseCode == HttpStatus.SC_OK) {
					responseIn = response.getEntity().getContent();
				}
				String key = null;
				try{
					// getFirstHeader returns null when the header is absent. The resulting
					// exception is caught and key stays null.
					key = response.getFirstHeader("Content-Encoding").getValue();
				}catch (Exception e) {
				}
				if(key!=null&&"gzip".equals(key)){
					responseIn = new GZIPInputStream(responseIn); 
				}
				if(responseIn!=null){
					ByteArrayOutputStream outByteStream = new ByteArrayOutputStream();
					byte []buf = new byte[1024];
					int len = 0;
					while(-1!=(len=responseIn.read(buf))){
						outByteStream.write(buf,0,len);
					}
					// The file is opened only once the whole body has arrived, so a broken read
					// leaves no file behind.
					FileOutputStream fis = new FileOutputStream(path+fileName);
					OutputStreamWriter os = new OutputStreamWriter(fis,"utf-8");
					// The bytes are decoded and re-encoded as UTF-8, so the saved file is the
					// decompressed text in UTF-8.
					os.write(new String(outByteStream.toByteArray(),"utf-8"));
					os.flush();
					os.close();
					fis.close();
					responseIn.close();
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Connections are allowed unless the service exists and reports mode 2. A null service counts
	 * as allowed.
	 */
	final boolean isConnectionAllowed(){
		boolean allowed = true;
		CommunicationService cs =CommunicationService.getInstance();
		if(cs!=null)
			allowed = cs.getServiceMode()!=2;
		return allowed;
	}
}
