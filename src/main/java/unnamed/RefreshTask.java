package unnamed;

import java.util.TimerTask;

/**
 * Reconnects to the current server on each timer tick.
 */
class RefreshTask extends TimerTask {
    final ConnectionState connection;

    RefreshTask(ConnectionState connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        ConnectionState.access$200(connection, connection.currentServer, false);
    }
}
