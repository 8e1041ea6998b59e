/*
 * Sends queued frames as HTTP POST requests over plain sockets and hands checked response bodies
 * to the listener. send puts a 4-byte little-endian session id in front of each payload and queues
 * it. run, on the thread started by connect(boolean), takes the queue head. It either performs the
 * whole exchange itself when no workers exist or passes the frame to an idle ConnectionWorker,
 * which calls back into connect, writeRequest and readResponse. The sendQueue monitor is shared by
 * producers, workers, the wakeup timer and stop, each notifying it so the dispatcher re-checks;
 * status changes are dropped once stopped.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class HttpSession extends ConnPoolBase implements Runnable {
	/**
	 * Null until startWorkers; while null or empty, run does each exchange itself. Guarded by
	 * workersLock.
	 */
	private ArrayList workers;
	private Thread thread;
	/**
	 * Pacing state for dispatch: run sets timestamp to -1 when it hands a frame to a worker,
	 * writeRequest sets it to the write time, and run treats 0 as free to dispatch; count holds
	 * the length field of the last dispatched frame.
	 */
	private ChannelStats sendStatus;
	/**
	 * Length field of the frame last given to a worker, compared with sendStatus.count in run.
	 */
	private int lastPackageId;
	/**
	 * Pending 50 ms PoolWakeupTask, replaced on each write and cancelled by stop.
	 */
	private TimerTask wakeupTask;

	/**
	 * Types 1, 2 and 3 go through a fixed host on port 80; anything else connects straight to the
	 * resolved host and getPort().
	 */
	private int connType = 4;

	/**
	 * Zero-length arrays used only as monitors: sendLock serialises run's dispatch step,
	 * workersLock guards workers.
	 */
	private Byte[] sendLock = new Byte[0];
	private Byte[] workersLock = new Byte[0];

	/**
	 * Starts true, so status updates are ignored until start3 runs.
	 */
	private boolean isStopped = true;
	Vector sendQueue = new Vector();
	private Timer timer = new Timer();

	/**
	 * Accepts only 1 to 4 and throws IllegalArgumentException otherwise, so the -1 case below
	 * never runs; the value only affects later connect and writeRequest calls.
	 */
	public void setConnType(int connType) {
		if (connType != 1
				&& connType != 2
				&& connType != 4
				&& connType != 3)
			throw new IllegalArgumentException(
					"The argument must be HttpConnPool.CONN_TYPE_WAP_CM_CU or HttpConnPool.CONN_TYPE_WAP_CT or HttpConnPool.CONN_TYPE_HTTP or HttpConnPool.CONN_TYPE_WAP_3G");

		this.connType = connType;

		switch (this.connType) {
		case -1:
			AppLog.logError("HttpConnPool", "HXConnectorCONN_TYPE_UNKNOWN");
			break;
		case 1:
			AppLog.logError("HttpConnPool",
					"HXConnector.CONN_TYPE_WAP_CM_CU");
			break;
		case 2:
			AppLog.logError("HttpConnPool",
					"HXConnector.CONN_TYPE_WAP_CT");
			break;
		case 3:
			AppLog.logError("HttpConnPool",
					"HXConnector.CONN_TYPE_WAP_3G");
			break;
		case 4:
			AppLog.logError("HttpConnPool",
					"HXConnector.CONN_TYPE_HTTP");
			break;

		}
	}

	@Override
	public void send(byte[] buffer, boolean format, int offset, int len) {
		try {
			synchronized (sendQueue) {
				int totalLen = buffer.length;

				ByteArrayOutputStream stream = new ByteArrayOutputStream(totalLen + 4);
				byte[] sessionBuf = new byte[4];
				// Lowest byte first, so session id 513 is written as 1, 2, 0, 0.
				writeIntLE(sessionId, sessionBuf, 0, 4);
				stream.write(sessionBuf);
				stream.write(buffer, 0, totalLen);

				FrameBuffer frameBuffer = new FrameBuffer(this);
				frameBuffer.data = stream;
				// ready false makes readResponse close the connection without reading a reply.
				frameBuffer.ready = format;
				frameBuffer.offset = offset;
				frameBuffer.length = len;

				sendDataUsage += buffer.length;

				int sendTotalDataUsage = receiveDataUsage + sendDataUsage;

				AppLog.logInfo("DataUsage", "HttpConnPool send frameid="
						+ offset + ",buffer.length=" + buffer.length
						+ "B, sendTotalDataUsage=" + sendDataUsage + "B, " + (sendDataUsage * 1.0)
						/ 1024 + "KB, " + (sendDataUsage * 1.0) / 1024 / 1024 + "MB, "
						+ "total=" + sendTotalDataUsage + "B, "
						+ sendTotalDataUsage * 1.0 / 1024 + "KB, "
						+ sendTotalDataUsage * 1.0 / 1024 / 1024 + "MB");
				AppLog.logInfo("HttpConnPool", "send packageid=" + len
						+ ", frameid = " + offset + ", buffer="
						+ buffer.length);

				sendQueue.addElement(frameBuffer);
				// Wakes the dispatcher in run whether it waits for work or for a worker.
				sendQueue.notify();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Drops queued frames whose offset equals frameid, then closes the connection of any busy
	 * worker carrying such a frame.
	 */
	public void removeFrame(int frameid) {
		try {
			synchronized (sendQueue) {
				if (sendQueue.size() > 0) {
					ArrayList removeList = new ArrayList();
					int total = sendQueue.size();
					for (int i = 0; i < total; i++) {
						FrameBuffer buf = (FrameBuffer) sendQueue.get(i);
						if (buf != null && buf.offset == frameid)
							removeList.add(Integer.valueOf(i));
					}
					// Removes from the highest index down so earlier removals don't shift indexes
					// still to be removed: matches at 1 and 3 are removed as 3, then 1.
					for (int index = removeList.size() - 1; index >= 0; index--) {
						sendQueue.remove(((Integer) removeList.get(index))
								.intValue());
					}
					sendQueue.notify();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Runs after the sendQueue lock is released; only busy workers with a packet are checked,
		// so an idle worker's old currentPacket is ignored.
		synchronized (workersLock) {
			if (workers != null && workers.size() > 0) {
				Iterator it = workers.iterator();
				while (it.hasNext()) {
					ConnectionWorker worker = (ConnectionWorker) it.next();
					if (worker != null && worker.isBusy()
							&& worker.currentPacket != null
							&& worker.currentPacket.offset == frameid)
						worker.closeSingleConnection();
				}
			}
		}
	}

	@Override
	public void setStatus(int nStatus) {
		if (isStopped == false)
			super.setStatus(nStatus);
	}

	@Override
	public void notifyStatus(int nStatus) {
		if (isStopped == false)
			super.notifyStatus(nStatus);
	}

	private void start3() {
		// isStopped must be cleared before setStatus(1), which is ignored while stopped; the
		// thread starts last, after sendStatus exists, because run reads it.
		isStopped = false;
		setStatus(1);
		sendStatus = new ChannelStats(this);
		thread = new Thread(this);
		thread.start();
	}

	private void stop() {
		// Set first, so run and setStatus see the stop before the workers are woken.
		isStopped = true;
		synchronized (workersLock) {
			if (workers != null) {
				int num = workers.size();
				for (int i = 0; i < num; i++)
					((ConnectionWorker) workers.get(i)).stop();
				workers.clear();
			}
		}
		cancelWakeup();
		synchronized (sendQueue) {
			// notifyAll wakes the dispatcher from any of its waits so its loop sees isStopped and
			// ends.
			sendQueue.notifyAll();
		}
	}

	/**
	 * Opens conn.socket and its streams. Network failures are caught here and leave conn.socket
	 * null, which writeRequest and readResponse check. Success moves status 1 or 2 to 5, and
	 * failure moves them to 8.
	 */
	final void connect(FrameBuffer frameBuffer, int index,
			HttpConnection conn) {
		String hostName = null;
		try {
			// A cached address skips the lookup; it is stored once a socket opens.
			hostName = getHostAddress();
			if (hostName == null || hostName.length() == 0) {
				hostName = getHost();
				// Only host type 4 gets an explicit DNS lookup, with status 2 set first; otherwise
				// the name from getHost goes to the Socket as it is.
				if (getHostType() == 4) {
					prepare();
					setStatus(2);
					hostName = InetAddress.getByName(hostName).getHostAddress();
					if (hostName == null || hostName.length() == 0)
						throw new UnknownHostException();
				}
			}
			int port = 80;
			String host;
			// For types 1 to 3 the socket goes to a fixed host on port 80, and writeRequest names
			// the real host in a header.
			switch (connType) {
			case 1:
			case 3:
				host = "10.0.0.172";
				break;
			case 2:
				host = "10.0.0.200";
				break;
			default:
				port = getPort();
				host = hostName;
				break;
			}
			conn.socket = new Socket(host, port);
			// Caches the real host's name or address, not the fixed host, so later connects and
			// the headers in writeRequest reuse it.
			if (conn.socket != null && (getHostAddress() == null || getHostAddress().length() <= 0))
				setHostAddress(hostName);

			// Send buffer 1 KB, receive buffer 10 KB.
			conn.socket.setSendBufferSize(1 * 1024);
			conn.socket.setReceiveBufferSize(10 * 1024);
			conn.output = conn.socket.getOutputStream();
			conn.input = conn.socket.getInputStream();

			if (status == 2
					|| status == 1) {
				cancelTimer();
				setStatus(5);
			}
		} catch (ClassCastException e) {
			// Turned into IllegalArgumentException, which reaches the caller; the other failures
			// below are handled here.
			e.printStackTrace();
			throw new IllegalArgumentException("Not an HTTP URL");
		} catch (SocketTimeoutException e) {
			// These handlers come before IOException because SocketTimeoutException,
			// SocketException and UnknownHostException are subclasses of it and would be
			// unreachable after it.
			e.printStackTrace();
			if (status == 2
					|| status == 1) {
				cancelTimer();
				setStatus(8);
			}
		} catch (SocketException e) {
			if (status == 2
					|| status == 1) {
				cancelTimer();
				setStatus(8);
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
			if (status == 2
					|| status == 1) {
				cancelTimer();
				// Unknown hosts and other IO errors also pass getErrorMessage(1) to AppFacade
				// before the status changes.
				AppFacade.sendQuoteRequest(
						8, getErrorMessage(1));
				setStatus(8);
			}
		} catch (IOException e) {
			if (status == 2
					|| status == 1) {
				cancelTimer();
				AppFacade.sendQuoteRequest(
						8, getErrorMessage(1));
				setStatus(8);
			}
		}
	}

	/**
	 * Sends one POST with the frame's bytes as its body; does nothing if connect left no socket.
	 */
	public void writeRequest(FrameBuffer frameBuffer, int index,
			HttpConnection conn) {
		if (conn.socket != null) {
			byte buffer[] = null;
			buffer = frameBuffer.data.toByteArray();
			try {
				String message = "";
				StringBuffer contentBuffer = new StringBuffer();
				// Header lines end with CRLF and the block ends with an empty line; a 14-byte
				// frame gives Content-Length: 14.
				contentBuffer.append("POST / HTTP/1.1\r\n")
						.append("Content-Length: ").append(buffer.length)
						.append("\r\n")
						.append("Content-Type: application/octet-stream\r\n")
						.append("Accept-Charset: UTF-8\r\n");

				String host = "";
				switch (connType) {
				case 1:
				case 3:
					host = "10.0.0.172";
					break;
				case 2:
					host = "10.0.0.200";
					break;
				}

				// For types 1 to 3, Host names the fixed host on port 80 and X-Online-Host names
				// the cached address with getPort(); otherwise Host carries the cached address and
				// port directly.
				if (host.length() > 0) {
					contentBuffer.append("Host:").append(host).append(":")
							.append(80).append("\r\n");
					contentBuffer.append("X-Online-Host:").append(getHostAddress())
							.append(":").append(getPort()).append("\r\n");
				} else {
					contentBuffer.append("Host:").append(getHostAddress()).append(":")
							.append(getPort()).append("\r\n");
				}
				contentBuffer.append("\r\n");
				message = contentBuffer.toString();
				conn.output.write(message.getBytes());
				conn.output.write(buffer);
				conn.output.flush();
				AppLog.logError("HttpConnPool",
						"post ********************************packageid="
								+ frameBuffer.length + ",frameid="
								+ frameBuffer.offset + ", buffer="
								+ buffer.length + ",index=" + index);
				// Stamps the write time that run measures its 50 ms spacing from; scheduleWakeup
				// arms a wake-up 50 ms later so run re-checks then.
				sendStatus.timestamp = System.currentTimeMillis();
				scheduleWakeup(frameBuffer.length, frameBuffer.offset);
				notifyStatus(11);
			} catch (ClassCastException e) {
				e.printStackTrace();
				throw new IllegalArgumentException("Not an HTTP URL");
			} catch (SocketTimeoutException e) {
				// Write failures are only reported as 9 through notifyStatus; the caller still
				// runs readResponse, whose finally closes the connection.
				notifyStatus(9);
				e.printStackTrace();
			} catch (SocketException e) {
				notifyStatus(9);
			} catch (UnknownHostException e) {
				notifyStatus(9);
				e.printStackTrace();
			} catch (FileNotFoundException e1) {
				AppLog.logError(
						"HttpConnPool",
						"HttpConn run FileNotFoundException "
								+ e1.toString() + " getStatus()="
								+ getStatus());
			} catch (IOException e) {
				notifyStatus(9);
			}
		}
	}

	/**
	 * Returns at once for a null argument or a missing socket; every other path closes conn.
	 */
	public void readResponse(HttpConnection conn, FrameBuffer frameBuffer) {
		if (conn == null || conn.socket == null || frameBuffer == null)
			return;

		// A frame sent with ready false expects no reply.
		if (frameBuffer.ready == false) {
			if (conn != null) {
				closeConnection(conn);
			}
			return;
		}
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte temp[] = new byte[1024];
			int len = 0;
			int len_total = 0;
			HttpConnection parsedResponse = new HttpConnection(
					this);
			boolean bisHeadParsed = false;
			boolean bInvalidate = false;
			// Stays -1 until the headers parse as valid; then it is headerEnd plus Content-Length,
			// the total byte count at which reading stops. Example: headerEnd 100 and
			// Content-Length 20 stop the loop at 120 bytes.
			int contentLength = -1;

			while (len != -1) {

				if (len_total == contentLength)
					break;
				len = conn.input.read(temp);
				// end of stream: nothing more to append
				if (len == -1)
					break;

				len_total += len;
				bo.write(temp, 0, len);

				byte[] bodyBuf = bo.toByteArray();

				// The accumulated bytes are decoded again after each read until the blank line
				// ending the headers appears, so headers split across reads are still found.
				if (!bisHeadParsed) {
					String str = new String(bodyBuf);
					if (str.length() > 0
							&& str.indexOf("\r\n\r\n") > 0) {
						bisHeadParsed = true;
						// A false result leaves contentLength at -1, so the loop reads until the
						// peer closes the stream.
						bInvalidate = parseHeaders(
								bodyBuf, parsedResponse,
								frameBuffer.length);
						if (bInvalidate) {
							// residue uses the whole accumulated length, like headerEnd, which is
							// measured from the start of the whole accumulated buffer.
							int residue = len_total - parsedResponse.headerEnd;
							if (residue >= 0) {
								contentLength = parsedResponse.headerEnd
										+ parsedResponse.contentLength;
							}
						}

					}
				}

			}

			byte allData[] = bo.toByteArray();

			// The flag is cleared unless Content-Length is positive and that many bytes follow
			// headerEnd, so a short or empty body is rejected.
			if (!(parsedResponse.contentLength > 0 && parsedResponse.contentLength <= (allData.length - parsedResponse.headerEnd)))
				bInvalidate = false;

			AppLog.logVerbose("HttpConnPool", "packageid="
					+ frameBuffer.length + ",responseCode="
					+ parsedResponse.responseCode + ", responseMsg="
					+ parsedResponse.responseMsg + ", contentLength="
					+ parsedResponse.contentLength + ", buffer.length="
					+ allData.length + ", isValidPackage=" + bInvalidate);
			if (bInvalidate) {
				// Copies exactly Content-Length bytes after the headers; any further bytes are
				// ignored.
				byte body[] = new byte[parsedResponse.contentLength];
				for (int i = 0; i < parsedResponse.contentLength; i++) {
					body[i] = allData[parsedResponse.headerEnd + i];
				}
				// Bodies are delivered only while status is 1, 2 or 5.
				if (status == 2
						|| status == 5
						|| status == 1) {
					if (checkLegality(body, 0, body.length, frameBuffer.length)) {
						receiveDataUsage += body.length; // DataUseage统计
						AppLog.logError("DataUsage", "frameid="
								+ frameBuffer.offset + ",buffer.length="
								+ body.length + ",receiveTotalDataUsage="
								+ receiveDataUsage + "B, " + (receiveDataUsage * 1.0) / 1024 + "KB, "
								+ (receiveDataUsage * 1.0) / 1024 / 1024 + "MB");
						// The first 4 bytes, the session id checked above, are skipped: a 20-byte
						// body delivers 16 bytes starting at offset 4.
						listener.onReceive(body, 4, body.length - 4, sessionId);
					}
				}
			} else {
				// An invalid reply sets status 8 only when the frame's length field is 0.
				if (frameBuffer.length == 0) {
					setStatus(8);
				}
			}

		} catch (ClassCastException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Not an HTTP URL");
		} catch (SocketTimeoutException e) {
			AppLog.logError("HttpConnPool",
					"receive SocketTimeoutException "
							+ e.getMessage().toString());
			e.printStackTrace();
		} catch (SocketException e) {
			AppLog.logError("HttpConnPool", "receive SocketException "
					+ e.getMessage().toString());
		} catch (NullPointerException e) {
			AppLog.logError("HttpConnPool",
					"receive NullPointerException " + e.getMessage().toString());
		} catch (FileNotFoundException e1) {
			AppLog.logError("HttpConnPool",
					"receive FileNotFoundException " + e1.getMessage().toString());
		} catch (IOException e) {
			AppLog.logError("HttpConnPool", "receive IOException "
					+ e.getMessage().toString());
		} finally {
			// Closes on every path past the checks above, including after exceptions.
			closeConnection(conn);
		}
	}

	/**
	 * Closes input, output and socket in turn, swallowing every exception and nulling each field,
	 * so a second call on the same connection does nothing; a null conn is ignored.
	 */
	protected void closeConnection(HttpConnection conn) {
		if (conn == null)
			return;

		if (conn.input != null) {
			try {
				conn.socket.shutdownOutput();
				conn.input.close();
			} catch (IOException ioe) {
			} catch (Exception e) {
			} finally {
				conn.input = null;
			}
		}

		if (conn.output != null) {
			try {
				conn.socket.shutdownInput();
				conn.output.close();
			} catch (IOException ioe) {
			} catch (Exception e) {
			} finally {
				conn.output = null;
			}
		}

		if (conn.socket != null) {
			try {
				conn.socket.close();
			} catch (IOException ioe) {
			} catch (Exception ee) {
			} finally {
				conn.socket = null;
			}
		}
	}

	/**
	 * Returns true when a status line has a code from 200 to 301 with the message exactly OK, any
	 * Content-Length header parses, and a blank line ends the headers; a reply with no status line
	 * is not rejected by this. It fills responseCode, responseMsg, contentLength and headerEnd of
	 * conn.
	 */
	private boolean parseHeaders(byte[] buffer, HttpConnection conn,
			int packageId) {
		boolean bInValidate = true;
		String response = new String(buffer);
		if (response.length() <= 0 || conn == null) {
			bInValidate = false;
		} else {
			String[] headers = response.split("\r\n");
			if (headers == null || headers.length <= 0) {
				return false;
			}

			for (String line : headers) {
				if (line == null || line.length() <= 0)
					continue;

				if (line.indexOf("HTTP/") >= 0) {
					line = line.trim();
					// For HTTP/1.1 200 OK the first space is at 8, so the code is characters 9 to
					// 11, 200, and the message starts at 13, OK.
					int index = line.indexOf(" ") + 1;
					if (index == 0) {
						bInValidate = false;
						break;
					}
					int endIndex = index + 3;
					// Clamped so a short status line doesn't run past its end.
					if (endIndex > line.length())
						endIndex = line.length();
					conn.responseCode = Integer.parseInt(line.substring(index,
							endIndex));
					index = endIndex + 1;
					if (index <= line.length()) {
						conn.responseMsg = line.substring(index);
					}

					if (conn.responseCode < 200 || conn.responseCode > 301
							|| "OK".equals(conn.responseMsg) == false) {
						bInValidate = false;
						break;
					}
				} else if (line.indexOf("Content-Length: ") >= 0) {
					// The value starts two characters after the colon, skipping the space:
					// Content-Length: 20 gives 20.
					int index = line.indexOf(":") + 2;
					try {
						conn.contentLength = Integer.parseInt(line
								.substring(index));
					} catch (NumberFormatException nfe) {
						bInValidate = false;
						break;
					}
				}
			}

			if (bInValidate == true) {
				if (response.indexOf("\r\n\r\n") < 0) {
					bInValidate = false;
				} else {
					// Offset just past the blank line, counted from the start of the decoded
					// buffer; for single-byte header text this equals the header length in bytes.
					conn.headerEnd = response.indexOf("\r\n\r\n") + 4;

				}

			}
		}

		return bInValidate;
	}

	/**
	 * Accepts the body only if its leading little-endian int has bit 0x80 set and equals
	 * sessionId; while sessionId is 0, such a value is adopted as the new id. A read value of 0 or
	 * -1, or one that differs from sessionId, resets sessionId to 0 and sets status 11. Example:
	 * with sessionId 0, a body starting 0x81, 0, 0, 0 sets sessionId to 129 and passes.
	 */
	private boolean checkLegality(byte[] buffer, int offset, int length,
			int packageId) {
		boolean bLegality = false;
		if (buffer == null || buffer.length <= 0 || buffer.length < offset + length
				|| offset < 0) {
			AppLog.logVerbose("HttpConnPool",
					"isLegalityData packageid=" + packageId
							+ ", legality=false, buffer.length="
							+ buffer.length + ", sessionID=" + sessionId);
			bLegality = false;
		} else {
			int readBufferSessionID = readIntLE(buffer, offset, 4);
			bLegality = true;
			if ((readBufferSessionID & 0x80) == 0)
				bLegality = false;
			else if (sessionId == 0) {

				sessionId = readBufferSessionID;
			}
			if (readBufferSessionID == -1 || readBufferSessionID == 0
					|| readBufferSessionID != sessionId
					|| readBufferSessionID == -1) {
				sessionId = 0;
				bLegality = false;
				setStatus(11);
			}
		}
		return bLegality;
	}

	@Override
	public void cancelTimer() {
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}

	@Override
	public void run() {
		while (isStopped == false) {
			synchronized (sendQueue) {
				// Checked again after each wake, because notifies come from send, removeFrame,
				// workers, the wakeup timer, startWorkers and stop.
				while (isStopped == false && (sendQueue == null || sendQueue.isEmpty())) {
					try {

						sendQueue.wait();

					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
				}
			}
			if (isStopped == false) {
				try {
					// keeps the checked catch clauses below valid for the compiler
					if (false) {
						throw (FileNotFoundException) null;
					}
					synchronized (sendLock) {
						// Time of this pass, compared with the last write time for the 50 ms
						// spacing.
						long elapsed = System.currentTimeMillis();
						FrameBuffer frameBuffer = (FrameBuffer) sendQueue
								.elementAt(0);
						if (frameBuffer != null) {
							// Without workers the exchange runs on this thread, so frames go out
							// one at a time.
							if (workers == null || workers.size() <= 0) {
								sendQueue.remove(0);
								HttpConnection conn = new HttpConnection(
										this);
								// startTimer and cancelTimer bracket the connect; the write and
								// read are then bounded by an 8-second ConnectTimeoutTask, which
								// closes conn and reports status 10 if they take longer.
								startTimer();
								connect(frameBuffer, -1, conn);
								cancelTimer();
								// Goes ahead while status is 5, which connect sets after a
								// successful connect from status 1 or 2; writeRequest and
								// readResponse still skip a connection whose socket is null.
								if (getStatus() == 5) {
									Timer timer = new Timer();
									TimerTask task = new ConnectTimeoutTask(
											this, conn);
									timer.schedule(task,
											8000L);
									writeRequest(frameBuffer, -1, conn);
									readResponse(conn, frameBuffer);
									task.cancel();
									timer.cancel();
								} else {
									closeConnection(conn);
								}
							} else if (sendStatus.timestamp == 0
									|| sendStatus.timestamp != -1
									&& sendStatus.count == lastPackageId
									&& elapsed - sendStatus.timestamp >= 50L
									|| isAllIdle()) {
								// Reached when dispatch is allowed: nothing timed yet (timestamp
								// 0), or the last dispatched frame was written (timestamp not -1),
								// count equals lastPackageId and 50 ms have passed since that
								// write, or every worker is idle. && binds tighter than || here.
								// Example: a frame written at 1000 and a new one found at 1030
								// waits for the wakeup at about 1050.
								int index = findIdleWorker(); // 有空闲连接
								if (index >= 0) {
									// 有空闲连接
									sendStatus.timestamp = -1;
									// With timestamp at -1, the timed path stays closed until
									// writeRequest stamps this frame's write, unless all workers
									// are idle.
									sendStatus.count = frameBuffer.length;
									lastPackageId = frameBuffer.length;
									sendQueue.removeElementAt(0);
									((ConnectionWorker) workers.get(index))
											.enqueue(frameBuffer);
								} else {
									// 无空闲连接
									try {
										// Waits until a worker finishes; its finally block
										// notifies sendQueue.
										synchronized (sendQueue) {
											sendQueue.wait();
										}
									} catch (InterruptedException ie) {
										ie.printStackTrace();
									}
								}
							} else {
								try {
									// Too soon after the last write: wait for the 50 ms
									// PoolWakeupTask or another notify, then the loop
									// re-evaluates.
									synchronized (sendQueue) {
										sendQueue.wait();
									}
								} catch (InterruptedException ie) {
									ie.printStackTrace();
								}
							}
						}
					}
				} catch (FileNotFoundException e) {
					if (status == 2
							|| status == 1) {
						AppLog.logError(
								"HttpConnPool",
								"HttpConnPool IOException SESSION_STATUS_CONNECT_FAIL");
						AppFacade.sendQuoteRequest(
								8, getErrorMessage(2));
						setStatus(8);
					}
				} catch (IOException e1) {
					AppLog.logError("HttpConnPool", "HttpConnPool run "
							+ e1.toString());
					// While the status is 1 or 2, the failure becomes status 8 with
					// getErrorMessage(2); otherwise it is only reported as 9.
					if (status == 2
							|| status == 1) {
						AppLog.logError(
								"HttpConnPool",
								"HttpConnPool IOException SESSION_STATUS_CONNECT_FAIL");
						AppFacade.sendQuoteRequest(
								8, getErrorMessage(2));
						setStatus(8);
					} else {
						AppLog.logError(
								"HttpConnPool",
								"HttpConnPool run IOException SessionDataHandler.DATA_STATUS_SEND_ERROR");
						notifyStatus(9);
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppLog.logError("HttpConnPool", "HttpConnPool run "
							+ e.toString());
					// Same split as above, with getErrorMessage(3).
					if (status == 2
							|| status == 1) {
						AppLog.logError(
								"HttpConnPool",
								"HttpConnPool run Exception Exception SESSION_STATUS_CONNECT_FAIL");
						AppFacade.sendQuoteRequest(
								8, getErrorMessage(3));
						setStatus(8);
					} else {
						AppLog.logError("HttpConnPool",
								"HttpConnPool SessionDataHandler.DATA_STATUS_SEND_ERROR");
						notifyStatus(9);
					}
				}
			}
		}
	}

	/**
	 * Replaces any pending wakeup with one firing in 50 ms, the spacing run waits for between a
	 * write and the next timed dispatch.
	 */
	private void scheduleWakeup(int packageId, int frameId) {
		if (wakeupTask != null)
			cancelWakeup();
		wakeupTask = new PoolWakeupTask(this);
		timer.schedule(wakeupTask, 50L);
	}

	private void cancelWakeup() {
		if (wakeupTask != null) {
			wakeupTask.cancel();
			wakeupTask = null;
		}
	}

	/**
	 * True when there are no workers or none is busy; run then dispatches without waiting for the
	 * 50 ms spacing.
	 */
	private synchronized boolean isAllIdle() {
		synchronized (workersLock) {
			if (workers != null && workers.size() > 0) {
				Iterator it = workers.iterator();
				boolean allIdle = true;
				while (it.hasNext()) {
					if (((ConnectionWorker) it.next()).isBusy()) {
						allIdle = false;
						break;
					}
				}
				return allIdle;
			} else
				return true;
		}
	}

	@Override
	public void connect(boolean bIsActive) {
		start3();
	}

	@Override
	public void close() {
		stop();
		super.setStatus(7);
		AppLog.logError("HttpConnPool", "_______________closeSession");
	}

	/**
	 * A worker's exchange ran out of time: its socket is closed and the session reports status 10.
	 */
	static void handleTimeout(HttpSession session, HttpConnection conn) {
		session.closeConnection(conn);
		if (session.callback != null) {
			session.callback.onStatusEvent(session.getSessionType(), 10);
		}
	}

	private static void writeIntLE(int value, byte[] buffer, int bufOffset,
			int len) {
		if (len <= 4) {
			// Lowest byte first: 513 with len 4 gives 1, 2, 0, 0; a len above 4 writes nothing.
			byte tmp[] = { (byte) value, (byte) (value >> 8),
					(byte) (value >> 16), (byte) (value >> 24) };
			for (int i = 0; i < len; i++)
				buffer[bufOffset + i] = tmp[i];
		}
	}

	/**
	 * Reverse of writeIntLE: reads len bytes from bufName, last byte first, so 1, 2, 0, 0 gives
	 * 513; bad arguments give -1.
	 */
	private static int readIntLE(byte[] buffer, int bufName, int len) {
		int value = -1;
		if (buffer == null || len > 4 || bufName >= buffer.length
				|| buffer.length <= 0 || len < 0)
			return value;
		value = 0;
		int start = bufName + len - 1;
		int end = bufName;
		for (int i = start; i >= end; i--) {
			int tmp = value << 8;
			// Adds 256 to a negative byte so it counts as 0 to 255: byte -1 adds 255.
			if (buffer[i] < 0)
				tmp += 256;
			value = tmp + buffer[i];
		}
		return value;
	}

	/**
	 * Replaces the worker list with five new workers, each on its own thread with index 0 to 4,
	 * then wakes the dispatcher so queued frames go to them.
	 */
	@Override
	public void startWorkers() {
		super.startWorkers();
		synchronized (workersLock) {
			if (workers == null)
				workers = new ArrayList(5);
			else if (workers.size() > 0)
				workers.clear();
			for (int i = 0; i < 5; i++) {
				ConnectionWorker worker = new ConnectionWorker(this,
						i);
				(new Thread(worker)).start();
				workers.add(worker);
			}
		}
		synchronized (sendQueue) {
			sendQueue.notify();
		}
	}

	/**
	 * Lowest index of a worker that is not busy, or -1 when all are busy or none exist.
	 */
	private synchronized int findIdleWorker() {
		synchronized (workersLock) {
			if (workers != null && workers.size() > 0) {
				int index = -1;
				int i = 0;
				int num = workers.size();
				while (i < num) {
					if (((ConnectionWorker) workers.get(i)).isBusy() == false) {
						index = i;
						break;
					}
					i++;
				}
				return index;
			} else
				return -1;
		}
	}
}
