package unnamed;

import com.evtanix.android.component.ParamSetting;

/**
 * Posted after the list is filled, so the list shows its first row (KLINE) once laid out.
 */
public class ScrollToTopTask implements Runnable {

    final ParamSetting owner;

    public ScrollToTopTask(ParamSetting owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Selecting row 0 brings the list back to its first row.
        ParamSetting.getParamList(owner).setSelection(0);
    }
}
