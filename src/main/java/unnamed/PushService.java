package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtanix.plat.androidTV.Hexin;
import com.evtanix.plat.androidTV.R;

/**
 * The push client. While the push switch ("push_setting"/"open_push", off until the user turns it
 * on) is on, it is bound to channel 8888 and stores every message it receives in hx_newslog. A
 * message is shown as the push dialog when a page of the app is in front, otherwise as a
 * notification that launches Hexin with ACCESS=PUSH and PUSH_ID=<stored id>.
 */
public class PushService implements PageDataReceiver {
    private static PushService instance;
    private Context serviceContext;
    private Context foregroundContext;
    private boolean started;
    private SQLiteDatabase database;

    /**
     * The first call creates the client stopped and with no context. init2 must run before
     * startPush does anything.
     */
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
        // Stopping first releases the channel id. Dropping the reference alone would leave the old
        // object bound to 8888.
        if (instance != null) {
            instance.stopPush();
        }
        instance = null;
    }

    /**
     * Cancels the notification shown for a push message.
     */
    public static void sendPushCancel(long pushId) {
        // Reading the static field once means a concurrent release cannot null it between the
        // check and the use.
        PushService service = instance;
        if (service != null && service.serviceContext != null) {
            NotificationManager manager = (NotificationManager) service.serviceContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // The notification id is the hx_newslog row id, the same int that showMessage
                // passes to notify.
                manager.cancel((int) pushId);
            }
        }
    }

    public void init2(Service service) {
        serviceContext = service;
    }

    /**
     * Binds the push channel when the switch is on; called after each session open and when the
     * user turns push on.
     */
    public void startPush() {
        // Without a context, or with the switch off (its default), nothing is bound and started
        // stays false.
        if (serviceContext == null || !SharedPrefsHelper.getBoolean(serviceContext, "push_setting", "open_push", false)) {
            return;
        }
        try {
            ClientIdRegistry.bindId(this, 8888);
            // Set only after bindId succeeds. After a failed bind, receive ignores messages and
            // stopPush releases nothing.
            started = true;
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
    }

    public void stopPush() {
        // releaseId is called only for a bound id. started is cleared either way.
        if (started) {
            ClientIdRegistry.releaseId(this);
        }
        started = false;
    }

    /**
     * 1 turns the push client on, anything else off.
     */
    public void setPushSwitch(int state) {
        if (state == 1) {
            startPush();
        } else {
            stopPush();
        }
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
     * Empty: this receiver sends no request of its own.
     */
    @Override
    public void request() {
    }

    /**
     * A kind-10 message: each packet's record gives the type and the stock code (type 0) or news
     * sequence (type 1), its header entry the title shown to the user.
     */
    @Override
    public void receive(CachedResult result) {
        // Messages that arrive after stopPush, and results of any other type, are dropped without
        // being stored.
        if (!started || !(result instanceof ItemList)) {
            return;
        }
        ItemList list = (ItemList) result;
        for (int i = 0; i < list.getSize2(); i++) {
            Packet packet = list.getItem(i);
            Record info = packet.getInfo();
            RecordHeader header = packet.getBody().getEntry(0);
            // Falls back to the record text when the packet has no header title.
            String content = header != null && header.getTitle() != null ? header.getTitle() : info.text;
            ContentValues values = new ContentValues();
            values.put("type", info.type);
            // Type 1 fills seq and any other type fills code. The other column is not written.
            values.put(info.type == 1 ? "seq" : "code", info.text);
            values.put("content", content);
            values.put("isread", 0);
            // insert returns -1 on failure, so a failed row shows nothing. The long row id is
            // narrowed to int for notification and request ids.
            int id = (int) getDatabase().insert("hx_newslog", null, values);
            if (id >= 0) {
                showMessage(id, content);
            }
        }
    }

    private void showMessage(int id, String content) {
        BaseUiManager uiManager = AppFacade.getActivity();
        // Returns after the dialog, so a message shown inside the app never also creates a
        // notification.
        if (foregroundContext != null && uiManager != null) {
            uiManager.showPushDialog(content, id);
            return;
        }
        Intent intent = new Intent(serviceContext, Hexin.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ACCESS", "PUSH");
        intent.putExtra("PUSH_ID", id);
        // Using the row id as the request code keeps one PendingIntent per message. With a shared
        // code, FLAG_UPDATE_CURRENT would overwrite the earlier PUSH_ID.
        PendingIntent contentIntent = PendingIntent.getActivity(serviceContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(serviceContext).setSmallIcon(R.drawable.icon)
                .setContentTitle(serviceContext.getString(R.string.push_dialog_title)).setContentText(content)
                .setTicker(content).setContentIntent(contentIntent).setAutoCancel(true).build();
        ((NotificationManager) serviceContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    /**
     * hexin.db, copied from the assets by DatabaseAdapter on first use.
     */
    private SQLiteDatabase getDatabase() {
        if (database == null) {
            // Opening and closing the adapter lets it provide the file first. The database is then
            // opened directly and kept for later calls.
            DatabaseAdapter adapter = new DatabaseAdapter(serviceContext, "hexin.db");
            adapter.open();
            adapter.close();
            database = serviceContext.openOrCreateDatabase("hexin.db", Context.MODE_PRIVATE, null);
        }
        return database;
    }

    public PushRecord loadMessage(int id) {
        // Without init2 there is no context to open the database with, so nothing is found.
        if (serviceContext == null) {
            return null;
        }
        PushRecord record = null;
        Cursor cursor = getDatabase().rawQuery("select _id, type, code, seq, content from hx_newslog where _id = ?",
                new String[] {String.valueOf(id)});
        // An unknown id gives null.
        if (cursor.moveToFirst()) {
            record = new PushRecord(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
        }
        cursor.close();
        return record;
    }

    public void markRead(int id) {
        ContentValues values = new ContentValues();
        values.put("isread", 1);
        getDatabase().update("hx_newslog", values, "_id = ?", new String[] {String.valueOf(id)});
    }

    /**
     * Opens the message from its notification or push dialog: its notification goes, and the push
     * notice page shows it (2830 with the "look over" button when it refers to a stock or a news
     * item, 2831 with only the close button otherwise).
     */
    public void openMessage(int id) {
        // The notification is cancelled even when the row is gone.
        sendPushCancel(id);
        PushRecord record = loadMessage(id);
        if (record == null) {
            return;
        }
        // A row with only a news seq still picks 2830. Only a row with both null picks 2831.
        TradeRequest request = new TradeRequest(0, record.getStockCode() != null || record.getNewsSeq() != null ? 2830 : 2831);
        request.setEnabled(false);
        request.setPayload(new TypedPayload(26, Integer.valueOf(id)));
        AppFacade.submitTask(request);
    }
}
