/*
 * Timer task that asks for a new auth verification and swallows any exception, so the shared Timer
 * thread is not terminated.
 */
package unnamed;

import java.util.TimerTask;

class AuthRetryTask extends TimerTask
{

	final AuthResponseHandler responseHandler;

	AuthRetryTask(AuthResponseHandler authresponsehandler)
	{
		super();
		responseHandler = authresponsehandler;
	}

	@Override
	public void run()
	{
		try
		{
			responseHandler.manager.requestAuthVerify();
		}
		catch(Exception e)
		{
		}
	}
}
