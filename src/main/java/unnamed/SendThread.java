/*
 * Drains the client's send queue onto the socket. Each queued payload is written with a 13-byte
 * length header from SocketClient.buildHeader. The thread waits on the queue's monitor while the
 * queue is empty; SocketClient.send offers and then notifies under the same lock. A write failure
 * reports status 9. On exit the queue is cleared, so messages still pending are dropped.
 */
package unnamed;

import java.io.IOException;

class SendThread extends SocketThread {

    final SocketClient client;

    SendThread(SocketClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        setFinishing(true);
        client.setStatus(4);
        try {
            while (!isRunning()) {
                synchronized (client.sendQueue)
                {
                    while ((client.sendQueue != null) && (client.sendQueue.isEmpty())) {
                        try {
                        	// wait() releases the queue lock so that send() can add to it; the
                        	// while loop guards against spurious wakeups.
                        	client.sendQueue.wait();  
                        } catch (InterruptedException e) {
                            // stopThreads interrupts this wait after setting the stop flag. An
                            // interrupt with the flag still false keeps waiting, while a stop
                            // request breaks out.
                            if (!isRunning()) {
                                continue;
                            }
                            break;
                        }
                    }
                }
                byte[] srcData = null;
                // The queue is checked again because a stop-triggered break can arrive with the
                // queue still empty.
                if ((client.sendQueue != null) && (!client.sendQueue.isEmpty())) {
                    srcData = (byte[])client.sendQueue.poll();
                    if (srcData != null) {
                        byte[] header = SocketClient.buildHeader(srcData.length);
                        byte[] packet = new byte[header.length + srcData.length];
                        System.arraycopy(header, 0, packet, 0, header.length);
                        System.arraycopy(srcData, 0, packet, header.length, srcData.length); 

                        // Header and payload are copied into one array so that each frame goes out
                        // in a single write.
                        client.outputStream.write(packet, 0, packet.length);
                        client.outputStream.flush();

                        // sentBytes counts payload only, not the 13 header bytes.
                        client.sentBytes += srcData.length;
                        client.notifyStatus(11);
                    }
                }
            }
        } catch (IOException e) {
			AppLog.logVerbose("Socket", "Send thread IOException happend");
			e.printStackTrace();
            client.notifyStatus(9);
        } catch (Exception e) {
			AppLog.logVerbose("Socket", "Send thread Exception happend");
			e.printStackTrace();
            client.notifyStatus(9);
        }finally{
        	if(client.sendQueue != null)client.sendQueue.clear();
            setFinishing(false);
        }
    }
}
