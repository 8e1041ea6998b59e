/*
 * Runnable that clears focus from the login view's user name field and then its password field.
 */
package unnamed;

import com.evtanix.android.component.Login;

public class LoginFocusResetTask implements Runnable {
	final Login login;

	public LoginFocusResetTask(Login login) {  
		this.login = login;
	}

	@Override
	public void run() {
		Login.getUserNameView(login).clearFocus();
		Login.getPasswordView(login).clearFocus();
	}
}
