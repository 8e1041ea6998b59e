/*
 * Posted by LoginWebViewClient.onPageFinished. It passes the current user's device id and name
 * into the page, then shows or hides the login layout depending on whether the loaded URL passes
 * isTrustedUrl.
 */
package unnamed;

import com.evtanix.android.component.NewLogin;

class PageFinishedTask implements Runnable {
    PageFinishedTask(LoginWebViewClient paramLoginWebViewClient, String paramString) {
    	this.client=paramLoginWebViewClient;
    	url=paramString;
    }
   final LoginWebViewClient client;
   final String url;
  public void	 run(){
	 UserInfo userInfo = AppFacade.getUserInfo();

	    if (userInfo != null) {
	        // Any failure here, such as trim on a null id or name, is logged, and the layout step
	        // still runs.
	        try {
	        	 NewLogin.getBrowser(this.client.login).loadUrl("javascript:setClientUserInfoData('" + escapeJsString(userInfo.getDeviceId().trim()) + "','" + escapeJsString(userInfo.getUserName().trim()) + "')");  
	          
	        }
	        catch (Exception localException) {
	          localException.printStackTrace();
	        }
	      }

	    if (client.isTrustedUrl(this.url)) {
	     client.login.handler.obtainMessage(21).sendToTarget();
	     
	    }else {
	   client.login.handler.obtainMessage(20).sendToTarget();
	    }
  }

  private static String escapeJsString(String value) {
	  StringBuilder sb = new StringBuilder(value.length() + 16);
	  for (int i = 0; i < value.length(); i++) {
		  char c = value.charAt(i);
		  switch (c) {
		  case '\\': sb.append("\\\\"); break;
		  case '\'': sb.append("\\'"); break;
		  case '"': sb.append("\\\""); break;
		  case '\n': sb.append("\\n"); break;
		  case '\r': sb.append("\\r"); break;
		  case '<': sb.append("\\u003c"); break;
		  case '>': sb.append("\\u003e"); break;
		  case '%': sb.append("\\u0025"); break;
		  default:
			  if (c < 0x20 || c == 0x2028 || c == 0x2029)
				  sb.append(String.format("\\u%04x", (int) c));
			  else
				  sb.append(c);
		  }
	  }
	  return sb.toString();
  }
  
}
