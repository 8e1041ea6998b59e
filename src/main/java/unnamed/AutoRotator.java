/*
 * Rotates through title/url pairs, submitting the current pair as a request every ten seconds.
 * begin() loads items from AppFacade's current state and starts the timer only when both lists
 * hold at least two entries. RotateTask advances index on the timer thread and posts message 1,
 * and RotateHandler then calls showCurrent on the handler's thread. release() drops queued
 * messages, empties both lists and stops the timer.
 */
package unnamed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AutoRotator {

    SecurityInfo currentItem;
    int index;
    TableData dataSource;
    ArrayList titles = new ArrayList();
    ArrayList urls = new ArrayList();
    private Timer timer;
    private TimerTask timerTask;
    Handler handler = new RotateHandler(this);
    private boolean running = false;

    /**
     * Columns feed urls and rows feed titles, and new entries are added after any already held. A
     * null in either argument adds nothing. count becomes the starting index.
     */
    public void setItems(ArrayList columns, ArrayList rows, int count) {
        if (columns == null || rows == null) {
            columns = new ArrayList();
            rows = new ArrayList();
        }

        urls.addAll(columns);
        titles.addAll(rows);
        index = count;
    }

    public void reload() {

        dataSource = AppFacade.getCurrentState();
        if (dataSource == null) {
            return;
        }
        setItems(dataSource.getColumns(), dataSource.getRows(), dataSource.getCount());
    }

    final void showCurrent() {
        // index must be valid in both lists, or get throws.
        currentItem = new SecurityInfo((String) titles.get(index), (String) urls.get(index));
        ModeRequest request = new ModeRequest(1, 2205, (byte) 1);
        RequestParam param = new RequestParam(1, null);
        param.setValue(currentItem);
        param.prepare();
        request.setPayload(param);
        AppFacade.submitTask(request);
    }

    public void stop() {
        running = false;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void start() {
        running = true;
        if (timerTask == null) {
            if (timer == null) {
                timer = new Timer();
            }
            if (timerTask == null) {
                timerTask = new RotateTask(this);
            }
            // The first tick runs at once, then every 10000 ms. A task is scheduled only when none
            // exists, and stop() nulls both the timer and the task so a later start builds fresh
            // ones.
            timer.schedule(timerTask, 0L, 10000L);
        }
    }

    public void begin() {
        reload();
        if (urls.size() > 1 && titles.size() > 1) {
            start();
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null); // 清除所有消息
        urls.clear();
        titles.clear();
        stop();
    }

    public boolean isRunning() {
        return running;
    }

}
