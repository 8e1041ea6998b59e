package unnamed;

import android.content.DialogInterface;

/**
 * Same as the reconnect retry: connectState is reset so that disconnect(7) is reported even if 7
 * was the last status.
 */
class NetworkRetryClickListener implements DialogInterface.OnClickListener {
    final ConnectionHandler connectionHandler;

    NetworkRetryClickListener(ConnectionHandler connectionHandler) {
        this.connectionHandler = connectionHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        connectionHandler.manager.connectState = 0;
        connectionHandler.manager.session.disconnect(7);
    }
}
