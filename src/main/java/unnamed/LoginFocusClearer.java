/*
 * Runnable that clears focus from the login view as a whole.
 */
package unnamed;

import com.evtanix.android.component.Login;

public class LoginFocusClearer implements Runnable {
	final Login login;

	public LoginFocusClearer(Login login){
		this.login = login;
	}
	@Override
	public void run() {
		this.login.clearFocus();
	}
}
