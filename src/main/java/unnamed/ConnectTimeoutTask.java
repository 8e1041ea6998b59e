/*
 * Timer task that, when it fires, closes its session's given connection and, if a callback is set,
 * reports status 10 for the session's type.
 */
package unnamed;

import java.util.TimerTask;

class ConnectTimeoutTask extends TimerTask {
	final HttpSession session;
	final HttpConnection connection;

	ConnectTimeoutTask(HttpSession httpsession, HttpConnection httpconnection) {
		session = httpsession;
		connection = httpconnection;
	}

	@Override
	public void run() {
		session.closeConnection(connection);
		if (session.callback != null) {
			session.callback.onStatusEvent(session.getSessionType(),
					10);
		}
	}
}
