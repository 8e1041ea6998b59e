/*
 * Polls an ad view while its pending script count is above zero, rescheduling the setting's
 * initRunnable on the ad handler, and sends message 0 to the ad view's handler once nothing is
 * pending.
 */
package unnamed;

import com.evtanix.android.component.AdSetting;

public class AdSettingRefreshTask implements Runnable {
	public AdSettingRefreshTask(AdSetting paramAdSetting) {
		setting = paramAdSetting;
    	retryCount = 0;
    }
    final AdSetting setting;  
    private int retryCount ;
    
    
    
    
  public void run(){
	  
	  
	  
	  
	  // States 0 and 4 end the cycle with no rescheduling and no message.
	  if (AdSetting.getAdView(this.setting).currentState == 0 || AdSetting.getAdView(this.setting).currentState == 4)
	    {
	      return;
	    }

	  
	  
		  // while items are pending, re-check every 100 ms, at most 30 times
		  if (AdSetting.getPendingJsCount(this.setting) > 0) {
			  if (this.retryCount < 30) {
				  this.retryCount += 1;
				  
				  AdSetting.getAdHandler(this.setting).postDelayed(this.setting.initRunnable, 100);		  
				  
			  }
		  else
		    {
		      // After 30 retries, about 3 s, polling gives up: the counter and the pending count
		      // are cleared and the view is forced to state 1.
		      this.retryCount = 0;
		      AdSetting.setPendingJsCount(this.setting, 0);
		      AdSetting.getAdView(this.setting).changeState(1);
		    }
		  }
		  else {
		  if ((AdSetting.getAdTimeSlices(this.setting)) != null) {
			  
		  }
		  AdSetting.getAdView(this.setting).handler.sendEmptyMessage(0);}
		
		  
	  }
  
  
}
