/*
 * Hosts web pages inside the app. It reads its start URL and text-size options from layout
 * attributes, then sets up JavaScript, clients and text size on inflation and loads the start URL
 * last. URLs whose host is one of three fixed domains, or a subdomain of one, get identity query
 * parameters or a news path suffix built from static fields that onFinishInflate fills. URLs
 * passed to dispatchUrl become an action plus parameters that can close the window, reset the
 * connection, sync cookies, switch user or share text. Downloads go to an update notification, and
 * back presses step through history or stop the screen.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evtanix.plat.androidTV.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppComponentHolder;
import unnamed.AppFacade;
import unnamed.AppFrame;
import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.ActivityRequest;
import unnamed.BaseModule;
import unnamed.BaseUiManager;
import unnamed.BrowserChromeClient;
import unnamed.BrowserClient;
import unnamed.BrowserHolder;
import unnamed.CookieListener;
import unnamed.DownloadInfo;
import unnamed.HangqingConfigManager;
import unnamed.NetOperationManager;
import unnamed.SharedPrefsHelper;
import unnamed.StringCallback;
import unnamed.LoadFinishedListener;
import unnamed.StopRequest;
import unnamed.StyleableIds;
import unnamed.TouchFocusListener;
import unnamed.BrowserWebViewClient;

/**
 * 浏览器
 */
public class Browser extends WebView implements DialogInterface.OnCancelListener,
		SharedPreferences.OnSharedPreferenceChangeListener, DownloadListener, CookieListener
{
	/**
	 * 版本标识
	 */
	public static String APPVER;
	/**
	 * 来源标识
	 */
	public static String FOR;
	/**
	 * 分配号
	 */
	public static String QSID;
	/**
	 * 终端标识
	 */
	public static int REVIEW;
	/**
	 * 标识是否广告用户
	 */
	public static int AD;
	/**
	 * Context
	 */
	private Context context;
	/**
	 * 客户指定Url
	 */
	private String customerUrl;
	/**
	 * Holds the last URL set through storeTempUrl or setTempUrl. goBack matches it against
	 * resource URLs to choose between stepping back in history and stopping the screen.
	 */
	private String tempUrl;
	/**
	 * Starts true. dismissProgressBar hides the dialog only after this has been cleared through
	 * storePageLoading.
	 */
	private boolean pageLoading = true;
	/**
	 * Read from attribute index 1. When true, text size follows the "news_font_size" preference
	 * and any later change to it.
	 */
	private boolean fontSizeFromPrefs = false;
	/**
	 * Read from attribute index 3. When true, onFinishInflate registers this view as the current
	 * activity's listener.
	 */
	private boolean hasProgressBar = false;
	/**
	 * Only goBack reads it: the value "success" makes one back press clear it without any
	 * navigation.
	 */
	private String lastStatus;
	/**
	 * 后退到上一个窗口
	 */
	private boolean goBackEnable = false;
	/**
	 * 销毁标识
	 */
	private boolean destroyed = false;
	/**
	 * 焦点标识
	 */
	private boolean focusNeeded = true;
	/**
	 * cookie更新监听器
	 */
	private static List cookieUpdatedListeners;
	/**
	 * Empty array whose identity serves as a shared lock object, handed out through lockOf. Its
	 * contents are never read.
	 */
	private final byte[] lock = new byte[0];
	/**
	 * Set by setLoadFinishedListener and handed out through loadFinishedListenerOf. This class
	 * never invokes it itself.
	 */
	private LoadFinishedListener loadFinishedListener;

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Accessors used by the helper classes of this view

	public static String storeTempUrl(Browser browser, String tempUrl)
	{
		// Writes the field and returns the same value, so a caller can use the assignment inline.
		browser.tempUrl = tempUrl;
		return tempUrl;
	}

	/**
	 * Same write-and-return pattern as storeTempUrl, for the flag that dismissProgressBar checks.
	 */
	public static boolean storePageLoading(Browser browser, boolean pageLoading)
	{
		browser.pageLoading = pageLoading;
		return pageLoading;
	}

	public static byte[] lockOf(Browser browser)
	{
		return browser.lock;
	}

	/**
	 * Routes a URL caught outside this class into the private command parser.
	 */
	public static void dispatchUrlOf(Browser browser, String url)
	{
		browser.dispatchUrl(url);
	}

	public static boolean focusNeededOf(Browser browser)
	{
		return browser.focusNeeded;
	}

	public static Context contextOf(Browser browser)
	{
		return browser.context;
	}

	/**
	 * Exposes the private domain check, so outside code applies the same domain list as buildUrl.
	 */
	public static boolean isTrustedHostOf(Browser browser, String url)
	{
		return browser.isTrustedHost(url);
	}

	public static LoadFinishedListener loadFinishedListenerOf(Browser browser)
	{
		return browser.loadFinishedListener;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * constructor
	 * 
	 * @param context
	 */
	public Browser(Context context)
	{
		super(context);
		// With null attributes, obtainStyledAttributes returns defaults: customerUrl is null and
		// both flags are false.
		initAttributes(context, null);
	}
	/**
	 * constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public Browser(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initAttributes(context, attrs);
	}

	/**
	 * constructor
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public Browser(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	/**
	 * @param tempUrl the tempUrl to set
	 */
	public void setTempUrl(String tempUrl)
	{
		this.tempUrl = tempUrl;
	}
	/**
	 * 设置焦点标识
	 * 
	 * @param focusNeeded
	 */
	public void setFocusNeeded(boolean focusNeeded)
	{
		this.focusNeeded = focusNeeded;
	}

	public LoadFinishedListener getLoadFinishedListener()
	{
		return loadFinishedListener;
	}

	public void setLoadFinishedListener(LoadFinishedListener loadFinishedListener)
	{
		this.loadFinishedListener = loadFinishedListener;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 获取客户指定Url
	 * 
	 * @return
	 */
	public String getCustomerUrl()
	{
		return customerUrl;
	}

	/**
	 * 设置客户指定Url
	 * 
	 * @param customerUrl
	 *            the customerUrl to set
	 */
	public void setCustomerUrl(String customerUrl)
	{
		this.customerUrl = customerUrl;
	}

	private void initAttributes(Context context, AttributeSet attrs)
	{
		this.context = context;
		// Index 0 is the start URL, index 1 the preference-driven font flag and index 3 the
		// progress-bar flag.
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrSet25);
		setCustomerUrl(a.getString(0));
		fontSizeFromPrefs = a.getBoolean(1, false);
		hasProgressBar = a.getBoolean(3, false);
		// Recycle only after every read; the TypedArray must not be used after this.
		a.recycle();

		// Every touch on this view goes first to a TouchFocusListener bound to it.
		setOnTouchListener(new TouchFocusListener(this));
	}

	/**
	 * All setup happens here, so it only runs when a Browser is inflated from a layout. A Browser
	 * built with new gets no settings, clients or first load unless this method is called.
	 */
	@Override
	public void onFinishInflate()
	{
		if (this.hasProgressBar)
		{
			BaseUiManager activity = AppFacade.getActivity();
			if (activity != null)
			{
				activity.setListener(this);
			}
		}

		// getSettings returns null if the platform throws, which is why this is checked. In that
		// case no JavaScript bridge and no text size are applied.
		WebSettings settings = this.getSettings();
		if (settings != null)
		{
			// JavaScript must be on for the "android" bridge object and for the
			// javascript:goback() call made by goBack.
			settings.setJavaScriptEnabled(true);
			// 添加js接口
			addJavascriptInterface(new BrowserHolder(this), "android");
			settings.setSupportZoom(false);
			settings.setCacheMode(0);
			if (fontSizeFromPrefs)
			{
				// The listener is registered before the value is read, so later edits to this
				// preference file reach onSharedPreferenceChanged.
				getContext().getSharedPreferences("_sp_font_size",
						android.content.Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
				// Stored values 0 to 3 map to SMALLER, NORMAL, LARGER and LARGEST. The default 1
				// gives NORMAL, and any other value leaves the text size unchanged.
				int fontSize = SharedPrefsHelper.getInt(getContext(), "_sp_font_size", "news_font_size", 1);
				switch (fontSize)
				{
				case 0:
					settings.setTextSize(WebSettings.TextSize.SMALLER);
					break;
				case 1:
					settings.setTextSize(WebSettings.TextSize.NORMAL);
					break;
				case 2:
					settings.setTextSize(WebSettings.TextSize.LARGER);
					break;
				case 3:
					settings.setTextSize(WebSettings.TextSize.LARGEST);
					break;
				}

			} else
			{
				settings.setTextSize(WebSettings.TextSize.NORMAL);
			}
		}

		// On API level 8 and above the client cancels any page that reports an SSL error, so that
		// page does not load. Older levels use BrowserClient instead.
		setWebViewClient(Build.VERSION.SDK_INT >= 8 ? new BrowserWebViewClient(this)
		{
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				handler.cancel();
			}
		} : new BrowserClient(this));
		setWebChromeClient(new BrowserChromeClient(this));

		this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// These statics are shared by every Browser and rewritten on each inflation. buildUrl and
		// appendRequiredParams read whatever the most recent inflation wrote.
		HangqingConfigManager manager = new HangqingConfigManager(getContext());
		Browser.APPVER = new StringBuffer().append("GT037.08.55.1.33").toString();
		Browser.FOR = manager.getConfig("for");
		Browser.QSID = manager.getConfig("qsid");
		// With REVIEW 1 and AD 0, the news path built by buildUrl ends in "_1_0/".
		Browser.REVIEW = 1;
		Browser.AD = 0;
		if (AppFacade.getSettings() != null)
		{
		}

		// 设置下载监听器
		setDownloadListener(this);

		// The page loads last, after the clients and the download listener exist, so callbacks
		// from the first page reach them.
		loadCustomerUrl(getCustomerUrl());
	}

	/**
	 * 使用客户指定Url加载页面
	 */
	public void loadCustomerUrl(String customerUrl)
	{
		// URLs on the allowed domains go through buildUrl, other non-null URLs load unchanged, and
		// null loads nothing.
		if (customerUrl != null && isTrustedHost(customerUrl))
		{
			String buildUrl = buildUrl(customerUrl);
			loadUrl(buildUrl);
		} else if (customerUrl != null)
		{
			loadUrl(customerUrl);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig)
	{
		try
		{
			// Platform exceptions here are printed rather than propagated, so they do not escape
			// the view. The same pattern wraps the size, focus and key handlers.
			super.onConfigurationChanged(newConfig);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		try
		{
			super.onSizeChanged(w, h, oldw, oldh);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 使用客户指定Url加载意见反馈页面
	 */
	public void loadCustomerUrlForFeedBack(String customerUrl)
	{
		// Unlike loadCustomerUrl, a URL outside the allowed domains is ignored entirely here.
		if (customerUrl != null && isTrustedHost(customerUrl))
		{
			String buildUrl = null;
			StringBuffer params = AppFacade.getRequestParams();
			params.append("&for=").append(FOR);
			// The URL is made to end in '?' so the parameters join straight on; for example
			// ".../fb" becomes ".../fb?" followed by the parameters.
			if (customerUrl.charAt(customerUrl.length() - 1) != '?')
			{
				customerUrl += "?";
			}
			buildUrl = customerUrl + params.toString();
			AppLog.logError("Browser", "feedback--------url = " + buildUrl);
			loadUrl(buildUrl);
		}
	}

	/**
	 * 返回此标识变量
	 * 
	 * @return goBackEnable
	 * @see #goBackEnable
	 */
	public boolean isGoBackEnable()
	{
		return goBackEnable;
	}

	/**
	 * 设置此标识变量
	 * 
	 * @param goBackEnable
	 * @see #goBackEnable
	 */
	public void setGoBackEnable(boolean goBackEnable)
	{
		this.goBackEnable = goBackEnable;
	}

	/**
	 * 根据需要为url附加终端标识、版本标识、来源标识
	 */
	public String buildUrl(String rawUrl)
	{
		String url;
		// A news-host URL gets a path suffix instead of query parameters. For example "<news>/"
		// becomes "<news>/gphone/summ_normal_<APPVER>_1_0/", so rawUrl is expected to end with
		// '/'.
		if (rawUrl.indexOf("news.10jqka.com.cn") >= 0 && isTrustedHost(rawUrl))
		{
			url = rawUrl + "gphone/summ_normal_" + APPVER + "_" + REVIEW + "_" + AD + "/";
		} else
		{
			url = appendRequiredParams(rawUrl);
		}
		return url;
	}

	protected String appendRequiredParams(String customerUrl)
	{
		String buildUrl = customerUrl;
		// The payment-page period is added for any host, before the domain check.
		if (buildUrl.indexOf("jumptopay.php") >= 0)
		{
			buildUrl = appendParam(buildUrl, "period=", "3");
		}
		// For allowed hosts, platform is always set and replaces any existing value. The other
		// parameters are added only when absent, because appendParam would otherwise overwrite
		// values the URL already carries.
		if (buildUrl.indexOf("10jqka.com.cn/") >= 0 && isTrustedHost(buildUrl))
		{
			buildUrl = appendParam(buildUrl, "platform=", "gphone");
			// The stock news page gets only a default font, with no identity parameters.
			if (buildUrl.indexOf("10jqka.com.cn/getEqNewsPage.php") >= 0)
			{
				// 如果是股票资讯手机终端传递一个默认font值
				if (buildUrl.indexOf("font=") < 0)
				{
					buildUrl = appendParam(buildUrl, "font=", "normal");
				}
			} else
			{
				if (buildUrl.indexOf("appver=") < 0)
				{
					buildUrl = appendParam(buildUrl, "appver=", APPVER);
				}
				if (buildUrl.indexOf("for=") < 0)
				{
					buildUrl = appendParam(buildUrl, "for=", FOR);
				}
				if (buildUrl.indexOf("qsid=") < 0)
				{
					buildUrl = appendParam(buildUrl, "qsid=", QSID);
				}
			}
		}
		return buildUrl;
	}

	private static String appendParam(String customerUrl, String paramname, String paramvalue)
	{
		String buildUrl = customerUrl;
		// A null or empty URL is returned unchanged.
		if (buildUrl != null && buildUrl.length() > 0)
		{
			int idx = buildUrl.indexOf(paramname);
			if (idx < 0)
			{
				// A '?' after position 0 means a query already exists, so the pair joins with '&'.
				// For example "x/pay.php" becomes "x/pay.php?period=3", and "x/pay.php?a=1"
				// becomes "x/pay.php?a=1&period=3".
				if (buildUrl.indexOf("?") > 0)
				{
					buildUrl += ("&" + paramname + paramvalue);
				} else
				{
					buildUrl += ("?" + paramname + paramvalue);
				}
			} else
			{
				// When the name is present, the old value is replaced up to the next '&' or to the
				// end. For example "p?platform=pc&k=2" becomes "p?platform=gphone&k=2".
				idx += paramname.length();
				int end = buildUrl.indexOf("&", idx);
				if (end > 0)
				{
					buildUrl = buildUrl.substring(0, idx) + paramvalue + buildUrl.substring(end);
				} else
				{
					buildUrl = buildUrl.substring(0, idx) + paramvalue;
				}
			}
		}
		return buildUrl;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Plain pass-through; extra touch handling comes from the TouchFocusListener set in
		// initAttributes.
		return super.onTouchEvent(event);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void cookieUpdated(boolean success, String cookie)
	{
		// A cookie containing "uname=mt_" submits a user-switch request instead of reloading. Any
		// other cookie reloads the page and is passed to every registered callback.
		if (cookie.indexOf("uname=mt_") >= 0)
		{
			AppFacade.submitTask(new ActivityRequest(1, 0, false));
		} else
		{
			// After destroy() the view neither reloads nor notifies callbacks.
			if (this != null && !destroyed)
			{
				this.reload();
				if (cookieUpdatedListeners != null)
				{
					// The list is static, so callbacks added through any Browser receive updates
					// from every instance.
					for (Object localObject : cookieUpdatedListeners)
					{
						StringCallback cl = (StringCallback) localObject;
						cl.onResult(cookie);
					}
				}
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{

	}

	/**
	 * Does nothing while pageLoading is true, so the dialog hides only after the flag has been
	 * cleared through storePageLoading.
	 */
	public void dismissProgressBar()
	{
		try
		{
			if (!pageLoading)
			{

				BaseUiManager activity = AppFacade.getActivity();
				if (activity != null)
				{
					activity.dismissProgressDialog();
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * dispatch request
	 * 
	 * @param url
	 */
	private void dispatchUrl(String url)
	{
		// The URL is decoded before parsing, so escaped separators become real ones. For example
		// "content=a%26b" decodes to "content=a&b", which splits into "content=a" and "b"; "b" is
		// then dropped as it has no '='.
		URL mUrl = null;
		String params[] = null;
		try
		{
			url = URLDecoder.decode(url, "utf-8");
			mUrl = new URL(url);
			String path = mUrl.getPath();
			String query = mUrl.getQuery();
			String action = "";
			// 1.获取请求命令
			if (path != null && !"".equals(path))
			{
				// A path such as "/close_window/x" splits into "", "close_window" and "x", so
				// index 1 is the first segment after the leading slash.
				String[] ps = path.split("/");
				if (ps != null)
				{
					action = ps[1];
				}
			}
			// 2.解析请求参数
			if (query != null && !"".equals(query))
			{
				params = query.split("&");
			}
			// handle action
			Object context = getContext();
			handleAction(action, params, context);
		} catch (MalformedURLException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * handle request
	 * 
	 * @param action
	 * @param params
	 * @param context
	 */
	private void handleAction(String action, String[] params, Object context)
	{
		// These are independent substring tests rather than else-if, so an action containing
		// several keywords runs every matching command in this order.
		if (action.indexOf("close_window") >= 0)
		{
			closeWindow();
		}
		if (action.indexOf("refresh_passport") >= 0)
		{
			refreshPassport();
		}
		if (action.indexOf("docookie") >= 0)
		{
			syncCookies();
		}
		if (action.indexOf("changeUser") >= 0)
		{
			AppFacade.submitTask(new ActivityRequest(1, 0, false));
		}
		if (action.indexOf("softshare") >= 0)
		{
			if (params != null)
			{
				HashMap kvs = new HashMap();
				for (int i = 0; i < params.length; i++)
				{
					// Only exact key=value pairs are kept; "a=b=c" and "flag" are skipped, and a
					// later duplicate key overwrites an earlier one.
					String p[] = params[i].split("=");
					if (p.length == 2)
					{
						kvs.put(p[0], p[1]);
					}
				}
				if (context != null && context instanceof Context)
				{
					// If subject or content is missing, shareText does nothing.
					shareText((String) kvs.get("subject"), (String) kvs.get("content"), (Context) context);
				}
			}
		}
	}

	private void refreshPassport()
	{
		AppFacade.resetConnection();
	}

	private void syncCookies()
	{
		// Cookies are synced only when the registered frame is an AppFrame; otherwise nothing
		// happens.
		BaseModule appFrame = AppComponentHolder.getAppFrame();
		if (appFrame instanceof AppFrame)
		{
			NetOperationManager util = new NetOperationManager((AppFrame) appFrame);
			if (util != null)
			{
				util.syncCookie();
			}
		}
	}

	/**
	 * 升级
	 * 
	 * @param url
	 *            升级的地址
	 */

	public void update(String url)
	{
		// Builds a task that targets a download folder on the SD card and hands it to the activity
		// as a notification.
		DownloadInfo task = buildDownloadTask(url);
		startDownloadApk(task);
	}

	/**
	 * 创建一个DownloadInfo任务类
	 * 
	 * @param url
	 * @return
	 */
	private DownloadInfo buildDownloadTask(String url)
	{
		// The folder is created if it does not exist yet.
		String saveDir = AppUtils.getSdCardDirectory().getPath() + File.separator + "10jqka" + File.separator
				+ "downApk";
		File nf = new File(saveDir);
		if (!nf.exists())
		{
			nf.mkdirs();
		}
		String fileName = fileNameFromUrl(url);
		DownloadInfo dt = new DownloadInfo();
		dt.setSaveDir(saveDir);
		dt.setUrl(url);
		dt.setFileName(fileName);
		return dt;
	}

	private String fileNameFromUrl(String url)
	{
		String fileName = null;
		// The file name is everything after the last '/'. For example ".../app.apk?v=2" yields
		// "app.apk?v=2", and a URL with no '/' yields null.
		int sep = url.lastIndexOf("/");
		if (sep != -1)
		{
			fileName = url.substring(sep + 1);
		}
		return fileName;
	}

	/**
	 * 开启升级任务
	 * 
	 * @param dt
	 */
	public void startDownloadApk(DownloadInfo dt)
	{
		try
		{
			// Nothing happens when there is no current activity; exceptions are printed.
			BaseUiManager activity = AppFacade.getActivity();
			if (activity != null)
			{
				activity.showNotification(dt);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * close
	 */
	protected void closeWindow()
	{
		dismissProgressBar();
		// The index page loads only when the current URL does not already contain it, so an index
		// page is not reloaded.
		if (this.getUrl().indexOf(getContext().getResources().getString(R.string.zone_url_index)) < 0)
		{
			loadCustomerUrl(getContext().getResources().getString(R.string.zone_url_index));
		}
	}

	private void shareText(String subject, String content, Context activity)
	{
		if (subject != null && content != null)
		{
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, content);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			activity.startActivity(intent);
		}
	}

	/**
	 * 获取页面标题
	 */
	public String getPageTitle()
	{
		return this.getTitle();
	}

	@Override
	public WebSettings getSettings()
	{
		WebSettings s = null;
		try
		{
			// Returns null instead of throwing when the platform fails.
			s = super.getSettings();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return s;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		try
		{
			super.onWindowFocusChanged(hasFocus);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// Reacts only to the font key and uses the same 0 to 3 mapping as onFinishInflate. Any
		// exception, including one from null settings, is printed.
		if (key.equals("news_font_size"))
		{
			try
			{
				WebSettings settings = this.getSettings();
				int fontSize = sharedPreferences.getInt("news_font_size", 1);
				switch (fontSize)
				{
				case 0:
					settings.setTextSize(WebSettings.TextSize.SMALLER);
					break;
				case 1:
					settings.setTextSize(WebSettings.TextSize.NORMAL);
					break;
				case 2:
					settings.setTextSize(WebSettings.TextSize.LARGER);
					break;
				case 3:
					settings.setTextSize(WebSettings.TextSize.LARGEST);
					break;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private boolean isTrustedHost(String customerUrl)
	{
		// The host must equal one of three domains or end with a dot followed by one. URLs that
		// cannot be parsed do not match.
		boolean trusted = false;
		if (customerUrl != null)
		{
			try
			{
				URL url = new URL(customerUrl);
				String host = url.getHost();
				if (isDomainOrSub(host, "10jqka.com.cn") || isDomainOrSub(host, "300033.org")
						|| isDomainOrSub(host, "hexin.cn"))
				{
					trusted = true;
				}
			} catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
		}
		return trusted;
	}

	private static boolean isDomainOrSub(String host, String domain)
	{
		if (host == null)
		{
			return false;
		}
		// The host is lowercased with a fixed locale so letter case never affects the match. The
		// leading dot in the suffix test means that a host which merely ends in the domain text,
		// such as "x" plus the domain, does not match.
		String h = host.toLowerCase(java.util.Locale.US);
		return h.equals(domain) || h.endsWith("." + domain);
	}

	@Override
	public void goBack()
	{
		// The page's own goback() script runs on every back press, before any of the checks below.
		loadUrl("javascript:goback()");
		// Leaving the bind-mobile page always submits a stop request as well, even if history
		// navigation follows.
		if (tempUrl != null
				&& tempUrl.length() > 0
				&& tempUrl.indexOf(AppUtils.fillTemplate(this.getContext().getResources()
						.getString(R.string.zone_url_bindMobile), null)) >= 0)
		{
			AppFacade.submitTask(new StopRequest(1));
		}

		// A pending "success" consumes this press. Otherwise history goes back only if it exists
		// and tempUrl is neither the index page nor the fee-gift page. Every other case stops the
		// screen.
		if (lastStatus != null && lastStatus.equals("success"))
		{
			lastStatus = null;
		} else if (this.canGoBack())
		{
			if (tempUrl != null && tempUrl.length() > 0)
			{
				if (tempUrl.indexOf(AppUtils.fillTemplate(this.getContext().getResources()
						.getString(R.string.zone_url_index), null)) < 0
						&& tempUrl.indexOf(AppUtils.fillTemplate(this.getContext().getResources()
								.getString(R.string.zone_url_fee_gift), null)) < 0)
				{
					// No history navigation happens after destroy().
					if (!destroyed)
					{
						super.goBack();
					}
				} else
				{
					AppFacade.submitTask(new StopRequest(1));
				}
			} else
			{
				AppFacade.submitTask(new StopRequest(1));
			}
		} else
		{
			AppFacade.submitTask(new StopRequest(1));
		}
	}

	@Override
	public void destroy()
	{
		super.destroy();
		// The flag is set so that later cookie updates and back presses skip work on the destroyed
		// view.
		destroyed = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is handled here only when goBackEnable is set and history exists; otherwise
		// WebView's default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && isGoBackEnable() && canGoBack())
		{
			goBack();
			return true;
		}
		boolean ret = false;
		try
		{
			ret = super.onKeyDown(keyCode, event);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void addCookieUpdatedListener(StringCallback callback)
	{
		// Null is ignored and the list is created on first use. Duplicates are kept and each copy
		// is notified, while remove drops one occurrence.
		if (callback != null)
		{
			if (cookieUpdatedListeners == null)
			{
				cookieUpdatedListeners = new ArrayList();
			}
			cookieUpdatedListeners.add(callback);
		}
	}

	public void removeCookieUpdatedListener(StringCallback callback)
	{
		if (callback != null && cookieUpdatedListeners != null)
		{
			cookieUpdatedListeners.remove(callback);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void showNoSdcardDialog()
	{
		// The neutral button has no listener, so it only closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(getContext()).setMessage(
				getContext().getResources().getString(R.string.needSdcard)).setTitle(
				getContext().getResources().getString(R.string.notice)).setNeutralButton(R.string.label_ok_key, null)
				.create();
		dialog.show();
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength)
	{
		// Every download a page starts is treated as an app update. Without a mounted SD card, a
		// notice dialog is shown instead.
		if (AppUtils.isSdCardMounted())
		{
			update(url);
		} else
		{
			showNoSdcardDialog();
		}
	}
}
