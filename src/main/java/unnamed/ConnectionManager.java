/*
 * Tracks the network session's status and outstanding requests and turns them into UI feedback.
 * ConnectionState reports status codes through onStatus and request counts through onPending and
 * onRetry; the manager records them and posts numbered messages to ConnectionHandler, which does
 * all dialog work. parsePacket reads each incoming frame header, adjusts the quote service
 * schedule, and drops responses to requests it is not waiting for. Accepted frames become a
 * CachedResult and count the request down, so finishRequest can cancel the timeout and close the
 * waiting and timeout dialogs. The most recently constructed instance is returned by getInstance
 * until release.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import java.util.Iterator;
import java.util.Timer;

public class ConnectionManager implements ConnectionStateListener, StatusListener {

    ConnectionState session;
    AlertDialog reconnectDialog; //是否需要重连的dialog
    LoadingDialog loadingDialog; //一般弹框loading
    LoadingDialog waitingDialog; // 正在请求数据的
    AlertDialog timeoutDialog; // 信息超时的提示
    private static ConnectionManager instance;
    protected int mode;
    protected int state;
    /**
     * Request id from the latest onPending or onRetry, matched against response session ids; -1
     * after reset.
     */
    private int requestId;
    /**
     * Responses still expected for requestId when the network mode is not 524288.
     */
    private int pendingCount;
    /**
     * Last status handled by onStatus; -1 means none yet, so the first status is never dropped as
     * a repeat.
     */
    int connectState;
    /**
     * Shared by every timeout task; once release() nulls it, startTimeout and cancelTimeout do
     * nothing.
     */
    private Timer timer;//请求超时控制
    private TimeoutTask timeoutTask;
    /**
     * Delay for the next startTimeout: 20000 ms, or 8000 ms after a retry of type 1.
     */
    private int timeoutMs;
    private Context context;
    Activity activity;
    /**
     * Last timed toast, cancelled when the next status is handled.
     */
    private CustomToast toast; //保存当前dialog

    Handler handler = new ConnectionHandler(this);

    /**
     * Each construction replaces the static instance returned by getInstance.
     */
    public ConnectionManager(Context context, ConnectionState session) {
        instance = this;
        state = 0;
        connectState = -1;
        this.context = context;
        mode = 1;
        this.session = session;
        timer = new Timer();
    }


    public void attach() {
        session.addStatusListener(this);
    }

    public void detach() {
        session.removeListener(this);
        activity = null;
        dismissLoadingDialog();
        dismissReconnectDialog();
        // Back to -1 so the first status after reattaching is shown even if it is unchanged.
        connectState = -1;
    }

    public void registerStateListener() {
        session.addStateListener(this);
    }

    public void reset() {
        session.clearBuffers();
        pendingCount = 0;
        requestId = -1;
        cancelTimeout();
        // Posting 5 and 8 closes the waiting and timeout dialogs on the handler's thread.
        handler.obtainMessage(5).sendToTarget();
        handler.obtainMessage(8).sendToTarget();
    }

    public CachedResult parsePacket(byte[] data, int offset, int length, int extra) {
        if (data == null) {
            return null;
        } else {
            int remaining = data.length - offset;
            CachedResult result = null;
            // (offset | length) is negative when either one is, so a single test rejects both. For
            // example, offset 4 and length 100 in a 120-byte array leave 116 remaining and pass.
            if ((offset | length) >= 0 && length <= remaining) {
                // Only mode 1 is parsed; any other mode returns null.
                if (mode == 1) {
                    PacketHeader header = PacketHeader.parse(data, offset, length);
                    if (header == null) {
                        return null;
                    } else {
                        // Type 150994944 carries a heartbeat interval in flags, capped at 60.
                        // Flags 90 schedules 60, flags 30 schedules 30, and negative flags stop
                        // the quote service.
                        int heartBeat = 60;
                        if (header.getMsgType() == 150994944 && header.getFlags() >= 0) {
                            int interval = header.getFlags();
                            if (interval > heartBeat) {
                                interval = heartBeat;
                            }

                            AppFacade.getQuoteService().schedule(interval);
                        } else if (header.getMsgType() == 150994944 && header.getFlags() < 0) {
                            AppFacade.getQuoteService().stop();
                        }

                        // Masking with 240 keeps bits 4 to 7. For example, type 149 & 240 = 144,
                        // so the frame is marked as a push and message 9 is posted.
                        if ((header.getMsgType() & 240) == 144) {
                            ResponseLogger.getInstance().markPush(header.getSessionId());
                            handler.obtainMessage(9).sendToTarget();
                        }
                        AppLog.logInfo("headType",String.valueOf(header.getMsgType()));

                        // The header size must be at least 24, and header, body and checksum must
                        // fit in length; for example, 24 + 60 + 4 = 88 fits in 100. The body
                        // handed on always starts 24 bytes past offset.
                        if (header.getHeaderSize() >= 24 && header.getHeaderSize() + header.getBodyLength() + header.getChecksum() <= length) {
                            AppLog.logSpeed(SendLogger.getInstance().getSendTime(header.getSessionId()), header.getOption16(), header.getOption16Alias(), 8, "FRAME_MINIHEAD_PARSE_FINISH");
                            SendLogger.getInstance().finish(header.getSessionId());
                            ResponseLogger.getInstance().finish(header.getSessionId());
                            boolean accepted = this.shouldProcess(header.getSessionId(), header.getFlags());
                            // Frames with alias 8888 skip the request filter and get bits 1 and 3
                            // set in their type.
                            if (header.getOption16Alias() == 8888) {
                                header.setMsgType(10 | header.getMsgType());
                            }

                            if (accepted || header.getOption16Alias() == 8888) {
                                CachedResult response = ResultFactory.createResult(data, offset + 24, length - 24, header);
                                if (response != null) {
                                    response.setId(header.getSessionId());
                                }
                                // Counts the request down even when createResult returned null, so
                                // the returned response may be null.
                                onResponseReceived(header);
                                this.handleResponse(response);
                                return response;
                            } else {
                                return result;
                            }
                        } else {
                            return null;
                        }
                    }
                } else if (mode == 2) {
                }

                return result;
            } else {
                return null;
            }
        }
    }

    /**
     * Only a CodedBytes with code 1 and no data reaches the session, as an empty response.
     */
    private void handleResponse(CachedResult response) {
        if (response instanceof CodedBytes) {
            CodedBytes coded = (CodedBytes) response;
            switch (coded.getCode()) {
                case 1:
                    if (coded.getData() == null) {
                        session.onEmptyResponse();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Accepts the session's current request id, the ids -1, Integer.MAX_VALUE and -4, or flags
     * 2054. Any other id is accepted only if the session still lists it as pending.
     */
    private boolean shouldProcess(int id, int flags) {
        boolean flag = session.getRequestId() == id || id == -1 || id == 2147483647 || id == -4;
        if (flag || isSpecialCode(flags)) { //特殊code
            flag = true;
        }

        return !flag ? session.isPendingRequest(id) : flag;
    }

    private boolean isSpecialCode(int code) {
        return code == 2054;
    }

    /**
     * In network mode 524288, the id matches if it is in the session's pending ids or equals its
     * request id; in other modes only the request id counts. Unboxing makes the comparison by
     * value.
     */
    private boolean isPendingId(int id) {
        boolean pending = false;
        if (session.getNetworkMode() == 524288) {
            Iterator iterator = session.getPendingIds().iterator();

            boolean found;
            while(true) {
                found = pending;
                if (!iterator.hasNext()) {
                    break;
                }

                if ((Integer)iterator.next() == id) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                if (id == session.getRequestId()) {
                    found = true;
                } else {
                    found = false;
                }
            }

            pending = found;
        } else {
            if (session.getRequestId() == id) {
                pending = true;
            }

        }
        return pending;
    }

    /**
     * Clears the static instance and the timer reference, so getInstance returns null and no more
     * timeouts are scheduled.
     */
    public void release() {
        session.close();
        instance = null;
        timer = null;
    }


    /**
     * A zero count only records the ids. Otherwise, message 6 shows the waiting dialog and starts
     * a timeout, with timeoutMs set to 20000.
     */
    @Override
    public void onPending(int requestId, int pendingCount) {
        this.requestId = requestId;
        this.pendingCount = pendingCount;
        if (pendingCount > 0) {
            handler.obtainMessage(6).sendToTarget();
            timeoutMs = 20000;
        }

    }

    /**
     * If the retried id is not among the pending ids, the whole pending set is discarded;
     * pendingCount is left as it was.
     */
    @Override
    public void onRetry(int requestId, int type) {
        if (!session.getPendingIds().contains(requestId)) {
            session.getPendingIds().clear();
        }

        this.requestId = requestId;
        handler.obtainMessage(6).sendToTarget();
        timeoutMs = type == 1 ? 8000 : 20000;
    }

    /**
     * Ids Integer.MAX_VALUE and -1 never finish a request. Outside mode 524288, a matching id with
     * pendingCount 3 finishes on the third response, and with pendingCount 0 it finishes at once.
     */
    public synchronized void onResponseReceived(PacketHeader header) {
        if (header.getSessionId() != Integer.MAX_VALUE && header.getSessionId() != -1) {
            if (session.getNetworkMode() != 524288) {
                if (header.getSessionId() == requestId && pendingCount > 0) {
                    --pendingCount;
                    if (pendingCount == 0) {
                        finishRequest();
                    }
                } else if (header.getSessionId() == requestId) {
                    pendingCount = 0;
                    finishRequest();
                }
            } else if (session.getNetworkMode() == 524288) {
                if (this.isPendingId(header.getSessionId())) {
                    // Boxing selects remove(Object), so the id itself is removed rather than the
                    // element at that index; the request finishes once the set is empty.
                    session.getPendingIds().remove(new Integer(header.getSessionId()));
                    if (session.getPendingIds().size() == 0) {
                        finishRequest();
                    }
                } else if (header.getSessionId() == requestId && session.isPendingRequest(header.getSessionId()) && session.getPendingIds().size() == 0) {
                    finishRequest();
                }
            }

        }
    }

    private void finishRequest() {
        cancelTimeout();
        handler.obtainMessage(5).sendToTarget();
        handler.obtainMessage(8).sendToTarget();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatus(int status) {
        // Repeated statuses are dropped except 1 and 9, which show their toast every time.
        if (status != connectState || status == 9 || status == 1) {
            connectState = status;
            if (toast != null) {
                toast.cancel();
            }

            // Any queued loading text is dropped and the loading dialog dismissed before the new
            // status acts.
            handler.removeMessages(4);
            handler.obtainMessage(1).sendToTarget();
            // Statuses 2, 7 and 8 show a loading dialog with text, and 3 opens the
            // connection-failed dialog. Toasts appear only while PushService has a foreground
            // context, and other codes only clear dialogs.
            switch(status) {
                case 1:
                    AppFacade.sendQuoteRequest(2, -1);
                    if (PushService.getInstance().getForegroundContext() != null) {
                        showTimedToast("当前网络不可用", 2000, 3);
                    }
                    break;
                case 2:
                    showMessageDialog("连接断开，正在重连...");
                    break;
                case 3:
                    AppFacade.sendQuoteRequest(3, -1);
                    handler.obtainMessage(3).sendToTarget();
                    break;
                case 4:
                    if (PushService.getInstance().getForegroundContext() != null) {
                        showTimedToast("连接成功", 2000, 2);
                    }
                    break;
                case 5:
                    AppFacade.sendQuoteRequest(4, -1);
                    break;
                case 6:
                    AppFacade.sendQuoteRequest(5, -1);
                    if (PushService.getInstance().getForegroundContext() != null) {
                        showTimedToast("数据发送失败", 2000, 4);
                    }
                    break;
                case 7:
                    showMessageDialog("正在连接服务器...");
                    break;
                case 8:
                    showMessageDialog("网络切换，正在重连...");
                    break;
                case 9:
                    if (PushService.getInstance().getForegroundContext() != null) {
                        showTimedToast("当前网络状态未知！请检查您的网络配置！", 2000, 3);
                    }
            }
        }

    }

    /**
     * Not stored in toast, so onStatus never cancels it.
     */
    public void showToast(String msg) {
        if (PushService.getInstance().getForegroundContext() != null) {
            CustomToast.showDefault(context, msg, 2000, 0).show();
        }
    }

    private void showMessageDialog(String text) {
        // Message 4 carries the text as obj, and ConnectionHandler casts it to String.
        handler.obtainMessage(4, text).sendToTarget();
    }


    private void showTimedToast(String text, int duration, int type) {
        toast = CustomToast.showDefault(context, text, duration, type);
        toast.show();
        toast.show();
    }

    /**
     * Called from the handler's thread and from detach. Cancel failures are ignored and the field
     * is cleared, so repeated calls do nothing.
     */
    final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog.cancel();
            } catch (Exception e) {
                ;
            }

            loadingDialog = null;
        }

    }

    final void dismissReconnectDialog() {
        if (reconnectDialog != null) {
            try {
                reconnectDialog.cancel();
            } catch (Exception e) {
                ;
            }
            reconnectDialog = null;
        }

    }

    /**
     * Fires once after timeoutMs. The field is overwritten, so callers cancel any earlier task
     * first, as handler message 6 does.
     */
    final void startTimeout() {
        if (timer != null) {
            timeoutTask = new TimeoutTask(this);
            timer.schedule(timeoutTask, (long) timeoutMs);
        }

    }

    final void cancelTimeout() {
        if (timer != null && timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }

    }

    public static ConnectionManager getInstance() {
        return instance;
    }
}
