/*
 * Opens the client's TCP connection on its own thread, then starts the client's receive and send
 * threads. It runs only when the client's status is 7, which close() sets. It then moves the
 * status through 1, 2 (name lookup) and 3 (socket open). If anything fails, it reports a quote
 * request 8 with error message 1, 2 or 3 and leaves the status at 8.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

class ConnectThread extends Thread {

    final SocketClient client;
    final boolean reconnect;

    ConnectThread(SocketClient client, boolean reconnect) {
        this.client = client;
        this.reconnect = reconnect;
    }

    @Override
    public void run() {
        if (client.getStatus() != 7) {
            return;
        }
        try {
            client.setStatus(1);
            client.prepare();
            if (reconnect) {
                client.loadConfig();
            }
            String ip = client.getHost();
            // Host type 4 is resolved through DNS before connecting; other types use the host
            // string as given.
            if (client.getHostType() == 4) {
                client.setStatus(2);
                ip = InetAddress.getByName(ip).getHostAddress();
                if (ip == null || ip.length() == 0) {
                    throw new UnknownHostException();
                }
            }
            
            client.setStatus(3);
            client.socket = new Socket(ip, client.getPort());
            // close() may have run while the Socket constructor was blocking; in that case the new
            // socket is torn down at once instead of being wired up.
            if (client.closed) {
                client.closeStreams();
                return;
            }

            client.socket.setSendBufferSize(1024);
            // The 10240-byte receive buffer matches the client's default receiveBuffer length.
            client.socket.setReceiveBufferSize(10240);
            
            client.inputStream = client.socket.getInputStream();
            client.outputStream = client.socket.getOutputStream();
            client.resetBuffers();

            if (client.socket != null) {
                client.onConnected(ip);
            }
            // The receive thread starts first; the send thread then sets status 4.
            client.startReceiveThread();
            client.startSendThread();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            AppFacade.sendQuoteRequest(8, client.getErrorMessage(1));
            client.setStatus(8);
        } catch (IOException e) {
            e.printStackTrace();
            AppFacade.sendQuoteRequest(8, client.getErrorMessage(2));
            client.setStatus(8);
        } catch (Exception e) {
            e.printStackTrace();
            AppFacade.sendQuoteRequest(8, client.getErrorMessage(3));
            client.setStatus(8);
        } finally {
            client.resetBuffers();
        }
    }
}
