/*
 * Defers a call to SmsRegister.refreshRegisterInfo for the given page until it is run.
 */
package unnamed;

import com.evtanix.android.component.SmsRegister;

public class SmsRegisterRunnable implements Runnable {

	final SmsRegister register;
	
	public void run(){
		SmsRegister.refreshRegisterInfo(register);
	}
	
	public SmsRegisterRunnable(SmsRegister smsregister)
	{
		register = smsregister;
	}
}
