/*
 * Polls the ad settings once per interval and posts a show or hide to the AdView only when the
 * wanted state differs from the flag stored in the view. The flag is read and written inside the
 * view's monitor, so other code locking the same view sees one value. Clearing running ends the
 * loop after the current sleep; an interrupt ends it at once.
 */
package unnamed;

import com.evtanix.android.component.AdSetting;
import com.evtanix.android.component.AdView;

public class AdTimeSliceThread extends Thread
{
    final AdView host;
    AdView adView;
    public boolean running;
    int intervalMs;
    AdSetting adSetting;
    
    public AdTimeSliceThread(AdView controller, AdView ad)
    {
        this.running = false;
        this.intervalMs = 60000;
        this.host = controller;
        this.adView = ad;
        adSetting = ad.getAdSetting();
        running = true;
    }
    
    @Override
    public void run()
    {
        while (running)
        {
            try
            {
                // The first check comes one full interval (60000 ms) after the thread starts.
                Thread.sleep(intervalMs);
            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
                running = false;
                return;
            }

            int flag;
            if (adSetting.isAdShowTimeSlice())
            {
                // 0 means show and 1 means hide, the same encoding kept in
                // currentTimeIntervalFlag.
                flag = 0;
            }
            else
            {
                flag = 1;
            }

            synchronized (adView)
            {
                if (flag != adView.currentTimeIntervalFlag)
                {
                    adView.currentTimeIntervalFlag = flag;
                    if (flag == 0)
                    {
                        adView.postAdShow();
                    }
                    else
                    {
                        adView.postAdHidden();
                    }
                }
            }
        }
    }
}
