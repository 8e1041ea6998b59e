/*
 * Lazily created singleton that starts a DownloadTask per DownloadInfo and keeps every started
 * task in a Vector, so stopAll and pauseAll can reach all of them.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public class ConnectionPool {

    private static ConnectionPool instance = null;

    private Vector threads = new Vector();

    private ConnectionPool() {

    }

    public static ConnectionPool getInstance() {
        if (instance == null) {
            instance = new ConnectionPool();
        }
        return instance;
    }

    /**
     * If the DownloadTask constructor throws IOException, nothing is added and the error is only
     * printed.
     */
    public void startConnection(DownloadInfo info, DownloadTaskListener iis) {
        try {
            DownloadTask task = new DownloadTask(info);
            task.setListener(iis);
            threads.add(task);
            task.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tasks are cancelled and closed but stay in the list.
     */
    public void stopAll() {
        for (int i = 0; i < threads.size(); i++) {
            DownloadTask itask = (DownloadTask) threads.get(i);
            itask.cancel();
            itask.close();
        }

    }

    public void pauseAll() {
        for (int i = 0; i < threads.size(); i++) {
            DownloadTask itask = (DownloadTask) threads.get(i);
            itask.cleanup();
        }
    }

    /**
     * Stops all tasks and drops the singleton so the next getInstance builds an empty pool; if a
     * task throws, the error is printed and the instance is kept.
     */
    public static void release() {
        try {
            if (instance != null) {
                instance.stopAll();
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
