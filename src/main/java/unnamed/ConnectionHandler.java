/*
 * Performs connection UI work on the handler's thread, chosen by message code. Codes 1 and 2
 * dismiss the loading and reconnect dialogs, and 3 shows a connection-failed dialog with retry.
 * Code 4 replaces the loading dialog with one showing msg.obj. Codes 5 and 6 close or reopen the
 * waiting dialog around the request timeout, 7 and 8 show or dismiss the timeout dialog, and 9
 * records a push flag in preferences. ConnectionManager and TimeoutTask post these codes, and
 * dialog references live on the manager so later messages and detach can cancel them.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.evtanix.plat.androidTV.R;

class ConnectionHandler extends Handler {
    final ConnectionManager manager;

    ConnectionHandler(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // Errors from the base handler are ignored so the switch below always runs.
        try {
            super.handleMessage(msg);
        } catch (Exception e) {
            ;
        }

        Activity activity;
        switch(msg.what) {
            case 1:
                try {
                    manager.dismissLoadingDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    manager.dismissReconnectDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    // The manager's activity is preferred, falling back to AppFacade's current
                    // one; with neither, nothing is shown.
                    if (manager.activity != null) {
                        activity = manager.activity;
                    } else if (AppFacade.getActivity() != null) {
                        activity = AppFacade.getActivity().getActivity();
                    } else {
                        activity = null;
                    }

                    if (activity != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("连接失败");
                        builder.setMessage("无法连接，所有服务器地址已经全部尝试完。\n可能原因：\n1.您的网络可能出异常了，先关闭再开启试试");
                        builder.setPositiveButton("重试", new RetryClickListener(this));
                        builder.setNegativeButton("取消", null);
                        // Kept on the manager so message 2 or detach can dismiss it; Retry goes
                        // through RetryClickListener.
                        manager.reconnectDialog = builder.show();
                    }
                } catch (Exception e) {
                    ;
                }
                break;
            case 4:
                try {
                    Activity current = null;
                    // obj must be a String, as ConnectionManager.showMessageDialog sends; any
                    // failure here is printed.
                    String text = (String)msg.obj;
                    if (manager.activity != null) {
                        current = manager.activity;
                    } else if (AppFacade.getActivity() != null) {
                        current = AppFacade.getActivity().getActivity();
                    }

                    // The old loading dialog is closed even when no activity is found, so at most
                    // one exists.
                    manager.dismissLoadingDialog();
                    if (current != null) {
                        // Cancelling this dialog stops the session through CancelCallback.
                        CancelCallback callback = new CancelCallback(this);
                        manager.loadingDialog = new LoadingDialog(current);
                        manager.loadingDialog.setCancelListener(callback);
                        manager.loadingDialog.setMessage(text);
                        manager.loadingDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    // Sent when a request finishes and by TimeoutTask before 7; cancel errors are
                    // ignored and the field is cleared.
                    manager.cancelTimeout();
                    if (manager.waitingDialog != null) {
                        try {
                            manager.waitingDialog.cancel();
                        } catch (Exception e) {
                            ;
                        }

                        manager.waitingDialog = null;
                    }
                } catch (Exception e) {
                    ;
                }
                break;
            case 6:
                try {
                    // Any earlier timeout and waiting dialog are removed first, so only one
                    // timeout is pending.
                    manager.cancelTimeout();
                    if (manager.waitingDialog != null) {
                        try {
                            manager.waitingDialog.cancel();
                        } catch (Exception e) {
                            ;
                        }

                        manager.waitingDialog = null;
                    }

                    if (manager.activity != null) {
                        activity = manager.activity;
                    } else {
                        activity = AppFacade.getActivity().getActivity();
                    }

                    if (activity != null) {
                        manager.waitingDialog = new LoadingDialog(activity);
                        manager.waitingDialog.setMessage(activity.getResources().getString(R.string.waiting_dialog_notice));
                        try {
                            manager.waitingDialog.show();
                        } catch (Exception e) {
                            ;
                        }

                        // Starts the one-shot timeout using the manager's current timeoutMs, and
                        // only when a dialog could be built.
                        manager.startTimeout();
                    }
                } catch (Exception e) {
                    ;
                }
                break;
            case 7:
                try {
                    AppFacade.sendQuoteRequest(0, -1);
                    // Replaces any timeout dialog still open.
                    if (manager.timeoutDialog != null) {
                        try {
                            manager.timeoutDialog.cancel();
                        } catch (Exception e) {
                            ;
                        }

                        manager.timeoutDialog = null;
                    }
                    if (manager.activity != null) {
                        activity = manager.activity;
                    } else {
                        activity = AppFacade.getActivity().getActivity();
                    }

                    if (activity != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("请求超时");
                        builder.setMessage(activity.getResources().getString(R.string.network_time_out_retry_message));
                        // Retry resets connectState and disconnects with 7 via
                        // NetworkRetryClickListener.
                        builder.setPositiveButton("重新联网", new NetworkRetryClickListener(this));
                        builder.setNegativeButton("取消", null);
                        manager.timeoutDialog = builder.show();
                    }
                } catch (Exception e) {
                    ;
                }
                break;
            case 8:
                try {
                    if (manager.timeoutDialog != null) {
                        try {
                            manager.timeoutDialog.cancel();
                        } catch (Exception e) {
                            ;
                        }

                        manager.timeoutDialog = null;
                    }
                } catch (Exception e) {
                    ;
                }
                break;
            case 9:
                // Posted by parsePacket for push frames. It writes is_spark = true to
                // push_setting.dat only when user info is present and an activity exists; commit()
                // writes synchronously.
                if (!AppFacade.isUserInfoEmpty()) {
                    if (manager.activity != null) {
                        activity = manager.activity;
                    } else if (AppFacade.getActivity() != null) {
                        activity = AppFacade.getActivity().getActivity();
                    } else {
                        activity = null;
                    }
                    if (activity != null) {
                        SharedPreferences preferences = activity.getSharedPreferences("push_setting.dat", Activity.MODE_PRIVATE);
                        if (preferences != null) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("is_spark", true);
                            editor.commit();
                        }
                    }
                }
        }

    }
}
