/*
 * Network callback for one login request. request sends the stored body, and a reply posts a
 * password clear and is handed to the activity. An event shows the progress bar and finishes the
 * login, and any code triggers one range request with fixed arguments.
 */
package unnamed;

import com.evtanix.android.component.NewLogin;

public class LoginRequestCallback  extends BaseNetworkHandler {
    public LoginRequestCallback(NewLogin paramNewLogin, String paramString) {
    	this.paramNewLogin = paramNewLogin;
    	requestBody = paramString;
    }
    final NewLogin paramNewLogin;   
    private String requestBody;
    
    
  public void request()
  {
	  
	  
	  if (this.requestBody != null) {
		  // Nothing is sent when the body is null; channel comes from BaseNetworkHandler.
		  AppFacade.sendAsyncRequest(2054, 1001, this.channel, this.requestBody);
		  
	  }
  }
  
  @Override
  public void onMessage(String paramString)
  {
	  
	  this.paramNewLogin.handler.post(new ClearPasswordTask(this));
	  	NewLogin.getActivity(this.paramNewLogin).onLoginResponse(paramString);
	 
  }
  
  
    @Override
    public void onEvent() {
	  super.onEvent();
	    NewLogin.showProgressbar(this.paramNewLogin);
		NewLogin.getActivity(this.paramNewLogin).finishLogin();
		

  }
  
 
  
  @Override
  public void onCode(int paramInt) {
	  AppFacade.sendRangeRequest(2201, -1, -1, 1, "", false);
  }
}
