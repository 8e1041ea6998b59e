/*
 * Takes the dialog from a component that must be a PageDialog, or the cast throws
 * ClassCastException. It stores that dialog as the activity's loading dialog and shows it unless
 * the activity is finishing.
 */
package unnamed;

import com.evtanix.plat.androidTV.Hexin;

public class HexinDialogTask implements Runnable {
    final BaseComponent item;
    final Hexin activity;

    public HexinDialogTask(Hexin activity, BaseComponent baseComponent) {
        this.activity = activity;
        this.item = baseComponent;
    }

    @Override
    public void run() {
        Hexin.setLoadingDialog(activity, ((PageDialog) item).getDialog());
        // The dialog is stored even when the activity is finishing; only showing it is skipped.
        if (!activity.isFinishing()) {
            if (Hexin.getLoadingDialog(activity) != null)
                Hexin.getLoadingDialog(activity).show();
        }
    }
}
