/*
 * Heartbeat timer tick. While connected, it counts a beat, clears the idle count, sends a
 * heartbeat, and on timeout resets and stops the heartbeat. Otherwise it resets with the third
 * flag true.
 */
package unnamed;

import java.util.TimerTask;

class ConnectionHeartbeatTask extends TimerTask {
    final ConnectionState connection;

    ConnectionHeartbeatTask(ConnectionState connection) {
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
                connection.resetTimerAndSend(false, false, false);
                connection.stopHeartbeat(false);
            }
        } else {
            connection.resetTimerAndSend(false, false, true);
        }

    }
}
