/*
 * Click handler for the Close button of the push dialog that HexinHandler builds; a click turns
 * the push switch back on for the handler's activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtanix.plat.androidTV.Hexin;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final HexinHandler handler;

    ConfirmClickListener(HexinHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Hexin.setPushSwitch(handler.activity, true);
    }
}
