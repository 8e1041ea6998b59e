/*
 * Holds one socket with its streams, plus the code, message, header end and content length parsed
 * from a response.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class HttpConnection {
	final HttpSession owner;
	Socket socket;
	OutputStream output;
	InputStream input;
	int contentLength;
	int headerEnd;
	int responseCode;
	String responseMsg;

	HttpConnection(HttpSession httpsession) {
		owner = httpsession;
		socket = null;
		output = null;
		input = null;
		responseCode = -1;
	}
}
