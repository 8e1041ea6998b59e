package unnamed;

import android.app.Service;
import android.content.Context;

/**
 * The push client's face to the app: it knows which activity is in front (connection toasts and
 * push dialogs are shown only then), and whether pushing has been started.
 */
public class PushService {
    private static PushService instance;
    private Context serviceContext;
    private Context foregroundContext;
    private boolean started;

    public static PushService getInstance() {
        if (instance == null) {
            instance = new PushService();
        }
        return instance;
    }

    /**
     * Drops the client; the next getInstance makes a new, stopped one.
     */
    public static void release() {
        if (instance != null) {
            instance.stopPush();
        }
        instance = null;
    }

    /**
     * Cancels the notification shown for a push message.
     */
    public static void sendPushCancel(long pushId) {
        PushService service = instance;
        if (service != null && service.serviceContext != null) {
            android.app.NotificationManager manager = (android.app.NotificationManager) service.serviceContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel((int) pushId);
            }
        }
    }

    public void init2(Service service) {
        serviceContext = service;
    }

    public void startPush() {
        started = true;
    }

    public void stopPush() {
        started = false;
    }

    public void setForegroundContext(Context context) {
        foregroundContext = context;
    }

    public void clearForegroundContext() {
        foregroundContext = null;
    }

    public Context getForegroundContext() {
        return foregroundContext;
    }

    /**
     * The message has been opened from its notification or dialog; its notification goes.
     */
    public void openMessage(int id) {
        sendPushCancel(id);
    }
}
