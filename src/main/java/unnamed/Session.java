/*
 * Drives session opening over a ConnectionState. start2 sends a login packet built from the saved
 * passport bytes and, when needed, the config-derived request text. handle passes the reply to
 * handleOpenSessionReply, which decodes it, stores any returned passport, fills UserInfo and
 * reports the result code to the requesting handler. Passports are kept as passport.dat and
 * passport_<account>.dat in app storage and mirrored through PassportFileManager, and reads fall
 * back across those copies. The static sessionReady flag records whether the last reply opened the
 * session, and a Resettable listener is reset when that happens. attach must run before start2,
 * because the login and reply paths use the connection.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtanix.plat.androidTV.CommunicationService;
import com.evtanix.plat.androidTV.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Session implements ResponseListener, TransportReadyListener {
    protected UserInfo userInfo;
    private Context context;
    /**
     * Static, so all instances share it. start2 and a kick-out reply clear it, and a reply that
     * opens the session sets it.
     */
    protected static boolean sessionReady = false;
    private ConnectionState session;
    private Resettable listener;
    private PassportFileManager passportStore;
    /**
     * Static and replaced by every new Session; readPassport recreates it if it is still null.
     */
    private static HangqingConfigManager configManager;

    public Session(Context ctx) {
        context = ctx;
        if (userInfo == null) {
            userInfo = new UserInfo(null, ctx);
        }
        configManager = new HangqingConfigManager(ctx);
        passportStore = new PassportFileManager(ctx);
    }

    /**
     * Registers this object as the connection's session listener. It must run before start2,
     * sendLoginRequest and logout, which dereference the connection.
     */
    public void attach(ConnectionState sess) {
        session = sess;
        session.setSessionListener(this);
    }

    public boolean isPushEnabled() {
        SharedPreferences prefs = context.getSharedPreferences("push_setting", Context.MODE_PRIVATE);
        if (prefs != null) {
            return prefs.getBoolean("open_push", false);
        }
        return false;
    }

    /**
     * The network stays enabled unless a CommunicationService instance exists and reports mode 2.
     */
    private void checkCommunicationService() {
        CommunicationService svc = CommunicationService.getInstance();
        AppFacade.setNetworkEnabled(svc == null || svc.getServiceMode() != 2);
    }

    /**
     * After a flags byte the reply holds a 16-bit extra value, a length-prefixed passport, a GBK
     * body only when flag bit 128 is set, a length-prefixed tip and a skipped resource block.
     * Optional blocks follow only while bytes remain: an old-account byte with a skipped block, a
     * sid, a tag and a skipped trailer. The 9-byte minimum covers the flags byte, the extra value
     * and the three length fields that are always read.
     */
    private void handleOpenSessionReply(CachedResult cached, BaseNetworkHandler handler) {
        String tag = null;
        checkCommunicationService();
        // A plain string result skips decoding and goes straight to the handler as a message.
        if (cached instanceof NamedItem) {
            String content = ((NamedItem) cached).getValue();
            if (handler != null) {
                handler.onMessage(content);
            }
        } else if (cached instanceof CodedBytes) {
            byte[] codedData = ((CodedBytes) cached).getData();
            if (codedData != null) {
                LittleEndianInputStream les = null;
                try {
                    les = new LittleEndianInputStream(new ByteArrayInputStream(codedData));
                    if (les.available() >= 9) {
                        byte flags = les.readByte();
                        this.session.setSessionExtra(les.readShort());
                        int wPassLen = les.readShort();
                        AppLog.logError("wxts", "wPassLen=" + wPassLen);
                        // A non-empty passport replaces the stored copies for the current account
                        // before the passport is read back further down.
                        if (wPassLen > 0) {
                            byte[] passData = new byte[wPassLen];
                            les.read(passData);
                            savePassports(passData, this.session.getCurrentAccount());
                        }
                        String wxtsBody;
                        // The body length is read only when bit 128 is set; otherwise the stream
                        // moves straight to the tip length.
                        if ((flags & 128) == 128 && (wPassLen = les.readShort()) > 0) {
                            byte[] dcData = new byte[wPassLen];
                            les.read(dcData, 0, wPassLen);
                            wxtsBody = new String(dcData, "GBK");
                        } else {
                            wxtsBody = null;
                        }
                        int code = cached.getTag();
                        wPassLen = les.readShort();
                        AppLog.logError("wxts", "wTipLen=" + wPassLen + "\n" + wxtsBody);
                        String content;
                        if (wPassLen > 0) {
                            content = les.readChars(wPassLen);
                            AppLog.logVerbose("wxts", "msg=" + content);
                            // With code 1001 the tip is delivered through onMessage here. That
                            // code later skips onEvent, the push start, the tip dialog and the
                            // listener reset.
                            if (code == 1001) {
                                handler.onMessage(content);
                            }
                        } else {
                            content = null;
                        }
                        wPassLen = les.readShort();
                        AppLog.logError("wxts", "wResourceLen=" + wPassLen);
                        if (wPassLen > 0) {
                            les.skipBytes(wPassLen);
                        }
                        if (les.available() > 0) {
                            int bOldAcc = les.readByte();
                            if (bOldAcc > 0) {
                            }
                            if (les.available() > 0) {
                                wPassLen = les.readShort();
                                if (wPassLen > 0) {
                                    les.skipBytes(wPassLen);
                                }
                            }
                        }
                        String sid;
                        // The sid bytes are decoded with the platform default charset, unlike the
                        // GBK body.
                        if (les.available() > 0 && (wPassLen = les.readShort()) > 0) {
                            byte[] uId = new byte[wPassLen];
                            les.read(uId, 0, wPassLen);
                            sid = new String(uId);
                        } else {
                            sid = null;
                        }
                        if (les.available() > 0) {
                            wPassLen = les.readShort();
                            if (wPassLen > 0) {
                                byte[] wxtsData = new byte[wPassLen];
                                les.read(wxtsData, 0, wPassLen);
                                // The trimmed tag decides below how the tip is shown: an empty tag
                                // or 0 means a plain notice.
                                tag = new String(wxtsData).trim();
                            }
                        }
                        this.userInfo.loadUserInfo(wxtsBody);
                        this.userInfo.setSid(sid);
                        // The passport is re-read after saving, so it reflects one just received.
                        // Each line is split at =, and a userid line sets the device id.
                        byte[] passByte = this.readPassport(this.session.getCurrentAccount());
                        String[] lines = passByte != null ? new String(passByte, "GBK").split("\n") : new String[0];
                        for (int i = 0; i < lines.length; ++i) {
                            String[] pair = lines[i].split("=");
                            if (pair[0].equals("userid")) {
                                this.userInfo.setDeviceId(pair[1]);
                            }
                            // The thsaccount line sets the user id only when double_authentication
                            // is 1, and the value is cut at the first carriage return; for
                            // example, thsaccount=abc\r yields abc.
                            if (AppFacade.getSettings() != null
                                    && AppFacade.getSettings().getInt("double_authentication", 0) == 1
                                    && pair[0].equals("thsaccount")) {
                                String thsAccount = pair[1];
                                int len = thsAccount.indexOf("\r");
                                if (len < 0) {
                                    len = thsAccount.length();
                                }
                                this.userInfo.setUserId(thsAccount.substring(0, len));
                            }
                        }
                        if (les.available() > 0) {
                            wPassLen = les.readShort();
                            if (wPassLen > 0 && wPassLen <= les.available()) {
                                les.skip(wPassLen);
                            }
                        }
                        // Flag bits 8, 16 and 32 each wipe every stored passport. Bit 32 also
                        // clears sessionReady, drops the login, calls disconnect(7) and stops
                        // processing.
                        if ((flags & 8) == 8) {
                            this.clearPassportFiles();
                        }
                        if ((flags & 16) == 16) {
                            this.clearPassportFiles();
                        }
                        if ((flags & 32) == 32) {
                            this.clearPassportFiles();
                            Session.sessionReady = false;
                            this.session.setLoginState(false);
                            this.session.disconnect(7);
                            return;
                        }
                        // Bit 2 marks the login as failed and the connection as inactive without
                        // reporting any code to the handler. Otherwise the session is marked
                        // opened and ready.
                        if ((flags & 2) == 2) {
                            this.session.setLoginState(false);
                            this.session.setActive(false);
                        } else {
                            this.session.setSessionOpened(true);
                            Session.sessionReady = true;
                            try {
                                AppComponentHolder.getAppFrame().onDestroy();
                            }
                            catch (Exception pushException) {
                                pushException.printStackTrace();
                            }
                            // Codes 2201 to 2299 are forwarded to the connection as auth codes and
                            // still continue to the normal reporting below.
                            if (this.isAuthErrorCode(code)) {
                                this.session.onAuthCodeReceived();
                            }
                            if (code != 1001) {
                                handler.onEvent();
                                PushService.getInstance().startPush();
                                try {
                                    BaseUiManager ui = AppFacade.getActivity();
                                    if (ui != null && content != null && !"".equals(content) && content.trim().length() > 0 && AppComponentHolder.getAppFrame() instanceof AppFrame) {
                                        AppFrame af = (AppFrame) AppComponentHolder.getAppFrame();
                                        // An empty tag or 0 shows a notice dialog. Any other tag
                                        // is shown only if isAccountAllowed accepts it and push is
                                        // enabled, and it is then saved along with whether a
                                        // dialog appeared.
                                        if (tag == null || "".equals(tag) || "0".equals(tag)) {
                                            ui.showTipDialog(ui.getActivity().getResources().getString(R.string.notice), content);
                                        } else if (this.isAccountAllowed(tag, af) && this.isPushEnabled()) {
                                            boolean isFollow = false;
                                            if (ui.getHandler() != null) {
                                                ui.showTipDialog(ui.getActivity().getResources().getString(R.string.dialog_alert_title), content);
                                                isFollow = true;
                                            }
                                            af.saveWxtsMessage(tag, this.userInfo.getUserName(), String.valueOf(isFollow), content);
                                        }
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                    AppLog.logError("ths", "hangqingauth 1 " + e.getMessage());
                                }
                            }
                            // Every reply that reaches this point reports its code, including
                            // 1001, but the listener is reset only for other codes.
                            handler.onCode(code);
                            if (this.listener != null && code != 1001) {
                                this.listener.reset();
                            }
                        }
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                    AppLog.logToPage("openHqSessionReply ERROR:" + e.toString());
                }
                finally {
                    if (les != null) {
                        try {
                            les.close();
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses the tag as an int; a non-numeric tag or any failure while loading yields false. With
     * fewer than three saved entries the message counts as new. Otherwise entry 0 is the saved
     * tag, with empty treated as -1, and entry 1 is the saved user name.
     */
    private boolean isAccountAllowed(String account, AppFrame af) {
        boolean flag = false;
        if (account != null && !"".equals(account)) {
            try {
                int iAcc = Integer.parseInt(account);
                ArrayList wData = af.loadWxtsMessage();
                if (wData != null && wData.size() > 2) {
                    String wAcc = (String) wData.get(0);
                    if (wAcc == null || "".equals(wAcc)) {
                        wAcc = "-1";
                    }
                    int wxtsAcc = Integer.parseInt(wAcc);
                    String wUserName = (String) wData.get(1);
                    flag = this.isFollowLogic(iAcc, wAcc, wUserName, wxtsAcc);
                } else {
                    flag = true;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * True when there is no saved user name or saved tag, when the new tag is larger, or when the
     * current user differs. For example, new 12 against saved 10 for the same user gives true, and
     * 10 against 10 gives false.
     */
    private boolean isFollowLogic(int account, String wxtsAccount, String wxtsUserName, int iwxtsAccount) {
        if (wxtsUserName == null || "-1".equals(wxtsAccount) || account > iwxtsAccount || !this.userInfo.getUserName().equals(wxtsUserName)) {
            return true;
        }
        return false;
    }

    /**
     * The range is inclusive, so 2201 and 2299 both count and 2300 does not.
     */
    private boolean isAuthErrorCode(int code) {
        return code >= 2201 && code <= 2299;
    }

    public String buildRequestParams() {
        return configManager.buildRequestParams();
    }

    /**
     * The config text is included only when no passport is stored, stale is true, or checkPassport
     * reports true; otherwise an empty string is sent. The sequence and the pending requests are
     * reset first. The body holds a 16-bit char count, the chars, a 16-bit passport length and
     * then the passport bytes.
     */
    void sendLoginRequest(boolean stale) {
        String req = "";
        byte[] passBytes = this.readPassport(this.session.getCurrentAccount());
        boolean ok = false;
        if (this.context != null) {
            ok = this.passportStore.checkPassport();
        }
        if (passBytes == null || stale || ok) {
            req = this.buildRequestParams();
        }
        this.session.setSequence(0);
        this.session.getPendingRequests().clear();
        int bodyExtra = passBytes != null ? passBytes.length : 0;
        PacketHeader header = new PacketHeader();
        header.setSessionId(0);
        // A new header's type is 0, so this sets it to exactly 458752.
        header.setMsgType(header.getMsgType() | 458752);
        // Counts two bytes per char plus the two length fields; for example, 10 chars and a
        // 50-byte passport give 20 + 2 + 2 + 50 = 74.
        header.setBodyLength(req.length() * 2 + 2 + 2 + bodyExtra);
        header.setOption16(-256);
        header.setFlags(0);
        header.setChecksum(0);
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        LittleEndianOutputStream les = new LittleEndianOutputStream(byteOut);
        header.writeHeader(les);
        try {
            les.writeShort(req.length());
            les.writeChars(req);
            les.writeShort(bodyExtra);
            if (bodyExtra > 0) {
                les.write(passBytes, 0, bodyExtra);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                les.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.session.send(byteOut.toByteArray(), true, 100, 0);
    }

    /**
     * Clears the app-storage and PassportFileManager passport copies, then drops the login and
     * calls disconnect(7).
     */
    public void logout() {
        this.clearPassportFiles();
        this.session.setLoginState(false);
        this.session.disconnect(7);
    }

    /**
     * Writes the same bytes under both the generic and the per-account name, in app storage and
     * through PassportFileManager, then prunes other servers' passports on a new thread.
     */
    private void savePassports(byte[] passByte, String account) {
        String passFileName = this.getPassportFileName(account);
        this.writePassportFile(passByte, "passport.dat");
        this.writePassportFile(passByte, passFileName);
        this.passportStore.savePassportToSdcard(passByte, "passport.dat");
        this.passportStore.savePassportToSdcard(passByte, passFileName);
        new Thread(new PassportSaveTask(this, account)).start();
    }

    /**
     * For each named server other than the given one, loads its passport from app storage or
     * PassportFileManager. Both copies are deleted unless its account line matches the current
     * passport's. A passport with no account line is deleted, while if the current passport has
     * none, every other passport that does have one is kept.
     */
    void removeStalePassports(String account) {
        if (this.context == null || this.session == null) {
            return;
        }
        ObjectList serverlist = this.session.getServerList();
        if (serverlist == null || serverlist.size() <= 0) {
            return;
        }
        byte[] currBytes = this.readPassport(account);
        String curraccount = null;
        try {
            String[] currpass = new String(currBytes, "GBK").split("\n");
            for (int i = 0; i < currpass.length; ++i) {
                String[] pair = currpass[i].split("=");
                if (!pair[0].equals("account")) continue;
                curraccount = pair[1];
                break;
            }
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int size = serverlist.size();
        for (int i = 0; i < size; ++i) {
            ServerAddress server = (ServerAddress) serverlist.getOrNull(i);
            String servername = server.getName();
            if (servername == null || account.equals(servername)) continue;
            String newpassFileName = this.getPassportFileName(servername);
            byte[] svr = FileCacheUtil.readFileBytes(this.context, newpassFileName);
            if (svr == null) {
                svr = this.passportStore.loadPassportFromSdcard(newpassFileName);
            }
            if (svr == null) continue;
            String newaccount = null;
            try {
                String[] oldpass = new String(svr, "GBK").split("\n");
                for (int j = 0; j < oldpass.length; ++j) {
                    String[] pair = oldpass[j].split("=");
                    if (!pair[0].equals("account")) continue;
                    newaccount = pair[1];
                    break;
                }
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Both values are trimmed, so a trailing carriage return left by splitting on newline
            // does not affect the match.
            if (newaccount != null && (curraccount == null || newaccount.trim().equals(curraccount.trim()))) continue;
            File file = this.context.getFileStreamPath(newpassFileName);
            if (file.exists()) {
                file.delete();
            }
            this.passportStore.deletePassportFromSdcard(newpassFileName);
        }
    }

    /**
     * Overwrites the file in private mode. Open and write errors are swallowed, which can leave
     * the previous file or a partial one.
     */
    private void writePassportFile(byte[] passBytes, String filename) {
        OutputStream fos = null;
        try {
            fos = this.context.openFileOutput(filename, Context.MODE_PRIVATE);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fos != null) {
            try {
                fos.write(passBytes);
                fos.flush();
            }
            catch (IOException e) {
            }
            finally {
                try {
                    fos.close();
                }
                catch (IOException e) {}
            }
        }
    }

    /**
     * For example, account A maps to passport_A.dat, and a null account maps to the generic
     * passport.dat.
     */
    private String getPassportFileName(String account) {
        String passFileName;
        if (account == null) {
            passFileName = "passport.dat";
        } else {
            passFileName = "passport_" + account + ".dat";
        }
        return passFileName;
    }

    private void clearPassportFiles() {
        this.deleteAllPassportFiles();
        this.passportStore.deletePassportFiles();
    }

    /**
     * Deletes every file in the app files directory whose name starts with passport, which covers
     * the generic file and all per-account files.
     */
    private void deleteAllPassportFiles() {
        if (this.context == null) {
            return;
        }
        File[] fs = this.context.getFilesDir().listFiles();
        if (fs != null) {
            for (int i = 0; i < fs.length; ++i) {
                File cachefile = fs[i];
                if (!cachefile.getName().startsWith("passport")) continue;
                cachefile.delete();
            }
        }
    }

    /**
     * Tries the per-account file in app storage, then the generic file there, then the same two
     * names through PassportFileManager, and returns null when none exists. The helpers are
     * created here if they are still null.
     */
    private byte[] readPassport(String account) {
        if (configManager == null) {
            configManager = new HangqingConfigManager(this.context);
        }
        if (this.passportStore == null) {
            this.passportStore = new PassportFileManager(this.context);
        }
        String passFileName = this.getPassportFileName(account);
        byte[] bytes = FileCacheUtil.readFileBytes(this.context, passFileName);
        if (bytes == null) {
            bytes = FileCacheUtil.readFileBytes(this.context, "passport.dat");
            if (bytes == null) {
                bytes = this.passportStore.loadPassportFromSdcard(passFileName);
                if (bytes == null) {
                    bytes = this.passportStore.loadPassportFromSdcard("passport.dat");
                }
            }
        }
        return bytes;
    }

    /**
     * Clears the ready flag before the new login, so setListener cannot reset a listener early.
     */
    @Override
    public void start2() {
        sessionReady = false;
        this.submitRequest(new InitialSessionRequest(this));
    }

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    /**
     * The listener is set before request(), so the reply can reach handle.
     */
    public void submitRequest(Receiver receiver) {
        receiver.setListener(this);
        receiver.request();
    }

    /**
     * Only priority 1 results from a BaseNetworkHandler are decoded; all others are ignored.
     */
    @Override
    public void handle(CachedResult result, Receiver off) {
        switch (off.getPriority()) {
            case 1: {
                if (!(off instanceof BaseNetworkHandler)) break;
                this.handleOpenSessionReply(result, (BaseNetworkHandler) off);
            }
        }
    }

    /**
     * If a session is already open, the new listener is reset at once, because the reset that
     * follows the reply has already happened.
     */
    public void setListener(Resettable listener) {
        this.listener = listener;
        if (sessionReady) {
            listener.reset();
        }
    }

    public void clearListener() {
        this.listener = null;
    }
}
