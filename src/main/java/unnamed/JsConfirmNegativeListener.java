/*
 * Handles the negative button of LoginWebChromeClient's confirm dialog by confirming the JsResult,
 * so the page's confirm() call returns true.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmNegativeListener implements DialogInterface.OnClickListener {
    JsConfirmNegativeListener(LoginWebChromeClient loginWebChromeClient, JsResult paramJsResult) {
    	
    	owner=loginWebChromeClient;
    	result=paramJsResult;
    }
    final LoginWebChromeClient owner;   
    final JsResult result;
    
 

  public void onClick(DialogInterface localDialogInterface, int paramInt){
	  result.confirm();
  }
 
}
