package unnamed;

import android.content.DialogInterface;

import com.evtanix.plat.androidTV.Hexin;

/**
 * View button of the push dialog; turns the push switch off, goes to tab 0 (page mode 0) and opens
 * the message by its id.
 */
class PushClickListener implements DialogInterface.OnClickListener {
    final HexinHandler handler;

    final int pushId;

    PushClickListener(HexinHandler handler, int pushId2) {
        this.handler = handler;
        this.pushId = pushId2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Hexin.setPushSwitch(handler.activity, false);
        Hexin.mainController.sendTabChange(0);
        AppFacade.setPageMode(0);
        PushService.getInstance().openMessage(pushId);
    }
}
