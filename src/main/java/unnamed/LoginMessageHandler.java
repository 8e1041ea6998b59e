/*
 * Makes login UI changes on the handler's thread, chosen by message code: 13 shows a progress
 * dialog, 14 dismisses it, 15 cancels it, 20 shows the login layout and 21 hides it.
 * LoginWebViewClient and PageFinishedTask send these codes. The dialog itself is held by NewLogin
 * and is read and replaced through its static accessors. Unknown codes are ignored.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evtanix.android.component.NewLogin;

public class LoginMessageHandler extends Handler {
    final NewLogin login;

    public LoginMessageHandler(NewLogin paramNewLogin) {
    	login = paramNewLogin;
    }

 
  
  public void handleMessage(Message paramMessage)	{
	  switch(paramMessage.what)
	  {
	  case 13:
		  DialogInterface.OnCancelListener localOnCancelListener = null;
		    // A new dialog is made only when none is showing; otherwise the listener stays null
		    // and the dialog already on screen keeps its earlier cancel listener.
		    if ((NewLogin.getProgressDialog(this.login) == null) || (!NewLogin.getProgressDialog(this.login).isShowing()))
		    {

		      localOnCancelListener = (DialogInterface.OnCancelListener)paramMessage.obj;
		      Bundle localBundle = paramMessage.getData();
		      paramMessage.getData();
		      // These keys must match the ones written by LoginWebViewClient.showProgress,
		      // spelling included.
		      String str2 = localBundle.getString("progressDialigBody");
		      String str1 = localBundle.getString("progressDialigTitle");
		      if ((NewLogin.getActivity(this.login) != null) && (!NewLogin.getActivity(this.login).isFinishing()))
		    	  NewLogin.setProgressDialog(this.login, ProgressDialog.show(NewLogin.getActivity(this.login), str1, str2, true, true));
		    }
		    if ((localOnCancelListener != null) && (NewLogin.getProgressDialog(this.login) != null))
		    	NewLogin.getProgressDialog(this.login).setOnCancelListener(localOnCancelListener);
		  return;
	  case 14:
		  if ((NewLogin.getActivity(this.login) != null) && (!NewLogin.getActivity(this.login).isFinishing()))
		  {
			  if (NewLogin.getProgressDialog(this.login) != null)
				  NewLogin.getProgressDialog(this.login).dismiss();
		  }

		  
		  
		  return;
		  
	  case 15:
		  if (NewLogin.getActivity(this.login) != null && !NewLogin.getActivity(this.login).isFinishing() && NewLogin.getActivity(this.login) != null
		          && !NewLogin.getActivity(this.login).isFinishing() && NewLogin.getProgressDialog(this.login) != null
		          && NewLogin.getProgressDialog(this.login).isShowing()) {
			  // Unlike the dismiss in case 14, cancel also fires the dialog's OnCancelListener.
			  NewLogin.getProgressDialog(this.login).cancel();   
		    
		      }
			  return;
	  case 20:
	      if (NewLogin.getLoginLayout(this.login).getVisibility() != 0)
	    	  NewLogin.getLoginLayout(this.login).setVisibility(View.VISIBLE);
	      return;
	  case 21:
	      if (NewLogin.getLoginLayout(this.login).getVisibility() != 8)
	     NewLogin.getLoginLayout(this.login).setVisibility(View.GONE);
	      return;
	 
	  default:
		  
		  
		  return;
	  }
	  
	  
  }
}
