/*
 * Retry button of the connection-failed dialog. It resets connectState to 0 before
 * session.disconnect(7), so the next status counts as a change unless it is 0.
 */
package unnamed;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final ConnectionHandler connectionHandler;

    RetryClickListener(ConnectionHandler connectionHandler) {
        this.connectionHandler = connectionHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        connectionHandler.manager.connectState = 0;
        connectionHandler.manager.session.disconnect(7);
    }
}
