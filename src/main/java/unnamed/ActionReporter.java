/*
 * Collects user-behaviour records, keeps them per logged-in user name, and sends each user's
 * records as one UTF-8 binary request through AppFacade.sendBinaryRequest. The record methods
 * build a dotted behaviour string and pass it to recordAction. recordAction formats it as a
 * tab-separated line ending in the separator, then either queues it through addRecord or, when it
 * contains an excluded code, switches reporting on instead. init must be called first: it sets the
 * Context used for file access and starts the Timer whose FlushTask calls flushPending every
 * interval seconds. flushPending does nothing unless CommunicationService reports a connection;
 * network records made while disconnected are written to a private file by writeNetInfo and sent
 * later by resendSaved.
 */
package unnamed;

import android.content.Context;

import com.evtanix.plat.androidTV.CommunicationService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

public class ActionReporter implements PageDataReceiver
{

    /**
     * Static but reassigned by each constructor, always to the same one-character string from
     * createSeparator; it ends every record, so records joined into one payload keep a boundary
     * between them.
     */
    private static String separator;

    /**
     * Within this class it is set true only by schedule(0). While it is true and reporting is
     * false, addRecord throws away older queued records and flushes the new one at once instead of
     * waiting for a timer run.
     */
    public boolean stopped;

    private Context context;

    /**
     * Read only by addRecord; recordAction and recordTouchAction set it true when an excluded code
     * is seen, and once true a later schedule(0) no longer makes addRecord send records
     * immediately.
     */
    private boolean reporting;

    private Timer timer;

    /**
     * Flush period in seconds, stored by schedule; init starts with 5.
     */
    private int interval;

    /**
     * A fresh task is made on every schedule call because java.util.Timer rejects a TimerTask that
     * was already scheduled or cancelled.
     */
    private FlushTask flushTask;

    /**
     * Name of the file under context.getFilesDir() that holds network records made while
     * disconnected.
     */
    private String fileName;

    // 包含以下功能号的行为不纳入统计
    private String[] excludedCodes;

    /**
     * UTF-8 bytes of the payload most recently built by submit.
     */
    private byte[] outBytes;

    /**
     * Maps user name to List<LogEntry>. The wrapper makes single calls atomic, but the
     * get-then-put in addRecord and the iterate-then-clear in flushPending also hold its lock so
     * they cannot interleave.
     */
    private Map pendingLogs;

    /**
     * Sets defaults only; init must still run before the reporter can flush or touch files.
     */
    public ActionReporter() {
        stopped = false;
        reporting = false;
        interval = 5;
        fileName = "saveNetTimeout.txt";
        // recordAction and recordTouchAction index this array at positions 0 to 8, so it must hold
        // at least nine codes.
        excludedCodes = new String[] { "2680", "2681", "2682", "2621", "2685", "2602", "2610", "2604", "2609" };
        pendingLogs = Collections.synchronizedMap(new HashMap());
        separator = ActionReporter.createSeparator();
    }

    /**
     * Must run before schedule, readFile, writeNetInfo, clearFile or any flush, since they use the
     * timer or context set here; schedule(5) runs the first flush at once and then about every 5
     * seconds.
     */
    public void init(Context context) {

        this.context = context;
        timer = new Timer();
        schedule(5);
        stopped = false;
    }

    /**
     * Cancels the periodic task and drops queued records that were not sent; the Timer itself is
     * kept, so a later schedule call can start a new task on it.
     */
    public void stop() {
        if (flushTask != null) {
            flushTask.cancel();
        }
        if (getInterval() < 0) {
            stopped = false;
        }
        if (pendingLogs != null) {
            pendingLogs.clear();
        }
    }

    private void sendBytes(byte[] data) {
        // Sends data from offset 0 to its end as a single request.
        AppFacade.sendBinaryRequest(2200, 0XFF00, 0X120002, data, 0, data.length, true, true, false);
    }

    /**
     * The user name goes only into nonEmpty's unused second parameter, so the payload holds just
     * the concatenated records.
     */
    private void submit(String user, String items) {
        String jsonData = nonEmpty(items, user);
        try {
            outBytes = jsonData.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sendBytes(outBytes);
    }

    public boolean getReporting() {
        return reporting;
    }

    public void setReporting(boolean reporting) {
        this.reporting = reporting;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Returns s unchanged, or null when s is null or empty; def is never read.
     */
    private String nonEmpty(String s, String def) {
        if (s == null || s.equals("")) {
            return null;
        } else {
            return s;
        }
    }

    /**
     * Builds a one-character string whose char code is 0x01.
     */
    public static String createSeparator() {
        char[] chars = new char[1];
        chars[0] = (char) 0x01;
        return new String(chars);
    }

    /**
     * A zero interval cancels flushing and sets stopped. Any other value cancels the running task,
     * makes a new FlushTask and schedules it with no initial delay and interval*1000 ms between
     * runs; schedule(10) flushes now and then about every 10000 ms. A negative interval makes
     * Timer.schedule throw IllegalArgumentException after the old task was cancelled.
     */
    public void schedule(int interval) {
        setInterval(interval);
        if (interval == 0) {
            if (flushTask != null) flushTask.cancel();
            stopped = true;
        } else {
            if (flushTask == null) {
                flushTask = new FlushTask(this);
            } else {
                // Cancel before replacing, otherwise the old task would keep firing on the same
                // Timer alongside the new one.
                flushTask.cancel();
                flushTask = new FlushTask(this);
            }
            stopped = false;
            // timer is null until init runs, so calling schedule earlier throws
            // NullPointerException.
            timer.schedule(flushTask, 0, interval * 1000);
        }
    }

    /**
     * Runs the flush on the caller's thread rather than the Timer thread.
     */
    public void flushNow() {
        flushPending();
    }

    /**
     * Called from the Timer thread by FlushTask and from whatever thread calls addRecord, hence
     * the locking on pendingLogs below.
     */
    public void flushPending() {

        CommunicationService cmService = CommunicationService.getInstance();
        ConnectionState con;
        // Without a live connection nothing is sent or cleared, so queued records and the saved
        // file wait for a later run.
        boolean isConnected = (cmService != null && (con = cmService.getCommunicator()) != null && con.isConnected());
        if (isConnected) {
            // Saved records from the file go out before the queued ones.
            resendSaved();
        } else {
            return;
        }

        synchronized (pendingLogs) {
        if (pendingLogs != null && pendingLogs.size() > 0) {
            Set keySet = pendingLogs.keySet();
            Iterator iterator = keySet.iterator();
            while (iterator.hasNext()) {
                // Iterating the keySet of a synchronized map while holding its lock, so addRecord
                // cannot change it meanwhile.
                String uname = (String) iterator.next();
                StringBuffer items = new StringBuffer();
                List<LogEntry> lstPendingItems = (List<LogEntry>) pendingLogs.get(uname);
                if (lstPendingItems != null) {
                    for (int i = 0; i < lstPendingItems.size(); i++) {
                        // One user's records are joined in the order they were added; entries with
                        // null content are skipped.
                        if (lstPendingItems.get(i).content != null) items.append(lstPendingItems.get(i).content);
                    }
                    // One request per user: queued records "100\t0.5\t99\t" and "105\t0.6\t99\t"
                    // for user a, each followed by the separator, become one payload containing
                    // both.
                    submit(uname, items.toString());
                }
            }
        }
        // Clearing while still holding the lock means no record from addRecord can land between
        // the last send and the clear and be lost unsent.
        if (pendingLogs != null) pendingLogs.clear();
        }
    }

    /**
     * The file holds blocks of the form "userName=<name>&netinfos=<records>"; splitting on
     * "userName=" leaves a leading empty piece, which is skipped. A block is only sent when some
     * user is logged in and it has data after the marker; the file is then emptied unless no user
     * is logged in.
     */
    public void resendSaved() {
        String data = readFile(fileName);
        if (data == null || data.length() <= 0) return;
        // For "userName=a&netinfos=X" followed by "userName=b&netinfos=Y", split gives "",
        // "a&netinfos=X" and "b&netinfos=Y".
        String[] datas = data.split("userName=");
        if (datas == null || datas.length <= 0) {
            return;
        } else {
            for (String temp : datas) {
                if (temp == null || temp.length() <= 0) continue;
                StringBuffer userDatas = new StringBuffer();
                int index = temp.indexOf("&netinfos=");
                if (index < 0 || index >= temp.length()) continue;
                // The name is everything before the first "&netinfos="; it is not compared with
                // the logged-in user, so blocks of every user are resent.
                String name = temp.substring(0, index);
                // From "a&netinfos=X" the index is 1, so name is "a" and the substring from 1 + 10
                // = 11 gives "X" as the payload.
                if (name != null && AppFacade.getUserInfo() != null && temp.length() > name.length() + "&netinfos=".length()) submit(name, userDatas.append(temp.substring(name.length() + "&netinfos=".length())).toString());
            }
            // Blocks skipped above are discarded along with the sent ones.
            if (AppFacade.getUserInfo() != null) clearFile(fileName);
        }
    }

    /**
     * Returns the whole file decoded with the platform default charset, or null when the file does
     * not exist or opening or reading throws.
     */
    public String readFile(String fileName) {
        byte[] b = null;
        String temp = null;
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileInputStream fis = null;
        try {

            // openFileInput reads from the same getFilesDir directory, so this check tells whether
            // it can open the file.
            File localFile = new File(context.getFilesDir() + File.separator + fileName);
            if (localFile.exists()) {
                fis = context.openFileInput(fileName);
            } else {
                // On this early return only baos needs closing; fis is still null here.
                if (baos != null) try {
                    baos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                if (fis != null) try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return temp;
            }
            if (fis != null) {
                int readlen = 0;
                // Reads in 1024-byte chunks until read returns -1 at end of file.
                while ((readlen = fis.read(buffer)) != -1) {
                    baos.write(buffer, 0, readlen);
                }
            }
            if (baos != null) {
                b = baos.toByteArray();
            }
            // Decodes with the platform default charset, the same one writeNetInfo encodes with.
            temp = new String(b);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fis != null) try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return temp;
    }

    /**
     * FLAG is ignored; the file is always rewritten in full. It only updates a file that already
     * exists or can be created: the logged-in user's block gets appendValue added to its end, other
     * blocks are kept as they are, and a new block is added if the user had none.
     */
    public void writeNetInfo(String fileName, String appendValue, int FLAG) {
        // Nothing happens for a null or empty file name or value.
        if (fileName == null || fileName.length() <= 0 || appendValue == null || appendValue.length() <= 0) return;
        byte[] bb = null;
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {

            File localFile = new File(context.getFilesDir() + File.separator + fileName);
            // createNewFile makes an empty file on the first write, so openFileInput does not fail
            // when nothing was saved yet.
            if (localFile.exists() || localFile.createNewFile()) {
                fis = context.openFileInput(fileName);
            } else {
                if (baos != null) try {
                    baos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                if (fis != null) try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (fos != null) try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }
            if (fis != null) {
                int readlen = 0;
                while ((readlen = fis.read(buffer)) != -1) {
                    baos.write(buffer, 0, readlen);
                }
            }
            if (baos != null) {
                bb = baos.toByteArray();
            }
            StringBuffer result = new StringBuffer();
            boolean bNeedAppend = true;
            if (bb != null && bb.length > 0) {
                // Here the leading empty piece has no "&netinfos=", so the index check below drops
                // it.
                String[] datas = new String(bb).split("userName=");
                if (datas != null && datas.length > 0) {
                    for (String temp : datas) {
                        if (temp == null) continue;
                        StringBuffer sb = new StringBuffer();
                        int index = temp.indexOf("&netinfos=");
                        if (index < 0 || index >= temp.length()) continue;
                        String name = temp.substring(0, index);

                        if (name != null) {
                            // sb starts with the block minus its name, that is "&netinfos=" and
                            // the saved records.
                            sb.append(temp.substring(name.length()));
                            // With file "userName=a&netinfos=X", logged-in user a and appendValue
                            // "Y", the result is "userName=a&netinfos=XY"; with user b it stays
                            // "userName=a&netinfos=X" and the step below adds
                            // "userName=b&netinfos=Y".
                            if (AppFacade.getUserInfo() != null && name.equals(AppFacade.getUserInfo().getUserName())) {
                                bNeedAppend = false;
                                sb.append(appendValue);
                            }
                            result.append("userName=").append(name).append(sb.toString());
                        }
                    }
                }
            }
            // With no logged-in user appendValue is dropped, yet the existing blocks are still
            // written back.
            if (bNeedAppend && AppFacade.getUserInfo() != null) {
                result.append("userName=").append(AppFacade.getUserInfo().getUserName()).append("&netinfos=").append(appendValue);
            }
            // 非追加模式，整体覆盖写入
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            if (fos != null) {
                fos.write("".getBytes());

                // Encoded with the platform default charset, matching readFile.
                fos.write(result.toString().getBytes());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fis != null) try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fos != null) try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * PageDataReceiver callback with an empty body; page data is not used by this reporter.
     */
    @Override
    public void receive(CachedResult data) {
    }

    /**
     * Records are dropped when no UserInfo is available or the user name is empty. In immediate
     * mode (stopped and not reporting) earlier pending records are
     * discarded and the new one is sent at once.
     */
    private void addRecord(String content) {
        // The entry's timestamp is the current time in milliseconds, separate from the seconds
        // value already inside content.
        Calendar cal = Calendar.getInstance();
        UserInfo userInfo = AppFacade.getUserInfo();
        if (userInfo == null || userInfo.getUserName() == null || userInfo.getUserName().equals("")) {
            return;
        }
        LogEntry item = new LogEntry(content, String.valueOf(cal.getTimeInMillis()), userInfo.getUserName());

        if (stopped) {
            if (!getReporting() && pendingLogs != null) pendingLogs.clear();
        }

        // Locked so this get-then-put cannot interleave with flushPending iterating and clearing
        // the map.
        synchronized (pendingLogs) {
        List<LogEntry> lstPendingItems = null;
        // An existing list is updated in place and put back; a user without one gets a fresh list.
        if (pendingLogs.get(userInfo.getUserName()) != null) {
            lstPendingItems = (List<LogEntry>) pendingLogs.get(userInfo.getUserName());
        } else {
            lstPendingItems = new ArrayList<LogEntry>();
        }
        if (lstPendingItems != null) {
            lstPendingItems.add(item);
        }
        if (pendingLogs != null) {
            pendingLogs.put(userInfo.getUserName(), lstPendingItems);
        }
        }
        // flushNow only sends when connected; otherwise the record stays queued until a later
        // flush, or is dropped by the clearing step above when the next immediate-mode record
        // arrives.
        if (stopped) {
            if (!getReporting()) {
                flushNow();
            }
        }
    }

    /**
     * PageDataReceiver callback with an empty body.
     */
    @Override
    public void request() {
    }

    /**
     * Parses the start date in the default time zone and divides the millisecond difference by
     * 1000 with truncation; returns 0 if parsing fails.
     */
    public static long secondsSince2011() {
        Date start2011 = null;
        long TWO_YEAR_SECONDS = 0;
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        try {
            start2011 = df.parse("01/01/2011 00:00:00");
            Date nowTime = new Date();
            TWO_YEAR_SECONDS = (nowTime.getTime() - start2011.getTime()) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return TWO_YEAR_SECONDS;
    }

    /**
     * Null or empty behaviorObj is ignored. The record is actionTime, behaviorObj and actionType
     * each followed by a tab, then the separator: recordAction("0.12", 99, 400) gives
     * "400\t0.12\t99\t" plus the 0x01 character.
     */
    public void recordAction(String behaviorObj, int actionType, long actionTime) {
        if (behaviorObj == null || behaviorObj.length() == 0) return;
        AppLog.logDebug("UserBehaviorAnalysis", "actionType:" + actionType);
        AppLog.logDebug("UserBehaviorAnalysis", "behaviorObj:" + behaviorObj);
        AppLog.logDebug("UserBehaviorAnalysis", "actionTime:" + actionTime);

        StringBuilder builder = new StringBuilder();
        builder.append(actionTime).append('\t');
        builder.append(behaviorObj).append('\t');
        builder.append(actionType).append('\t');
        builder.append(separator);

        // The test is by substring, not equality, so "12680" is excluded because it contains
        // "2680". An excluded behaviour is not recorded; it clears stopped and turns reporting on
        // instead.
        if (behaviorObj.indexOf(excludedCodes[0]) == -1 && behaviorObj.indexOf(excludedCodes[1]) == -1 && behaviorObj.indexOf(excludedCodes[2]) == -1
                && behaviorObj.indexOf(excludedCodes[3]) == -1 && behaviorObj.indexOf(excludedCodes[4]) == -1 && behaviorObj.indexOf(excludedCodes[5]) == -1
                && behaviorObj.indexOf(excludedCodes[6]) == -1 && behaviorObj.indexOf(excludedCodes[7]) == -1 && behaviorObj.indexOf(excludedCodes[8]) == -1)
            addRecord(builder.toString());
        else {
            stopped = false;
            setReporting(true);
        }
    }

    /**
     * Same as recordAction with "clickX,clickY" as a fourth field, so (10, 20) adds "10,20" before
     * the separator. behaviorObj must not be null here, or indexOf throws NullPointerException.
     */
    public void recordTouchAction(String behaviorObj, int actionType, long actionTime, int clickX, int clickY) {
        AppLog.logDebug("UserBehaviorAnalysis", "actionType:" + actionType);
        AppLog.logDebug("UserBehaviorAnalysis", "behaviorObj:" + behaviorObj);
        AppLog.logDebug("UserBehaviorAnalysis", "actionTime:" + actionTime);
        AppLog.logDebug("UserBehaviorAnalysis", "actionXY:" + clickX + "|" + clickY);

        StringBuilder builder = new StringBuilder();
        builder.append(actionTime).append('\t');
        builder.append(behaviorObj).append('\t');
        builder.append(actionType).append('\t');
        builder.append(clickX).append(',').append(clickY);
        builder.append(separator);

        if (behaviorObj.indexOf(excludedCodes[0]) == -1 && behaviorObj.indexOf(excludedCodes[1]) == -1 && behaviorObj.indexOf(excludedCodes[2]) == -1
                && behaviorObj.indexOf(excludedCodes[3]) == -1 && behaviorObj.indexOf(excludedCodes[4]) == -1 && behaviorObj.indexOf(excludedCodes[5]) == -1
                && behaviorObj.indexOf(excludedCodes[6]) == -1 && behaviorObj.indexOf(excludedCodes[7]) == -1 && behaviorObj.indexOf(excludedCodes[8]) == -1)
            addRecord(builder.toString());
        else {
            stopped = false;
            setReporting(true);
        }
    }

    /**
     * Records frameId and the current page's getItemCount() with type 5, so frameId 3 and count 7
     * give "3.7"; nothing is recorded without an activity or current page.
     */
    public void recordPage(int frameId) {

        long currentTime = secondsSince2011();

        BaseUiManager userInterface = AppFacade.getActivity();
        if (userInterface != null) {
            LifecyclePage curView = userInterface.getCurrentPageView();
            if (curView != null) {
                int viewId = curView.getItemCount();
                recordAction(String.valueOf(frameId) + "." + String.valueOf(viewId), 5, currentTime);
            }
        }
    }

    /**
     * Records "<actId>.<eventId>" with type 5.
     */
    public void recordEvent(int actId, String eventId) {
        long currentTime = secondsSince2011();
        recordAction(String.valueOf(actId) + "." + eventId, 5, currentTime);
    }

    /**
     * Records "6.<item count>.<step>" with type 5; returns silently without an activity or current
     * page.
     */
    public void recordStep(int step) {
        BaseUiManager userInterface = AppFacade.getActivity();
        if (userInterface == null) {
            return;
        }
        LifecyclePage curView = userInterface.getCurrentPageView();
        if (curView == null) {
            return;
        }
        int viewId = curView.getItemCount();
        StringBuilder sb = new StringBuilder();
        sb.append(6).append('.').append(viewId).append('.').append(step);
        recordAction(sb.toString(), 5, secondsSince2011());
    }

    /**
     * A secondLevel of 0 leaves that level out: recordCode(0, 12) gives "0.12" and recordCode(3,
     * 12) gives "0.3.12", both with type 99.
     */
    public void recordCode(int secondLevel, int code) {
        StringBuilder sb = new StringBuilder();
        if (secondLevel == 0) {
            sb.append(0).append('.').append(code);
        } else {
            sb.append(0).append('.').append(secondLevel).append('.').append(code);
        }
        long currentTime = secondsSince2011();
        recordAction(sb.toString(), 99, currentTime);
    }

    /**
     * A null or empty operate is left out: ("a1", null) gives "jpjl.a1" and ("a1", "x") gives
     * "jpjl.a1.x"; type 4.
     */
    public void recordJpjl(String code, String operate) {
        StringBuilder sb = new StringBuilder();
        if (operate == null || operate.equals("")) {
            sb.append("jpjl").append('.').append(code);
        } else {
            sb.append("jpjl").append('.').append(code).append('.').append(operate);
        }
        recordAction(sb.toString(), 4, secondsSince2011());
    }

    /**
     * 记录 push
     */
    public void recordPush(String pushID, int status) {
        // A null or empty pushID skips the cancel; a non-numeric one throws
        // NumberFormatException.
        if (pushID != null && !pushID.equals("")) PushService.sendPushCancel(Long.parseLong(pushID));
        StringBuilder sb = new StringBuilder();
        if (pushID == null || pushID.equals("")) pushID = "0";
        // Any status other than 0 or 1 becomes -1, so recordPush("", 7) records "push.0.-1" with
        // type 13.
        if (status != 0 && status != 1) {
            status = -1;
        }
        sb.append("push").append('.').append(pushID).append('.').append(status);
        long currentTime = secondsSince2011();
        recordAction(sb.toString(), 13, currentTime);
    }

    /**
     * 记录 push
     */
    public void recordPushOnly(String pushID) {
        // Like recordPush but with no status field and no cancel request: recordPushOnly(null)
        // records "push.0".
        StringBuilder sb = new StringBuilder();
        if (pushID == null || pushID.equals("")) pushID = "0";
        sb.append("push").append('.').append(pushID);
        long currentTime = secondsSince2011();
        recordAction(sb.toString(), 13, currentTime);
    }

    /**
     * Builds "<item count>.<reportLevel>.<service mode>", with "-1" for the count when there is no
     * activity or current page, then ".<reason>" unless reason is -1. For reason -1 and
     * reportLevel 23 the connection status is appended instead, so count 4 gives
     * "4.23.<mode>.<status>".
     */
    public void recordNetwork(int network, int reportLevel, int reason) {
        BaseUiManager userInterface = AppFacade.getActivity();

        StringBuilder netInfo = new StringBuilder();

        if (userInterface != null) {
            LifecyclePage curView = userInterface.getCurrentPageView();

            if (curView != null) {
                int viewId = curView.getItemCount();
                netInfo.append(viewId).append('.');// 页面id
            } else {
                netInfo.append("-1").append('.');// currentHexinView为空
            }
        } else {
            netInfo.append("-1").append('.');// 主activity为空
        }

        netInfo.append(reportLevel).append(".");

        CommunicationService cs = CommunicationService.getInstance();
        if (cs != null) {
            netInfo.append(cs.getServiceMode());
        } else {
            netInfo.append("0");// cs为空
        }

        if (reason != -1) {
            netInfo.append(".").append(reason);
        } else {
            if (reportLevel == 23) {
                CommunicationService con = CommunicationService.getInstance();
                if (con != null) {
                    ConnectionState connectState = con.getCommunicator();
                    if (connectState != null) {
                        netInfo.append(".").append(connectState.getConnectionStatus());
                    }
                }
            }
        }

        netInfo.append("");

        StringBuilder netItemInfo = new StringBuilder();
        // The full record is seconds, netInfo and network joined by tabs, then the separator, with
        // no tab before it unlike recordAction.
        netItemInfo.append(secondsSince2011()).append("\t");
        netItemInfo.append(netInfo).append("\t");
        netItemInfo.append(network).append(separator);
        boolean isConnected = false;
        CommunicationService cmService = CommunicationService.getInstance();
        ConnectionState con;
        if (cmService != null && (con = cmService.getCommunicator()) != null && con.isConnected()) {
            isConnected = true;
            // Goes straight to addRecord, so network records skip the excluded-code check.
            addRecord(netItemInfo.toString());
        }
        if (!isConnected) {
            // While disconnected the record is saved under the logged-in user's block and sent by
            // resendSaved on a later connected flush.
            writeNetInfo(fileName, netItemInfo.toString(), Context.MODE_APPEND);
        }
    }

    /**
     * Only an existing file is truncated; a missing one is not created and nothing is deleted.
     */
    public void clearFile(String fileName) {
        FileOutputStream fos = null;
        try {
            File localFile = new File(context.getFilesDir() + File.separator + fileName);
            if (localFile.exists()) {
                // 非追加模式打开，清空文件内容
                fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                try {
                    fos.write("".getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } finally {
            if (fos != null) try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only firstLevel 2 carries the other two values: recordLevel(2, 5, 9) gives "2.5.9" but
     * recordLevel(1, 5, 9) gives "1"; type 20.
     */
    public void recordLevel(int firstLevel, int secondLevel, int actionId) {
        StringBuilder builder = new StringBuilder();
        builder.append(firstLevel);
        if (firstLevel == 2) builder.append(".").append(secondLevel).append(".").append(actionId);
        recordAction(builder.toString(), 20, secondsSince2011());
    }

    /**
     * Same "6.x.y" shape as recordStep, with both values given by the caller; type 5.
     */
    public void recordSix(int framid, int viewId) {
        StringBuilder sb = new StringBuilder();
        sb.append(6).append('.').append(framid).append('.').append(viewId);
        recordAction(sb.toString(), 5, secondsSince2011());
    }

    /**
     * Records the bare id with type 21.
     */
    public void recordSimple(int behaviorId) {
        recordAction(String.valueOf(behaviorId), 21, secondsSince2011());
    }

}
