/*
 * Connect callback. On success it calls prepareReconnect and then connects to the held server, in
 * that order; failure reports onConnectFailed(1).
 */
package unnamed;

class ResumeCallback implements ConnectCallback {
    final ConnectionState connection;
    final ServerAddress server;

    ResumeCallback(ConnectionState connection, ServerAddress server) {
        this.connection = connection;
        this.server = server;
    }

    @Override
    public void onSuccess(int code) {
        connection.prepareReconnect();
        connection.connectTo(server);
    }

    @Override
    public void onFailure() {
        connection.onConnectFailed(1);
    }
}
