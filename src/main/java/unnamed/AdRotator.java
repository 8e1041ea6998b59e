/*
 * Runnable that cycles an ad view between states by reposting itself on the view's handler,
 * switching to state 2 for the show interval and to state 3 for the hide interval, as set in the
 * view's ad settings.
 */
package unnamed;

import com.evtanix.android.component.AdSetting;
import com.evtanix.android.component.AdView;

public class AdRotator implements Runnable {
    AdView adView;
    AdSetting adSetting;
    final AdView outerView;
    
        public AdRotator(AdView outerView, AdView adView) {
            super();
            this.outerView = outerView;
            this.adView = adView;
            adSetting  = adView.getAdSetting();
        }

        public void run() {
            switch(adView.currentState){
            case 1:
            case 3:
                // A show interval of zero or less leaves the state alone and ends the cycle. A
                // hide interval of zero or less switches once to state 2 and does not reschedule.
                if (adSetting.getShowInterval() > 0) {
                    adView.changeState(2);
                    if (adSetting.getHideInterval() > 0) {
                        adView.handler.postDelayed(this, adSetting.getShowInterval());
                    }
                }

                break;
            case 2:
                adView.changeState(3);
                adView.handler.postDelayed(this, adSetting.getHideInterval());
                break;
            }
        }
}
