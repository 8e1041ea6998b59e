/*
 * Copies the page's phone number into its mobile number text view each time it runs.
 */
package unnamed;

import com.evtanix.android.component.SendSMSPayLevel2;

public class SetPayLevelTextRunnable implements Runnable {

	final SendSMSPayLevel2 page;
	
	public void run(){
		SendSMSPayLevel2.getMobileTextView(page).setText(SendSMSPayLevel2.getPhoneNum(page));
	}
	
	public SetPayLevelTextRunnable(SendSMSPayLevel2 sendsmspaylevel2){
		page = sendsmspaylevel2;
	}
}
