/*
 * OK-button handler for the alert dialog built by LoginWebChromeClient; confirming the JsResult
 * lets the page's blocked alert() call return.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertOkListener implements android.content.DialogInterface.OnClickListener {
    JsAlertOkListener(LoginWebChromeClient loginWebChromeClient, JsResult paramJsResult) {
    	owner=loginWebChromeClient;
    	result=paramJsResult;
    }
    final LoginWebChromeClient owner;
    final JsResult result;
    
 
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt){
	  result.confirm();
  }
}
