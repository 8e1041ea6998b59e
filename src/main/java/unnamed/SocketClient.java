/*
 * A framed TCP client. connect() opens the socket on a ConnectThread, which then starts one
 * ReceiveThread and one SendThread that share this object's socket, streams and buffers. send()
 * queues payloads for the send thread. close() tears down the streams and threads and returns the
 * status to 7, which lets a later connect() run again.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedList;
import java.util.Queue;

public class SocketClient extends ConnPoolBase {	
	Socket socket;		
	OutputStream outputStream;
	InputStream inputStream;	
    private ReceiveThread receiveThread;
    private SendThread sendThread;
    /**
     * Guarded by its own monitor; SendThread waits on it and send() notifies it.
     */
    Queue sendQueue = new LinkedList();
    byte[] receiveBuffer = new byte[10240];
    /**
     * Set by close() so that a ConnectThread still opening its socket discards the connection.
     */
    boolean closed = false;
    
    /**
     * Shared by all clients; only ReceiveThread fills it.
     */
    static byte[] header = new byte[13];	

    @Override
    public void connect(boolean isReConnect) {
        new ConnectThread(this,isReConnect).start();
    }
    
    final void startReceiveThread()
    {
        this.receiveThread = new ReceiveThread(this);
        this.receiveThread.start();
    }
    final void startSendThread() 
    {
        this.sendThread = new SendThread(this);
        this.sendThread.start();
    }

    /**
     * The send thread is interrupted to wake it from wait(). The receive thread is only flagged:
     * it stays blocked in read until the streams closed by close() make that read end.
     */
    private synchronized void stopThreads() {
        if (this.sendThread != null)
        {
            sendThread.setRunning(true);
            if(sendThread.isAlive()) {
                sendThread.interrupt();
            }
            sendThread = null;
        }
        if (this.receiveThread != null)
        {
            receiveThread.setRunning(true);
            receiveThread = null;
        }
    }

    final synchronized void closeStreams()
    {
        if (this.outputStream != null)
            try
            {
                // Shutting down each direction before closing makes a read or write blocked in
                // another thread return or fail.
                socket.shutdownOutput();
                this.outputStream.close();
            }
            catch (IOException e)
            {
            }
            finally
            {
                this.outputStream = null;
            }
        if (this.inputStream != null)
            try
            {
                socket.shutdownInput();
                this.inputStream.close();
            }
            catch (IOException e)
            {
            }
            finally
            {
                this.inputStream = null;
            }
        if (this.socket != null)
            try
            {
                this.socket.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally
            {
                this.socket = null;
            }
    }

    /**
     * Example: length 500 becomes hex "1f4", placed at indexes 9..11 after five '0' digits, giving
     * "000001f4" and then the zero terminator. Eight digits cover any positive int.
     */
    static byte[] buildHeader(int length)
    {
        byte[] result = new byte[13];//4+8+1
        int i;
        for (i = 0; i < 4; i++){
            result[i] = (byte)253;
        }
        for (int j = 0; j < 8; j++){
            result[(i + j)] = (byte)48; //"0"
        }
        String str = Integer.toHexString(length);
        System.arraycopy(str.getBytes(), 0, result, 12 - str.length(), str.length());
        result[(result.length - 1)] = (byte) 0;
        return result;
    }

    @Override
    public void send(byte[] content, boolean flag, int frameid, int packageid) {
        if (content != null) {
        	sendDataUsage += content.length;
        	// The int totals can overflow after about 2 GB of combined traffic.
        	int totalDataUsage = sendDataUsage + receiveDataUsage;
        	AppLog.logInfo("DataUsage", "send frameid="+frameid+", packageid="+packageid+",buffer.length=" + content.length + "B, sendTotalDataUsage=" + sendDataUsage
        			+ "B, "
        			+ (double) 1.0*sendDataUsage / 1024.0
        			+ "KB, "
        			+ (double) 1.0*sendDataUsage / 1024.0 / 1024.0
        			+ "MB, total="
        			+ totalDataUsage
        			+ "B, "
        			+ (double) 1.0*totalDataUsage / 1024.0
        			+ "KB, "
        			+ (double) 1.0*totalDataUsage / 1024.0 / 1024.0
        			+ "MB");
			AppLog.logError("Socket", "send frameid=" + frameid + ", packageid=" + packageid + ",buffer.length=" + content.length);
			
            synchronized (sendQueue)
            {
                sendQueue.offer(content);
                // A single notify is enough because only the one send thread waits on this queue.
                sendQueue.notify();
            }
        }
    }

    @Override
    public synchronized void close() {
        this.closeStreams();
        this.stopThreads();
        // Status 7 is the state ConnectThread requires before it will connect.
        if (status != 7)
        {
            setStatus(7);
        }
        closed = true;
        // Dropping the listener stops any later frame from being delivered by a receive thread
        // that is still finishing.
        listener = null;
        callback = null;
    }
}
