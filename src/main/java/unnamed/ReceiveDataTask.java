/*
 * Passes a server reply into the login page by calling its receive() script with the reply text.
 */
package unnamed;

import com.evtanix.android.component.NewLogin;

import java.net.URLEncoder;

class ReceiveDataTask implements Runnable {
    ReceiveDataTask(LoginWebViewClient paramLoginWebViewClient, byte[] paramArrayOfByte) {
    	
    	client=paramLoginWebViewClient;
    	data=paramArrayOfByte;
    }
   final LoginWebViewClient client;
   final byte[] data;
  public void run(){
	  try{
         
          ClientIdRegistry.findClient(client.sessionId);
          
        // The bytes are decoded first with the platform charset, and again as GBK if that text
        // contains "GB".
        String str = new String(this.data);
        if (str.contains("GB"))
        	str = new String(this.data, "GBK");
        AppLog.logDebug("KOP", "receive == param" + str);
       
        // The one-argument encode uses the platform charset; percent-encoding stops quotes in the
        // reply from ending the script string.
        str = URLEncoder.encode(str);
        if (str != null) {
          String	 url = "javascript:receive('" + str + "')";

          NewLogin.getBrowser(this.client.login).loadUrl(url);
          
          
        }
      }
      catch (Exception localException) {
        localException.printStackTrace();
      }
      
 
      
}
}
