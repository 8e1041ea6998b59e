/*
 * Shows the login page's JavaScript alert and confirm calls as native dialogs on the login
 * activity. Neither dialog can be cancelled, so the page's script stays blocked until a button
 * reports back through one of the listener classes. Returning true tells the WebView that the
 * dialog is handled here.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evtanix.android.component.NewLogin;
import com.evtanix.plat.androidTV.R;

public class LoginWebChromeClient extends WebChromeClient {
    public LoginWebChromeClient(NewLogin paramNewLogin) {
    	this.paramNewLogin = paramNewLogin;
    }
    
    final NewLogin paramNewLogin;
    
    
 public boolean onJsAlert(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult) {
	 Dialog localDialog = new AlertDialog.Builder(NewLogin.getActivity(this.paramNewLogin)).setTitle(R.string.revise_notice).
			  setMessage(paramString2).setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, paramJsResult)).setCancelable(false).create();
	 
		  // When the activity's window is gone, show throws BadTokenException, and the exception
		  // is only logged.
		  try
		  {
		      localDialog.show();
		    }
		  catch (WindowManager.BadTokenException localBadTokenException)
		  {
		      localBadTokenException.printStackTrace();
		    }
	  
	    return true;
  }
  
  
  public boolean onJsConfirm(WebView paramWebView, String paramString1, String paramString2, final JsResult paramJsResult) {
	  
	    String str1 = "确定";
	    String str2 = "取消";
	    String str3 = this.paramNewLogin.getResources().getString(R.string.revise_notice);
	    String[] arrayOfString;
	    // the message may carry its own button texts as "message^positive^negative"
	    if (paramString2 != null)
	    {
	    // Example: "Delete?^Yes^No" gives message "Delete?", positive text "Yes" and negative text
	    // "No"; any other part count keeps the whole message and the default texts.
	    arrayOfString = AppUtils.splitString(paramString2, "^");
	    if (arrayOfString.length == 3)
	      {
	        paramString2 = arrayOfString[0];
	        str1 = arrayOfString[1];
	        str2 = arrayOfString[2];
	        // Only this one negative text, compared ignoring case, switches the title to a fixed
	        // string.
	        if (str2.equalsIgnoreCase("登录邮箱"))
	          str3 = "注册成功";
	      }
	    }
	    
	 Dialog localDialog = new AlertDialog.Builder(NewLogin.getActivity(this.paramNewLogin)).setTitle(str3).setMessage(paramString2).setCancelable(false).create();
	 
	  ((AlertDialog)localDialog).setButton(str1, new JsConfirmPositiveListener(this, paramJsResult));
	      ((AlertDialog)localDialog).setButton2(str2, new JsConfirmNegativeListener(this, paramJsResult));
	      localDialog.show();

		  return true;   
	}

  

 }
