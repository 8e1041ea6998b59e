/*
 * Writes the three-step pay page's phone number into its mobile text view; the number is read when
 * run, not when constructed.
 */
package unnamed;

import com.evtanix.android.component.SendSMSPayLevel2ThreeStep;

public class SetPayLevelThreeStepTextRunnable implements Runnable {

	final SendSMSPayLevel2ThreeStep step;
	
	public void run(){
		SendSMSPayLevel2ThreeStep.getMobileTextView(step).setText(SendSMSPayLevel2ThreeStep.getPhoneNum(step));
	}
	
	public SetPayLevelThreeStepTextRunnable(SendSMSPayLevel2ThreeStep sendsmspaylevel2threestep){
		step = sendsmspaylevel2threestep;
	}
}
