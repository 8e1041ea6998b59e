/*
 * Background thread that builds the head-portrait request from a resource template plus the
 * owner's URL-encoded user name and device id, then fetches the response text.
 */
package unnamed;

import com.evtanix.plat.androidTV.R;

import java.net.URLEncoder;

class HeadPortraitThread extends Thread {
   final UserInfo owner;
   HeadPortraitThread(UserInfo instance) {
      super();
      owner = instance;
   }
   
   public void run() {
      StringBuffer pram = new StringBuffer();
      pram.append(AppUtils.fillTemplate(owner.context.getResources().getString(R.string.head_potrait_url), null));
      HangqingConfigManager config = new HangqingConfigManager(owner.context);
      config.appendAccountParams(pram, URLEncoder.encode(owner.userName), owner.deviceId);
      AppLog.logError("UserInfo", "" + pram.toString());
      String xmlInfo = AppUtils.fetchUrlText(pram.toString());
      // The response may be null or empty; updateHeadPortrait turns that into the default head and
      // notifies the listener on this worker thread.
      owner.updateHeadPortrait(xmlInfo, owner.userName);
   }
}
