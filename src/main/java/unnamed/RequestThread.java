/*
 * Performs one HTTP GET for an InformationManager on its own thread and parses the body with the
 * given parser through XmlMapper. It reports WORKING at the start, then the parsed structure, then
 * FREE or FAILED. A timeout task is armed before the request and cancelled once a response
 * arrives. The finally block clears the owner's URLs on every outcome.
 */
package unnamed;

import android.net.Proxy;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class RequestThread extends Thread {
	final String url;
	final TreeParser callback;
	final InformationManager owner;
	
	RequestThread(InformationManager owner, String requestUrl, TreeParser parser) {
		super();
		this.owner = owner;
		this.url = requestUrl;
		this.callback = parser;
	}
	
	@Override
	public void run() {
		try {
			
			owner.notifyStatus(InformationManager.STATUS_WORKING);
			AppLog.logError(owner.tag,"requestUrl:"+url);
			AppLog.logDebug("InformationUtils", "开始请求URL==requestByStufferNewsId");
			AppLog.logError("InformationUtils", "start openConnection time"+System.currentTimeMillis());
			long start = System.currentTimeMillis();
			//开启超时机制
			owner.scheduleTimeout();
			HttpGet request = new HttpGet(url);
			DefaultHttpClient client = new DefaultHttpClient();
			// The system default proxy host is used with port 80 fixed whenever checkProxyIp
			// reports a proxy.
			if(AppFacade.checkProxyIp() ){
				String ip = Proxy.getDefaultHost();
				int port = 80;
				if(ip != null){
					HttpHost proxy = new HttpHost(ip, port);
					client.getParams().setParameter("http.route.default-proxy", proxy);
				}
			}
			client.getParams().setParameter("http.connection.timeout", 20000);
			HttpResponse response = client.execute(request);
			owner.cancelTimeout();
			int responseCode = response.getStatusLine().getStatusCode();
			// A reply other than 200 reports FAILED and returns, and the finally block still runs.
			if(responseCode != 200) {
				owner.notifyStatus(InformationManager.STATUS_FAILED);
				return;
			}
			InputStream responseIn = null;
			if (responseCode == HttpStatus.SC_OK) {
				responseIn = response.getEntity().getContent();
			}
			String key = null;
			try{
				// A missing Content-Encoding header makes getFirstHeader return null. The
				// exception is swallowed and the stream is read as is.
				key = response.getFirstHeader("Content-Encoding").getValue();
			}catch (Exception e) {
			}
			if(key!=null&&"gzip".equals(key)){
				responseIn = new GZIPInputStream(responseIn); 
			}
			AppLog.logDebug(owner.tag,"key:" + key);
			AppLog.logDebug(owner.tag,"responseCode:" + responseCode);
			long end = System.currentTimeMillis();
			AppLog.logError("InformationUtils", "end openConnection time"+end);
			AppLog.logError("InformationUtils", "请求收发数据时间ms："+(end - start));
			AppLog.logDebug("InformationUtils", "结束请求URL==requestByStufferNewsId");
			if(responseIn!=null){
				// Listeners get the structure before the stream closes and before FREE is
				// reported.
				JsonValue struct = XmlMapper.parseWith(responseIn,callback);
				owner.notifyStruct(struct);
				responseIn.close();
			}
			owner.notifyStatus(InformationManager.STATUS_FREE);
		} catch (MalformedURLException e) {
			owner.cancelTimeout();
			AppLog.logDebug(owner.tag,"MalformedURLException");
			// After a timeout, RequestTimeoutTask has already reported the status. Reporting FAILED here
			// would overwrite it.
			if(owner.status!=InformationManager.STATUS_TIMEOUTCOMPLETE && owner.status!=InformationManager.STATUS_TIMEOUT) {
				owner.notifyStatus(InformationManager.STATUS_FAILED);
				AppLog.logError(owner.tag,Log.getStackTraceString(e));
			}
		} catch (IOException e) {
			owner.cancelTimeout();
			AppLog.logDebug(owner.tag,"IOException");
			if(owner.status!=InformationManager.STATUS_TIMEOUTCOMPLETE && owner.status!=InformationManager.STATUS_TIMEOUT) {
				owner.notifyStatus(InformationManager.STATUS_FAILED);
				AppLog.logError(owner.tag,Log.getStackTraceString(e));
			}
		}catch (Exception e) {
			owner.cancelTimeout();
			AppLog.logDebug(owner.tag,"Exception");
			if(owner.status!=InformationManager.STATUS_TIMEOUTCOMPLETE && owner.status!=InformationManager.STATUS_TIMEOUT) {
				owner.notifyStatus(InformationManager.STATUS_FAILED);
				AppLog.logError(owner.tag,Log.getStackTraceString(e));
			}
		} finally {
			AppLog.logDebug(owner.tag,"requestByPolicy finally()");
			// Runs on every exit, including the early return, so the next requestByPolicy call
			// finds currentUrl empty and starts a thread.
			owner.pendingUrl = null;
			owner.currentUrl = null;
			owner.cancelRequest();
		}
	}
}
