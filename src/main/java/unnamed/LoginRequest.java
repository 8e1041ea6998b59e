/*
 * Sends one login request built by the login view from the stored user name and password. A
 * message is passed to the login handler's result path. The completion event goes to its done path
 * after base handling. Any code triggers a separate flagged request.
 */
package unnamed;

import com.evtanix.android.component.Login;

public class LoginRequest extends BaseNetworkHandler {
	final Login login;
	private String userName;
	private String password;

	public LoginRequest(Login login, String userName, String password) {  
		this.login = login;
		this.userName = userName;
		this.password = password;
	}

	@Override
	public void request() {
		sendLoginRequest(Login.buildLoginRequest(this.login, this.userName,this.password));
	}

	private void sendLoginRequest(String requestText) {
		AppFacade.sendAsyncRequest(2054, 1001, this.requestType, requestText);
	}

	@Override
	public void onMessage(String message) {
		Login.getLoginHandler(this.login).handleResult(message);
	}

	@Override
	public void onEvent() {
		super.onEvent();
		Login.getLoginHandler(this.login).handleDone();
	}

	@Override
	public void onCode(int code) {
		AppFacade.sendFlaggedRequest(2201, -1, -1, 1, "", false);
	}
}
