/*
 * Reads framed messages from the client's socket until asked to stop or until the stream ends.
 * Each frame has a 13-byte header followed by a payload. The header is four 0xFD bytes, eight
 * ASCII hex digits giving the payload length, and a zero byte; the layout matches
 * SocketClient.buildHeader. Each payload is passed to the listener with the client's package id.
 * End of stream or any exception reports status 10.
 */
package unnamed;

import java.io.IOException;

class ReceiveThread extends SocketThread {

    final SocketClient client;

    ReceiveThread(SocketClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        setFinishing(true);
        try {
            // Loops while isRunning() is false; SocketClient.stopThreads sets it true to end the
            // loop.
            while (!isRunning()) {
                int i = 0;
                int curr = -1;
                // Wait for the four 0xFD marker bytes that start a frame header
                while (i < 4) {
                    curr = client.inputStream.read();
                    if (curr == -1) {
						AppLog.logVerbose("Socket", "Sever disconnect the session");
						client.notifyStatus(10);
						return;
                    }
                    if (curr == 253) {
                        SocketClient.header[i] = ((byte) curr);
                        i++;
                    } else {
                        // Any other byte restarts the marker count, so stray bytes before a frame
                        // are skipped.
                        i = 0;
                    }
                }
                while (i < 13) {
                    curr = client.inputStream.read();
                    // The header array is static and shared by every client.
                    SocketClient.header[i] = ((byte) curr);
                    i++;
                }
                // Only a header whose last byte is zero is used; otherwise the loop goes back to
                // searching for markers.
                if (curr == 0) {
                    String str = new String(SocketClient.header, 4, 8);
                    int j;

                    try {
                        // Example: the digits "000001f4" parse as 500, so 500 payload bytes are
                        // read next.
                        j = Integer.parseInt(str, 16);

                        if (j <= 0) {
                            continue;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        continue;
                    }
                    byte[] buffer = client.receiveBuffer;
                    int bytesRead = 0;
                    int k = 0;
                    // The shared 10240-byte buffer is reused for small frames; a larger frame gets
                    // a fresh array unless its length reaches the JVM's free memory, which reports
                    // status 13.
                    if (j > client.receiveBuffer.length) {
                        if (j >= Runtime.getRuntime().freeMemory()) {
                            client.notifyStatus(13);
                            continue;
                        }
                        buffer = new byte[j];
                    }
                    // read may return fewer bytes than asked, so reads repeat until exactly j
                    // bytes are in place.
                    while ((bytesRead != j) && (k != -1)) {
                        k = client.inputStream.read(buffer, bytesRead, j - bytesRead);
                        if (k == -1) {
                            AppLog.logVerbose("Socket", "Sever disconnect the session");
                            client.notifyStatus(10);
                            return;
                        }
                        bytesRead += k;
                    }
                    if (client.listener != null) {
                        try {
							AppLog.logSpeed(-1, -1, -1, 7, "FRAME_RECEIVE_PACKAGE");
                        	
                            client.receiveDataUsage += j;
							AppLog.logError("DataUsage", "dataLen=" + j + ",receiveTotalDataUsage=" + client.receiveDataUsage + "B, "
									+ (double) 1.0*client.receiveDataUsage / 1024.0 + "KB, "
									+ (double) 1.0*client.receiveDataUsage / 1024.0 / 1024.0 + "M");
							// The buffer may be reused by the next frame, so the listener must
							// finish with bytes 0..j before returning.
							client.listener.onReceive(buffer, 0, j, client.getPackageId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (IOException e) {
			AppLog.logVerbose("Socket", "Receive thread IO exception happend");
			e.printStackTrace();
            client.notifyStatus(10);
        } catch (Exception e) {
			AppLog.logVerbose("Socket", "Receive thread exception happend");
			e.printStackTrace();
            client.notifyStatus(10);
        } finally {
            setFinishing(false);
        }
    }
}
