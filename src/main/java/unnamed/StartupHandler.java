package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.plat.androidTV.AndroidLogoActivity;

/**
 * Handler of the splash; message 21 (the last start step) opens the main tab host.
 */
public class StartupHandler extends Handler {
    final AndroidLogoActivity activity;

    public StartupHandler(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // Any message other than 21 is ignored.
        switch (message.what) {
            case 21:
                // Runs directly on this handler's thread instead of being posted again.
                new ShowMainRunnable(activity).run();
                break;
            default:
                break;
        }
    }
}
