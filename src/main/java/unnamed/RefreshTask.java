package unnamed;

import java.util.TimerTask;

/**
 * Resends the queued refresh requests on each timer tick.
 */
class RefreshTask extends TimerTask {
    final ConnectionState connection;

    RefreshTask(ConnectionState connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.resendSending();
    }
}
