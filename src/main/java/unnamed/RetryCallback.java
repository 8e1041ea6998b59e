/*
 * On a successful connect, disconnects the session with 2; on failure, reports onConnectFailed(1).
 */
package unnamed;

class RetryCallback implements ConnectCallback {
    final ConnectionState connection;

    RetryCallback(ConnectionState connection) {
        this.connection = connection;
    }

    @Override
    public void onSuccess(int code) {
        connection.disconnect(2);
    }

    @Override
    public void onFailure() {
        connection.onConnectFailed(1);
    }
}
