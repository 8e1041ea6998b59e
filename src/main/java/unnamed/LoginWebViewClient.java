/*
 * Drives the login WebView: it shows and clears a progress dialog around page loads, turns command
 * URLs from the login page into requests and SMS, dial, mail or close actions, and passes server
 * replies back into the page. Requests run from shouldOverrideUrlLoading through handleRequest to
 * AppFacade. Replies reach receive as CodedBytes and are posted to the login handler as a
 * ReceiveDataTask. That task reads sessionId, which links it to the request handleRequest made
 * last.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.NewLogin;
import com.evtanix.plat.androidTV.R;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class LoginWebViewClient extends WebViewClient implements PageDataReceiver {
    public LoginWebViewClient(NewLogin paramNewLogin) {
    	login = paramNewLogin;
    }
    
    final NewLogin login;

    /**
     * Id from ClientIdRegistry for the latest request, or -1 when registration failed; each
     * handleRequest call overwrites it.
     */
    int sessionId;
    
  public void onPageFinished(WebView paramWebView, String paramString) {
    super.onPageFinished(paramWebView, paramString);
    // The dialog is removed first; the follow-up work runs later as a PageFinishedTask.
    login.cancelProgressbar();
    login.post(new PageFinishedTask(this, paramString));
  }
  
  
  final boolean isTrustedUrl(String paramString){
	  boolean flag = false;
	    if (paramString != null)
	      try
	        {
	          URL localURL = new URL(paramString);
	          String str = localURL.getHost();

	          AppLog.logDebug("login_url", localURL.toString());
	          if (hostMatches(str, "login-portal.example") || hostMatches(str, "login-mirror.example") || hostMatches(str, "login-service.example") || str.matches("192\\.168\\.\\d{1,3}\\.\\d{1,3}"))
	            return true;
	          else if (paramString.startsWith("file://"))
	           return true;
	          return flag;
	        }
	        catch (MalformedURLException localMalformedURLException)
	        {
	          localMalformedURLException.printStackTrace();
	        }
	   return flag;
  }
  
  private static boolean hostMatches(String host, String name) {
    return host.equalsIgnoreCase(name) || host.toLowerCase().endsWith("." + name);
  }

  
  public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
    super.onPageStarted(paramWebView, paramString, paramBitmap);
  // The URL is stored on every start, even for a hidden WebView; the dialog and the finished flag
  // change only when the view is shown.
  NewLogin.getBrowser(this.login).setTempUrl(paramString);
    if (paramWebView.isShown())
    {
      String str1 = this.login.getContext().getResources().getString(R.string.waiting_dialog_title);
      String str2 = this.login.getContext().getResources().getString(R.string.waiting_dialog_notice);
      // The browser also serves as the dialog's cancel listener, so cancelling the progress dialog
      // reaches it.
      this.showProgress(NewLogin.getBrowser(this.login), str1, str2);
     NewLogin.setLoginFinished(this.login, false);
    }
  }
  
  /**
   * Builds message 13 for LoginMessageHandler, with the listener in obj and the title and body in
   * the data bundle, so the dialog is opened on the handler's thread.
   */
  public void showProgress(DialogInterface.OnCancelListener paramOnCancelListener, String paramString1, String paramString2) {
	  
	  
	Message localMessage = new Message();
	    localMessage.obj = paramOnCancelListener;
	    Bundle localBundle = new Bundle();
	    localBundle.putString("progressDialigBody", paramString2);
	    localBundle.putString("progressDialigTitle", paramString1);
	    localMessage.setData(localBundle);
	    localMessage.what = 13;
	    this.login.handler.sendMessage(localMessage);
  }
  
  
  public void handleRequest(int frmaeId, int pageId, String paramString) {
    this.sessionId = getRequestId();
    try
    {

      // A bad % escape throws IllegalArgumentException; the exception is logged and the request is
      // dropped.
      paramString = URLDecoder.decode(paramString, "UTF-8");
          // A buffer with this exact login prefix goes to a LoginRequestCallback registered with
          // AppFacade instead of being sent here, so frmaeId, pageId and sessionId go unused for
          // it.
          if (paramString.startsWith("ctrlcount=2\r\nctrlid_0=34338")){
        	  AppFacade.registerListener(new LoginRequestCallback(this.login, paramString));
          }
 else {
          // Buffers ending in "background=true" use the flagged send with flags true and false;
          // all others use the plain async send.
          if (paramString.endsWith("background=true"))
          {
            AppFacade.sendFlaggedRequest(frmaeId, pageId, sessionId, paramString, true, false);
           return;
          }
          
        
            AppFacade.sendAsyncRequest(frmaeId, pageId, sessionId, paramString);
          }
          return;
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      

      localIllegalArgumentException.printStackTrace();
      return;
   
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      

      localUnsupportedEncodingException.printStackTrace();
      return;
   
    }
   
  }
  
  private int getRequestId() {
    int i = -1;
    try
    {
      i = ClientIdRegistry.allocateId(this);
    }
    catch (RegisterException localRegisterException) {
      localRegisterException.printStackTrace();
    }
    return i;
  }
  
  // turns "key=value" into "value"
  private String stripPrefix(String paramString1, String paramString2) {
    // The one character after the key, normally '=', is dropped without a check:
    // stripPrefix("frameid", "frameid=12") returns "12".
    return paramString2.substring(paramString1.length() + 1);
  }
  
  public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
	  
	    AppLog.logDebug("KOP", "NewLogin==shouldOverrideUrlLoading==>" + paramString);

    Object localObject;
    // When the page now in the WebView fails isTrustedUrl, a command URL is dropped with nothing
    // done; returning true also stops the WebView from loading it.
    if ((paramString != null) && (paramString.indexOf("client.html?action=") >= 0) && !isTrustedUrl(paramWebView.getUrl())) {
      return true;
    }
    // "client.html?action=..." URLs are commands from the login page, parameters separated by '^'
    if ((paramString != null) && (paramString.indexOf("client.html?action=") >= 0)) {
       localObject = paramString.substring(paramString.indexOf("action="));
      if (((String)localObject).startsWith("action=request")) {
        String[] arrayOfString2 = AppUtils.splitString((String)localObject, "^");
        
       
        
        String str1 = null;
        String str2 = null;
        String str3 = null;
        
        // Parts are matched by prefix, with buffer tested first; a later part with the same prefix
        // replaces an earlier one.
        for (String str4: arrayOfString2) {
        	
          if (str4.startsWith("buffer")) {
            str3 = stripPrefix("buffer", str4);
          }else if ( str4.startsWith("frameid")) {
            	str2 = stripPrefix("frameid", str4);
          }else if ( str4.startsWith("pageid")) {
        	 str1 = stripPrefix("pageid", str4);
          }
          
          
        }
      
        int frameID=0;
        int pageID=0;
        try{
        	
        	    // parseInt throws NumberFormatException for null or non-numeric text. frameid is
        	    // parsed first, so "frameid=7" with no pageid part sends frame 7 and page 0.
        	    frameID = Integer.parseInt(str2);
        	    pageID = Integer.parseInt(str1); 
        	   
        	
        }catch(NumberFormatException localNumberFormatException)
        {
      	  localNumberFormatException.printStackTrace();
        }
          
        	   
         
        // The buffer carries line breaks as the literal text backslash-r backslash-n; they become
        // real CR LF before the request is sent.
        if (str3 != null && str3.indexOf("\\r\\n") >= 0)
           str3 = AppUtils.replaceAll(str3, "\\r\\n", "\r\n");
         if (str3 != null) {
         
          handleRequest(frameID, pageID, str3);
        }
      }
      else if (((String)localObject).startsWith("action=sms"))
  
        try {

           String[] arrayOfString1 = AppUtils.splitString((String)localObject, "^");
           int tempCount1=arrayOfString1.length;
           String str6 = null;
           String str7 = null;
           String str8 = null;
            
           int tempCount2=0;
           for (; tempCount2 < tempCount1;tempCount2++){
             String str9=arrayOfString1[tempCount2];
             if (str9.startsWith("receiver"))
             {
               str8 = stripPrefix("receiver", str9);
             }else if (str9.startsWith("content"))
             {
               str7 = stripPrefix("content", str9);
       
             }else if ( str9.startsWith("type"))
             {
               str6 = stripPrefix("type", str9);
          
             }
           }
             
           String str10 = null;
           
           
         // type only picks an action name for the usage report below; three type values are
         // recognised, and any other value leaves str10 null and skips the report.
         if ((str6 != null) && (!"".equals(str6))) {
             if ("ChinaMobile".equalsIgnoreCase(str6))
             {
               str10 = "smsregister.yidong";
             }
             else if ("ChinaTelecom".equalsIgnoreCase(str6))
             {
               str10 = "smsregister.dianxin";
             }
             else if ("ChinaUnicom".equalsIgnoreCase(str6))
              {
               str10 = "smsregister.liantong";
              }
           }
              
        
          

          // The SMS composer opens only when both receiver and content are present; the report
          // below does not depend on it.
          if ((str8 != null) && (str7 != null))
          {
            Intent localIntent = new Intent("android.intent.action.SENDTO", Uri.parse("sms:" + str8));
            localIntent.putExtra("sms_body", str7);
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            paramWebView.getContext().startActivity(localIntent);
          }
          ActionReporter localIActionReporter = AppFacade.getQuoteService();
          if ((localIActionReporter != null) && (str10 != null)) {
            localIActionReporter.recordAction(str10, 1, ActionReporter.secondsSince2011());
          }

        } catch (Exception localException) {
          localException.printStackTrace();
        }
        else if (((String)localObject).startsWith("action=tel")) {
      	  if ((((String)localObject).indexOf("receiver=") >= 0) && (((String)localObject).length() >= ((String)localObject).indexOf("receiver=") + "receiver=".length())) {
                  // Everything after "receiver=" up to the end of the URL is the number, with no
                  // further splitting.
                  String str5 = ((String)localObject).substring(((String)localObject).indexOf("receiver=") + "receiver=".length());
              if ((str5 != null) && (str5.length() > 0)) {
                Intent localIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + str5));
                try {
                  paramWebView.getContext().startActivity(localIntent);
                } catch (ActivityNotFoundException e) {
                  e.printStackTrace();
                }
              }
            }
            
          
            
          
        }
        else if (((String)localObject).startsWith("action=close")) {
        	NewLogin.dismissProgressIfFinished(this.login);
        	NewLogin.getActivity(this.login).finishLogin();
     
        }else if (( (String)localObject).startsWith("action=openmail")) {
        		  if ( ((String)localObject).indexOf("mail=") >= 0 && ((String)localObject).length() >= ((String)localObject).indexOf("mail=") + "mail=".length()) {
            	
            	  // Everything after "mail=" is parsed as the URI to view, and request code 0 is
            	  // passed to the activity.
            	  String str11 = ((String)localObject).substring(((String)localObject).indexOf("mail=") + "mail=".length());
                  Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(str11));
                  try {
                      NewLogin.getActivity(this.login).startActivityForResult(localIntent, 0);
                    }
                  catch (ActivityNotFoundException localActivityNotFoundException)
                    {
                      localActivityNotFoundException.printStackTrace();
                    }
                    
               } 
              }
    }
        else if ((paramString != null) && (paramString.indexOf("eqhexin") >= 0)) {
          // the browser's own commands (refresh_passport logs out), handed on as the Browser's client does
          Browser.dispatchUrlOf(NewLogin.getBrowser(this.login), paramString);
        }
        else if ((paramString != null) && (paramString.startsWith("file://")))
        {
      	  if (Build.VERSION.SDK_INT >= 14) {
                int i = paramString.lastIndexOf("?");
                if (i > -1) {
                  paramString = paramString.substring(0, i);
                }
              }
              NewLogin.getBrowser(this.login).loadCustomerUrl(paramString);
              
            }
         
          
        
        else {
          // Every branch returns true, so the WebView never loads a URL itself; pages are loaded
          // through loadCustomerUrl instead.
          NewLogin.getBrowser(this.login).loadCustomerUrl(paramString);
          return true;
        }
      
    return true;
  }
  
  public void request() {
  }
  
  /**
   * Only CodedBytes results are used, and their bytes are posted to the login handler so the page
   * call runs on that handler's thread.
   */
  public void receive(CachedResult paramCachedResult) {
    if ((paramCachedResult instanceof CodedBytes)) {
      byte[] arrayOfByte = ((CodedBytes)paramCachedResult).getData();
      this.login.handler.post(new ReceiveDataTask(this, arrayOfByte));
    }
  }
}
