/*
 * Runs the login page's clearpass() script in the login browser; LoginRequestCallback posts it
 * when a login response arrives.
 */
package unnamed;

import com.evtanix.android.component.NewLogin;

class ClearPasswordTask implements Runnable {
    ClearPasswordTask(LoginRequestCallback paramLoginRequestCallback) {
    	loginRequestCallback = paramLoginRequestCallback;
    }
    final LoginRequestCallback loginRequestCallback;
  public void run(){
	  NewLogin.getBrowser(this.loginRequestCallback.paramNewLogin).loadUrl("javascript:clearpass()");
  }
}
