package unnamed;

import java.util.TimerTask;

/**
 * Each tick counts a heartbeat and resets the idle count. If the heartbeat has timed out, or the
 * connection is not connected, the connection is torn down.
 */
class HeartbeatTask2 extends TimerTask {
    final ConnectionState connection;

    HeartbeatTask2(ConnectionState connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        if (connection.isConnected()) {
            ConnectionState state = connection;
            state.heartbeatCount += 1;
            connection.idleCount = 0;
            connection.sendHeartbeat();
            if (connection.isHeartbeatTimeout()) {
                ConnectionState.access$300(connection, false, false, false);
                ConnectionState.access$700(connection, false);
            }
        } else {
            ConnectionState.access$300(connection, false, false, true);
        }

    }
}
