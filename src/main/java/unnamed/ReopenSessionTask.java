/*
 * Sets authNotified, then reopens the session only if the connection is not closing and its status
 * is 3. It then shuts down connection.executor and sets it to null, and exceptions are printed.
 */
package unnamed;

class ReopenSessionTask implements Runnable {
    final ConnectionState connection;

    ReopenSessionTask(ConnectionState connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.authNotified = true;

        try {
            if (!connection.closing && connection.getConnectionStatus() == 3) {
                AppLog.logByLevel("===================notifySendAuthRequest reOpenSession==================", 'd');
                connection.reopenSession();
            }

            connection.executor.shutdown();
            connection.executor = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
