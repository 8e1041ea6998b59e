/*
 * When the loading dialog is cancelled, stops the manager's session, passing false to stop.
 */
package unnamed;

class CancelCallback implements CancelListener {
    final ConnectionHandler connectionHandler;

    CancelCallback(ConnectionHandler connectionHandler) {
        this.connectionHandler = connectionHandler;
    }

    @Override
    public void onCancel() {
        connectionHandler.manager.session.stop(false);
    }
}
