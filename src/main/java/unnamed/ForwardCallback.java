/*
 * Connect callback. On success it connects the session to the held server, ignoring the code; on
 * failure it reports onConnectFailed(1).
 */
package unnamed;

class ForwardCallback implements ConnectCallback {
    final ConnectionState connection;
    final ServerAddress server;

    ForwardCallback(ConnectionState connection, ServerAddress server) {
        this.connection = connection;
        this.server = server;
    }

    @Override
    public void onSuccess(int code) {
        connection.connectTo(server);
    }

    @Override
    public void onFailure() {
        connection.onConnectFailed(1);
    }
}
