/*
 * Stand-in for the quote server, for tests and local runs. It is not part of the app.
 *
 * A small TCP server on 127.0.0.1 (default port 9528) that speaks the client's binary protocol:
 * frames "FD FD FD FD + 8 hex digits + 00", a 28-byte request header, a 24-byte reply header, the
 * session-open (login) reply, and one reply per requested page carrying the page's instance id
 * (raw text after the frame header, led by its "instance=" line, counts as a page),
 * with "tb" table and "cv" curve bodies. Every answer is computed from the market data file
 * (stubs/market.txt, its format is described at its top) and from the request.
 *
 *   java stubs/QuoteServer.java [port] [datafile] [accounts] [update]      (from the repository root)
 *
 * update: optional filelist.xml file that the update request is answered with (as setUpdate).
 * accounts: optional file of "account password" lines for the user login (frame 2054); no account
 * is built in, so without it every user login is refused until an account is registered by mail
 * (frame 2017). Sessions opened without a passport get an anonymous account "mt_<n>" (its password
 * is answered by the query 2022/1030). Each user (passport userid) has self-selected codes, at
 * first 1A0001,399001, changed by reqctrl=1401/1402.
 *
 * Tests create it with the public constructor and call start(), getPort() (port 0 = any free
 * port), getStats(), push(code), setUpdate(fileListXml) and stop(). push(code) sends every client
 * with an open session a kind-10 message on channel 8888: TlvMessage (u16 length, u8 command 16,
 * u8 flags 0x29) with one TLV item 0x07 = Packet: 16 bytes (the code, ASCII, zero padded), Record
 * (id = message id & 0x3ff, type 0 = stock, level 1, size = title bytes, text = the code),
 * SubHeader 0x10 and one RecordHeader (sequence = message id, count 1, name = the stock's name,
 * title = "<name> 涨幅 x.xx%", timestamp = now). setUpdate(xml): the update request (0x110000) is
 * answered by a kind-7 packet holding that filelist.xml; without it, by a filelist offering nothing
 * newer than the app_version the request names (a <msg> saying so, in the request's protocol).
 * getUpdateRequests() lists the update requests received (their logo_version included).
 * pushNews(seq) sends the same message about an article of stubs/news.txt: Record type 1, text =
 * the seq, name = its source, title = its title.
 */
package stubs;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.temporal.IsoFields;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class QuoteServer {

    static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, WHITE = 0xFFFFFFFF, YELLOW = 0xFFFFFF00;
    static final int SCALAR = 0x2000, COLUMN = 0x1000;
    static final int DATA_VERSION = 1;
    /** Screening columns: change and turnover over DAYS[k] days (day code 10 - k). */
    static final int[] DAYS = {5, 10, 30, 60, 100, 250};
    static final int[] CHANGE_IDS = {35292, 35273, 35283, 35277, 35295, 35281};
    static final int[] TURNOVER_IDS = {35274, 35284, 35294, 35288, 35278, 35285};
    /** Ids of a quote row, in the order they are written. 4 is the code (a column in lists). */
    static final int[] QUOTE_IDS = {4, 5, 59, 55, 0x8510, 2, 73, 10, 11, 6, 7, 8, 9, 34818, 34315, 34821,
            34820, 34318, 48, 13, 19, 49, 1110, 14, 15, 54, 50, 34819, 34311, 34312, 34387, 69, 70, 53,
            407, 402, 34304, 34305, 34306, 34307, 3240, 3241, 3243, 3244, 34313, 34370, 34371, 34372,
            34373, 34374, 34375, 34376, 34377, 34379, 37, 38, 39, 34338, 92, 90, 661, 34352, 22, 23};
    /** Order book: sell 1..10 and buy 1..10 as {price id, volume id}. */
    static final int[][] SELL = {{30, 31}, {32, 33}, {34, 35}, {152, 153}, {156, 157},
            {104, 105}, {108, 109}, {112, 113}, {116, 117}, {120, 121}};
    static final int[][] BUY = {{24, 25}, {26, 27}, {28, 29}, {150, 151}, {154, 155},
            {102, 103}, {106, 107}, {110, 111}, {114, 115}, {118, 119}};

    /** One instrument of the data file: index, stock, future or sector. */
    static final class Sec {
        String kind, code, name, py, group = "";
        int market, sectorType;
        long floatSh, totalSh;
        double eps, bvps;
        String[] sectors = new String[0];
        final List<double[]> bars = new ArrayList<>();   // {yyyymmdd, open, high, low, close, volume, amount}
        final List<double[]> xr = new ArrayList<>();     // {yyyymmdd, cash per share, bonus shares per share}
        double[] minPrice, minVol;                       // today's 240 minutes
        double vwap;                                     // today's volume-weighted price
    }

    private final int requestedPort;
    private final Path dataFile, accountsFile;
    private final Map<String, Sec> secs = new LinkedHashMap<>();
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> mobiles = new ConcurrentHashMap<>();      // account -> bound mobile
    private final Map<String, List<String>> selfCodes = new ConcurrentHashMap<>();   // userid -> codes
    private final Map<String, String> profiles = new HashMap<>();              // profile type -> text
    private final List<byte[]> stats = new CopyOnWriteArrayList<>();
    private final List<byte[]> updateRequests = new CopyOnWriteArrayList<>();
    private final List<Conn> clients = new CopyOnWriteArrayList<>();
    private final AtomicInteger anonymous = new AtomicInteger(10000), pushIds = new AtomicInteger();
    private volatile byte[] update;
    private ServerSocket server;
    private Thread acceptor;

    public QuoteServer(int port, Path dataFile, Path accountsFile) {
        this.requestedPort = port;
        this.dataFile = dataFile;
        this.accountsFile = accountsFile;
    }

    public QuoteServer(int port, Path dataFile) {
        this(port, dataFile, null);
    }

    /** One client connection; userid is set once its session is open (or its user logged in). */
    static final class Conn {
        final Socket sock;
        OutputStream out;
        volatile String userid;

        Conn(Socket sock) {
            this.sock = sock;
        }

        synchronized void send(byte[] b) throws IOException {
            out.write(b);
            out.flush();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9528;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/market.txt");
        Path acc = args.length > 2 ? Paths.get(args[2]) : null;
        QuoteServer qs = new QuoteServer(port, data, acc);
        if (args.length > 3) qs.setUpdate(new String(Files.readAllBytes(Paths.get(args[3])), StandardCharsets.UTF_8));
        qs.start();
        System.out.println("quote stand-in listening on 127.0.0.1:" + qs.getPort() + " with " + data);
        qs.acceptor.join();
    }

    public synchronized void start() throws IOException {
        load();
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort));
        acceptor = new Thread(this::acceptLoop, "quote-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public synchronized void stop() {
        List<Closeable> all = new ArrayList<>();
        for (Conn c : clients) all.add(c.sock);
        all.add(server);
        for (Closeable c : all) {
            try {
                if (c != null) c.close();
            } catch (IOException ignored) {
            }
        }
        try {
            if (acceptor != null) acceptor.join(2000);   // the listening socket is released when accept() returns
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public int getPort() {
        return server == null ? requestedPort : server.getLocalPort();
    }

    /** Payloads (text and binary part after the 28-byte header) of the statistics packets received. */
    public List<byte[]> getStats() {
        return new ArrayList<>(stats);
    }

    /** Payloads of the update requests (0x110000) received: u16 length, then the parameters. */
    public List<byte[]> getUpdateRequests() {
        return new ArrayList<>(updateRequests);
    }

    /** The filelist.xml the update request (0x110000) is answered with; null = nothing newer. */
    public void setUpdate(String fileListXml) {
        update = fileListXml == null ? null : fileListXml.getBytes(StandardCharsets.UTF_8);
    }

    /** Sends a push message about one stock, computed from its data, to every open session. */
    public void push(String code) {
        Sec s = secs.get(code);
        if (s == null) throw new IllegalArgumentException("unknown code " + code);
        push(0, s.code, s.name, s.name + " 涨幅 " + cell(s, 34818).text());
    }

    /**
     * Sends a push message about a news article (Record type 1, text = its seq) to every open
     * session; its title is the article's of stubs/news.txt (next to the data file, see WebServer).
     */
    public void pushNews(String seq) throws IOException {
        for (String line : Files.readAllLines(dataFile.resolveSibling("news.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\|");
            if (f[0].equals(seq)) {
                push(1, seq, f[3], f[4]);
                return;
            }
        }
        throw new IllegalArgumentException("unknown news " + seq);
    }

    private void push(int type, String text, String nameText, String titleText) {
        int id = pushIds.incrementAndGet();
        byte[] name = nameText.getBytes(StandardCharsets.UTF_8), c = text.getBytes(StandardCharsets.US_ASCII);
        byte[] title = titleText.getBytes(StandardCharsets.UTF_8);
        Out p = new Out().raw(Arrays.copyOf(c, 16));
        p.i32(id & 0x3FF | type << 10).i32(1 | title.length << 8 | c.length << 24).raw(c);
        p.u8(0x10).i32(id << 8).u8(name.length + 2).u16(1).raw(name).u8(title.length).raw(title)
                .i32((int) (System.currentTimeMillis() / 1000));
        byte[] item = p.bytes();
        byte[] msg = new Out().u16(6 + item.length).u8(16).u8(0x29).u8(7).u8(item.length).raw(item).bytes();
        byte[] f = frame(-1, 10, 8888, 0, msg);
        for (Conn conn : clients) {
            try {
                if (conn.userid != null) conn.send(f);
            } catch (IOException ignored) {
            }
        }
    }

    // ------------------------------------------------------------------ data file

    private void load() throws IOException {
        secs.clear();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].isEmpty() || f[0].startsWith("#")) continue;
            if (f[0].equals("profile")) {
                profiles.put(f[1], line.trim().split("\\s+", 3)[2]);
                continue;
            }
            if (f[0].equals("xr")) {
                secs.get(f[1]).xr.add(new double[]{Double.parseDouble(f[2]), Double.parseDouble(f[3]), Double.parseDouble(f[4])});
                continue;
            }
            if (f[0].equals("bar")) {
                double[] b = new double[7];
                for (int i = 0; i < 6; i++) b[i] = Double.parseDouble(f[i + 2]);
                b[6] = f.length > 8 ? Double.parseDouble(f[8]) : b[5] * (b[1] + b[2] + b[3] + b[4]) / 4;
                secs.get(f[1]).bars.add(b);
                continue;
            }
            Sec s = new Sec();
            s.kind = f[0];
            s.code = f[1];
            if (s.kind.equals("sector")) {
                s.sectorType = Integer.parseInt(f[2]);
                s.market = 48;
            } else {
                s.market = Integer.parseInt(f[2]);
            }
            s.name = f[3];
            s.py = f[4];
            if (s.kind.equals("future")) s.group = f[5];
            if (s.kind.equals("stock")) {
                s.floatSh = Long.parseLong(f[5]) * 10000;
                s.totalSh = Long.parseLong(f[6]) * 10000;
                s.eps = Double.parseDouble(f[7]);
                s.bvps = Double.parseDouble(f[8]);
                s.sectors = f[9].split(",");
            }
            secs.put(s.code, s);
        }
        for (Sec s : secs.values()) if (s.kind.equals("sector")) sectorBars(s);
        for (Sec s : secs.values()) minutes(s);
        if (accountsFile != null && Files.exists(accountsFile)) {
            for (String line : Files.readAllLines(accountsFile, StandardCharsets.UTF_8)) {
                String[] f = line.trim().split("\\s+");
                if (f.length >= 2 && !f[0].startsWith("#")) accounts.put(f[0], f[1]);
            }
        }
    }

    /** A sector's bars: 1000 x the mean of its members' prices relative to their first close. */
    private void sectorBars(Sec sector) {
        List<Sec> m = members(sector.code);
        if (m.isEmpty()) return;
        int n = m.get(0).bars.size();
        for (int i = 0; i < n; i++) {
            double[] b = new double[7];
            b[0] = m.get(0).bars.get(i)[0];
            for (Sec s : m) {
                double base = s.bars.get(0)[4];
                for (int k = 1; k < 5; k++) b[k] += 1000 * s.bars.get(i)[k] / base / m.size();
                b[5] += s.bars.get(i)[5];
                b[6] += s.bars.get(i)[6];
            }
            sector.bars.add(b);
        }
    }

    /** Today's minute prices, generated from the last bar: open, then high/low in a
     *  code-dependent order, then close, with a small wiggle kept inside [low, high]. */
    private static void minutes(Sec s) {
        if (s.bars.isEmpty()) return;
        double[] b = s.bars.get(s.bars.size() - 1);
        int seed = Math.abs(s.code.hashCode());
        int a = 40 + seed % 60, c = 140 + seed % 70;
        boolean highFirst = seed % 2 == 0;
        double[] kx = {0, a, c, 239};
        double[] ky = {b[1], highFirst ? b[2] : b[3], highFirst ? b[3] : b[2], b[4]};
        s.minPrice = new double[240];
        s.minVol = new double[240];
        double wsum = 0;
        for (int k = 0; k < 240; k++) {
            int seg = k <= a ? 0 : k <= c ? 1 : 2;
            double t = (k - kx[seg]) / (kx[seg + 1] - kx[seg]);
            double p = ky[seg] + (ky[seg + 1] - ky[seg]) * t
                    + 0.15 * (b[2] - b[3]) * Math.sin(k * 0.7 + seed % 13) * Math.sin(Math.PI * t);
            s.minPrice[k] = Math.max(b[3], Math.min(b[2], p));
            s.minVol[k] = 1 + 2 * Math.exp(-k / 20.0) + 1.5 * Math.exp(-(239 - k) / 20.0)
                    + 0.3 * Math.abs(Math.sin(k * 1.3 + seed % 7));
            wsum += s.minVol[k];
        }
        double v = 0, a2 = 0;
        for (int k = 0; k < 240; k++) {
            s.minVol[k] = Math.floor(b[5] * s.minVol[k] / wsum / 100) * 100;
            v += s.minVol[k];
            a2 += s.minVol[k] * s.minPrice[k];
        }
        s.vwap = v == 0 ? b[4] : a2 / v;
    }

    private List<Sec> members(String sectorCode) {
        List<Sec> out = new ArrayList<>();
        for (Sec s : secs.values())
            if (Arrays.asList(s.sectors).contains(sectorCode)) out.add(s);
        return out;
    }

    private List<Sec> ofKind(String kind) {
        List<Sec> out = new ArrayList<>();
        for (Sec s : secs.values()) if (s.kind.equals(kind)) out.add(s);
        return out;
    }

    // ------------------------------------------------------------------ network

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Conn c = new Conn(server.accept());
                clients.add(c);
                Thread t = new Thread(() -> serve(c), "quote-stand-in-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Conn conn) {
        try (Socket s = conn.sock) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            conn.out = new BufferedOutputStream(s.getOutputStream());
            byte[] p;
            while ((p = readFrame(in)) != null) {
                if (p.length < 28) continue;
                for (byte[] reply : handle(p, conn)) conn.send(reply);
            }
        } catch (IOException ignored) {
        } finally {
            clients.remove(conn);
        }
    }

    /** Reads one framed payload; skips bytes until FD FD FD FD, drops a frame with a bad prefix. */
    static byte[] readFrame(InputStream in) throws IOException {
        while (true) {
            int run = 0;
            while (run < 4) {
                int c = in.read();
                if (c < 0) return null;
                run = c == 0xFD ? run + 1 : 0;
            }
            byte[] hex = in.readNBytes(9);
            if (hex.length < 9) return null;
            if (hex[8] != 0) continue;
            int len;
            try {
                len = Integer.parseInt(new String(hex, 0, 8, StandardCharsets.US_ASCII), 16);
            } catch (NumberFormatException e) {
                continue;
            }
            byte[] p = in.readNBytes(len);
            return p.length < len ? null : p;
        }
    }

    /** The filelist for an update request (u16 length, then "app_version=..&logo_version=..&protocol=..") when none is offered. */
    static byte[] noUpdate(byte[] ask) {
        Map<String, String> q = new HashMap<>();
        for (String kv : new String(ask, 2, Math.max(0, ask.length - 2), StandardCharsets.ISO_8859_1).split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) q.put(kv.substring(0, eq), kv.substring(eq + 1));
        }
        return ("<filelist protocol=\"" + q.getOrDefault("protocol", "1") + "\"><msg>当前版本 "
                + q.getOrDefault("app_version", "") + " 已是最新版本</msg></filelist>").getBytes(StandardCharsets.UTF_8);
    }

    static byte[] frame(int sessionId, int msgType, int instanceId, int flags, byte[] body) {
        Out o = new Out();
        o.u16(24).i32(sessionId).i32(msgType).u16(instanceId).i32(body.length).i32(flags).i32(0).raw(body);
        byte[] payload = o.bytes();
        Out f = new Out();
        f.raw(new byte[]{(byte) 0xFD, (byte) 0xFD, (byte) 0xFD, (byte) 0xFD});
        f.raw(String.format("%08x", payload.length).getBytes(StandardCharsets.US_ASCII)).u8(0).raw(payload);
        return f.bytes();
    }

    /** One decoded page section of a data request. */
    static final class Page {
        int pageId, instanceId;
        final Map<String, String> params = new LinkedHashMap<>();

        String get(String key) {
            for (Map.Entry<String, String> e : params.entrySet())
                if (e.getKey().equalsIgnoreCase(key)) return e.getValue();
            return null;
        }

        int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    /** One page of a request, with the packet's id and frame and the connection it came on. */
    record Req(int packageId, int frameId, Page page, Conn conn) {
    }

    private List<byte[]> handle(byte[] p, Conn conn) throws IOException {
        ByteBuffer h = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN);
        int headerSize = h.getShort() & 0xFFFF, packageId = h.getInt(), msgType = h.getInt();
        h.getShort();
        int textLen = h.getInt(), frameId = h.getInt(), binLen = h.getInt();
        List<byte[]> replies = new ArrayList<>();
        int start = Math.max(28, headerSize);
        if (start + textLen + binLen > p.length || textLen < 0 || binLen < 0) return replies;
        switch (msgType & 0x00FF0000) {
            case 0x070000:
                replies.add(frame(packageId, 6, 8890, 0, deviceLogin(Arrays.copyOfRange(p, start, start + textLen + binLen), conn)));
                break;
            case 0x120000:
                stats.add(Arrays.copyOfRange(p, start, start + textLen + binLen));
                break;
            case 0x010000:
                Charset cs = (msgType & 0x0F000000) == 0 ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1;
                String text = new String(p, start, textLen, cs);
                for (Page page : parsePages(text)) {
                    Req r = new Req(packageId, frameId, page, conn);
                    try {
                        replies.add(answer(r));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        replies.add(message(r, "无数据"));
                    }
                }
                break;
            case 0x110000:
                byte[] ask = Arrays.copyOfRange(p, start, start + textLen + binLen);
                updateRequests.add(ask);
                replies.add(frame(packageId, 7, 8889, 0, update != null ? update : noUpdate(ask)));
                break;
            default:    // 0x060000 flush and the rest: no reply
                break;
        }
        return replies;
    }

    static List<Page> parsePages(String text) {
        List<Page> pages = new ArrayList<>();
        Page cur = null, frame = null;
        for (String raw : text.split("\r?\n")) {
            String line = raw.trim();
            if (line.isEmpty()) continue;
            if (line.equalsIgnoreCase("[page]")) {
                cur = new Page();
                pages.add(cur);
                continue;
            }
            if (line.equalsIgnoreCase("[frame]")) {
                cur = frame = new Page();   // raw text after the frame header: "instance=<id>" and key=value lines
                continue;
            }
            if (cur == null) continue;
            int eq = line.indexOf('=');
            String k = eq < 0 ? line : line.substring(0, eq).trim(), v = eq < 0 ? "" : line.substring(eq + 1).trim();
            if (k.equals("id") && !cur.params.containsKey("\0id")) {
                cur.pageId = parseInt(v);
                cur.params.put("\0id", v);
            } else if (k.equals("instance") && cur.instanceId == 0) {
                cur.instanceId = parseInt(v);
            } else {
                cur.params.put(k, v);
            }
        }
        if (frame != null && frame.instanceId != 0) pages.add(0, frame);
        for (Page pg : pages) pg.params.remove("\0id");
        return pages;
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ login

    /** Session-open body: u16 n, n UTF-16LE chars of params, u16 passLen, passport bytes. */
    private byte[] deviceLogin(byte[] body, Conn conn) {
        Map<String, String> pass = new HashMap<>();
        try {
            ByteBuffer in = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
            in.position(2 + 2 * (in.getShort() & 0xFFFF));
            byte[] bytes = new byte[in.getShort() & 0xFFFF];
            in.get(bytes);
            String passport = new String(bytes, "GBK");
            for (String l : passport.split("\r?\n")) {
                int eq = l.indexOf('=');
                if (eq > 0) pass.put(l.substring(0, eq), l.substring(eq + 1));
            }
        } catch (IOException | RuntimeException ignored) {
        }
        String account = pass.get("account"), userid = pass.get("userid");
        if (account == null || account.isEmpty() || userid == null) {
            int n = anonymous.incrementAndGet();
            account = "mt_" + n;
            userid = String.valueOf(n);
            accounts.put(account, String.format("%06d", n * 7919L % 1000000));
        }
        conn.userid = userid;
        return loginBody(0, userid, account, null);
    }

    /** Kind-6 body: flags (0x80 = user-info block present), extra, passport, user info (a user
     *  account's with its password), tip, resources, then old-account byte, a skipped block and the
     *  session's rights "userid,<one 0/1 per right>" (sid; none granted). Without a userid (a
     *  refusal) the passport, user info and rights are left out. */
    byte[] loginBody(int flags, String userid, String account, String tip) {
        Out o = new Out();
        if (userid == null) {
            o.u8(flags).u16(0).u16(0);
        } else {
            byte[] pass = ("userid=" + userid + "\naccount=" + account + "\n").getBytes(Charset.forName("GBK"));
            byte[] info = ("uname=" + account + (account.startsWith("mt_") ? "" : "&passwd=" + accounts.get(account)))
                    .getBytes(Charset.forName("GBK"));
            o.u8(flags | 0x80).u16(0).u16(pass.length).raw(pass).u16(info.length).raw(info);
        }
        String t = tip == null ? "" : tip;
        o.u16(t.length()).raw(t.getBytes(StandardCharsets.UTF_16LE)).u16(0);
        if (userid != null) {
            byte[] sid = (userid + ",0000000000000000").getBytes(StandardCharsets.US_ASCII);
            o.u8(0).u16(0).u16(sid.length).raw(sid);
        }
        return o.bytes();
    }

    /** The userid of an account: n for the anonymous "mt_n", else a number from its name. */
    static String userIdOf(String account) {
        if (account.startsWith("mt_")) return account.substring(3);
        return String.valueOf(Math.abs(account.hashCode()) % 90000000 + 10000000);
    }

    /** User login, frame 2054: ctrlvalue_0 = account, ctrlvalue_1 = password. A refusal carries
     *  code (header flags) 1001, body flags 0x02, no passport and the reason as tip. */
    private byte[] userLogin(Req r) {
        String acc = r.page().get("ctrlvalue_0"), pwd = r.page().get("ctrlvalue_1");
        if (acc == null || pwd == null || !pwd.equals(accounts.get(acc)))
            return frame(r.packageId(), 6, r.page().instanceId, 1001, loginBody(0x02, null, null, "账号或密码错误"));
        r.conn().userid = userIdOf(acc);
        return frame(r.packageId(), 6, r.page().instanceId, r.frameId(), loginBody(0, userIdOf(acc), acc, null));
    }

    /** The key=value pairs of a page, its "url=verify?a=1&b=2" and "action=x&y=z" lines split. */
    static Map<String, String> fields(Page pg) {
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<String, String> e : pg.params.entrySet()) {
            String line = (e.getKey() + "=" + e.getValue()).replaceFirst("^(?i)(url|cmd)=(\\w+\\?)?", "");
            for (String kv : line.split("&")) {
                int eq = kv.indexOf('=');
                if (eq < 0) continue;
                String k = kv.substring(0, eq).trim().toLowerCase(Locale.ROOT), v = kv.substring(eq + 1).trim();
                try {
                    if (v.contains("%")) v = URLDecoder.decode(v, Charset.forName("GBK"));
                } catch (IllegalArgumentException ignored) {
                }
                out.putIfAbsent(k, v);
            }
        }
        return out;
    }

    /** Account services and relayed back-end requests (host=auth|thsauth, Host=udata, frames
     *  2016-2018, 2020, 2022): kind 9, a flat XML answer holding at least code and msg. */
    private byte[] relay(Req r) {
        Map<String, String> f = fields(r.page());
        String action = f.getOrDefault("action", f.getOrDefault("reqtype", ""));
        String acc = f.getOrDefault("account", ""), mail = f.getOrDefault("mail", acc), pwd = f.get("password");
        boolean mailOk = mail.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
        switch (action) {
            case "registermail":
                if (!mailOk) return xml(r, "1", "邮箱地址格式不正确", "");
                if (pwd == null || pwd.length() < 6) return xml(r, "2", "密码至少6位", "");
                if (accounts.putIfAbsent(acc, pwd) != null) return xml(r, "3", "该邮箱已注册", "");
                return xml(r, "0", "注册成功，请到邮箱 " + acc + " 激活账号", "");
            case "findpwdmail":
                if (!mailOk) return xml(r, "1", "邮箱地址格式不正确", "");
                if (!accounts.containsKey(mail)) return xml(r, "2", "该邮箱未注册", "");
                return xml(r, "0", "密码已发送到邮箱 " + mail, "");
            case "pa_modify_active_info": {
                String mobile = f.getOrDefault("mobile", "");
                if (!f.getOrDefault("passwd", "").equals(accounts.get(acc))) return xml(r, "1", "账号或密码错误", "");
                if (!mobile.matches("1\\d{10}")) return xml(r, "2", "手机号码格式不正确", "");
                for (Map.Entry<String, String> e : mobiles.entrySet())
                    if (e.getValue().equals(mobile) && !e.getKey().equals(acc) && !"1".equals(f.get("secflag")))
                        return xml(r, "3", "该手机号已绑定账号 " + e.getKey() + "，是否改绑到本账号？", "");
                mobiles.values().remove(mobile);
                mobiles.put(acc, mobile);
                return xml(r, "0", "手机号 " + mobile + " 绑定成功", "");
            }
            case "query_account": {
                String name = acc;
                for (String a : accounts.keySet()) if (userIdOf(a).equals(acc)) name = a;
                if (!accounts.containsKey(name)) return xml(r, "1", "用户不存在", "");
                String extra = "<account>" + esc(name) + "</account><userid>" + userIdOf(name) + "</userid><ckmobile>"
                        + esc(mobiles.getOrDefault(name, "")) + "</ckmobile><ckemail>" + (name.contains("@") ? esc(name) : "")
                        + "</ckemail><online>" + (online(userIdOf(name)) ? 1 : 0) + "</online>";
                if ("2".equals(f.get("fieldid"))) extra += "<passwd>" + esc(accounts.get(name)) + "</passwd>";
                return xml(r, "0", "成功", extra);
            }
            case "cc_query_zxgth": {
                String uid = f.getOrDefault("userid", "").trim();
                if (uid.isEmpty()) return xml(r, "1", "缺少userid", "");
                for (String type : f.getOrDefault("type", "").split(",")) {
                    String text = profiles.get(type);
                    if (text == null) continue;
                    if (type.equals("hq")) {     // PC column set: GBK <ret/><item>id:title|..</item>
                        String x = "<?xml version=\"1.0\" encoding=\"GBK\"?><root><ret code=\"0\" msg=\"成功\"/><item version=\""
                                + DATA_VERSION + "\">" + esc(text) + "</item></root>";
                        return frame(r.packageId(), 9, r.page().instanceId, r.frameId(), x.getBytes(Charset.forName("GBK")));
                    }
                    return xml(r, "0", "成功", "<version>" + DATA_VERSION + "</version><item>" + esc(text) + "</item>");
                }
                return xml(r, "2", "没有该类型的设置", "");
            }
            default:
                return xml(r, "1", "不支持的请求 " + action, "");
        }
    }

    private boolean online(String userid) {
        for (Conn c : clients) if (userid.equals(c.userid)) return true;
        return false;
    }

    static byte[] xml(Req r, String code, String msg, String extra) {
        String x = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><code>" + code + "</code><msg>" + esc(msg) + "</msg>"
                + extra + "</root>";
        return frame(r.packageId(), 9, r.page().instanceId, r.frameId(), x.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ page answers

    private byte[] answer(Req r) {
        Page pg = r.page();
        String host = pg.get("host"), ctrl = pg.get("reqctrl");
        if (host != null || pg.get("action") != null) return relay(r);
        if (r.frameId() == 2054) return userLogin(r);
        if ("1401".equals(ctrl) || "1402".equals(ctrl)) return selfSelect(r, ctrl.equals("1401"));
        Table t = null;
        String code = pg.get("stockcode");
        Sec one = code == null || r.frameId() == 2201 ? null : secs.get(code.trim());
        boolean list = pg.get("rowcount") != null || pg.get("startrow") != null || pg.get("sortid") != null;
        if (pg.get("klineperiod") != null && one != null) {
            t = curve(r, one);
        } else if (pg.get("onlycode") != null) {
            List<String> codes = codesOf(r);
            int[] co = new int[codes.size()];
            Arrays.fill(co, WHITE);
            t = new Table("tb1.0", codes.size()).column(4, codes.toArray(new String[0]), co);
        } else if (pg.get("xuangu") != null) {
            t = screen(pg);
            if (t == null) return message(r, "没有该选股条件: " + pg.get("xuangu"));
        } else if (r.frameId() == 9000 || pg.pageId == 8000) {
            t = stockList(pg);
        } else if (one != null && !list && pg.pageId == 1214) {
            t = ticks(one, pg.getInt("rowcount", 11));
        } else if (one != null && !list && pg.pageId != 1213) {
            t = quote(one);
        } else {
            List<Sec> rows = universe(r, one);
            if (rows != null) t = list(rows, pg, r.frameId() == 2278 || pg.pageId == 1306);
        }
        if (t == null) return message(r, "无数据");
        return frame(r.packageId(), 0, pg.instanceId, r.frameId(), t.bytes(timestamp()));
    }

    /** Kind-1 text message: u16 length + UTF-8 text. */
    static byte[] message(Req r, String text) {
        return frame(r.packageId(), 1, r.page().instanceId, r.frameId(), new Out().str(text).bytes());
    }

    /** The self-selected codes of the connection's user (1A0001, 399001 until changed). */
    private List<String> codesOf(Req r) {
        String uid = r.conn().userid == null ? "0" : r.conn().userid;
        return selfCodes.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>(List.of("1A0001", "399001")));
    }

    /** reqctrl=1401 (add) / 1402 (remove) with stockcode=X: changes the user's codes, answers text. */
    private byte[] selfSelect(Req r, boolean add) {
        String code = String.valueOf(r.page().get("stockcode")).trim();
        Sec s = secs.get(code);
        if (s == null) return message(r, "没有该股票: " + code);
        List<String> codes = codesOf(r);
        if (add ? codes.contains(code) : !codes.contains(code))
            return message(r, s.name + (add ? " 已在自选股中" : " 不在自选股中"));
        if (add) codes.add(code);
        else codes.remove(code);
        return message(r, s.name + (add ? " 已加入自选股" : " 已从自选股删除"));
    }

    /** Which rows a list request is about; null when the request names nothing we know. */
    private List<Sec> universe(Req r, Sec one) {
        Page pg = r.page();
        if (r.frameId() == 2202 || r.frameId() == 9001 || pg.pageId == 1206 || pg.pageId == 1201) return ofKind("index");
        if (r.frameId() == 2278 || pg.pageId == 1306) return ofKind("future");
        if (r.frameId() == 2201) {
            List<Sec> out = new ArrayList<>();
            String codes = pg.get("stocklist") != null ? pg.get("stocklist") : pg.get("stockcode");
            if (codes == null) codes = String.join(",", codesOf(r));
            for (String c : codes.split("[,|;]"))
                if (secs.containsKey(c.trim())) out.add(secs.get(c.trim()));
            return out;
        }
        if (one != null && one.kind.equals("sector")) return members(one.code);
        if (one != null && one.kind.equals("stock")) {
            List<Sec> out = new ArrayList<>();
            for (String c : one.sectors) out.add(secs.get(c));
            return out;
        }
        if (r.frameId() == 2204) {
            int type = pg.getInt("sectortype", -1);
            List<Sec> out = new ArrayList<>();
            for (Sec s : ofKind("sector")) if (type < 0 || s.sectorType == type) out.add(s);
            return out;
        }
        if (pg.get("rowcount") == null && pg.get("sortid") == null) return null;
        int market = pg.get("marketId") != null ? pg.getInt("marketId", 0) : pg.getInt("marketid", 0);
        List<Sec> out = new ArrayList<>();
        for (Sec s : ofKind("stock"))
            if (market == 0 || s.market == market || (market == 1 && s.market == 17) || (market == 2 && s.market == 33))
                out.add(s);
        return out;
    }

    /** A sorted, paged quote table: sortid/sortorder (0 = descending), startrow, rowcount. */
    private Table list(List<Sec> rows, Page pg, boolean futures, int... extraIds) {
        List<Sec> sorted = new ArrayList<>(rows);
        int sortId = pg.getInt("sortid", 0);
        if (sortId != 0) {
            Comparator<Sec> cmp = (a, b) -> {
                double x = cell(a, sortId).value(), y = cell(b, sortId).value();
                if (Double.isNaN(x) || Double.isNaN(y)) return cell(a, sortId).text().compareTo(cell(b, sortId).text());
                return Double.compare(x, y);
            };
            sorted.sort(pg.getInt("sortorder", 0) == 0 ? cmp.reversed() : cmp);
        }
        int start = Math.max(0, Math.min(pg.getInt("startrow", 0), sorted.size()));
        int count = Math.max(0, Math.min(pg.getInt("rowcount", sorted.size()), sorted.size() - start));
        List<Sec> page = sorted.subList(start, start + count);
        Table t = new Table("tb1.0", page.size());
        int[] ids = Arrays.copyOf(QUOTE_IDS, QUOTE_IDS.length + extraIds.length);
        System.arraycopy(extraIds, 0, ids, QUOTE_IDS.length, extraIds.length);
        for (int id : ids) {
            String[] tx = new String[page.size()];
            int[] co = new int[page.size()];
            for (int i = 0; i < tx.length; i++) {
                Cell c = futures && id == 4 ? cell(page.get(i), 55) : cell(page.get(i), id);
                tx[i] = c.text();
                co[i] = c.color();
            }
            t.column(id, tx, co);
        }
        t.scalar(34056, sorted.size());
        t.scalar(34055, start);
        t.scalar(33283, sortId);
        return t;
    }

    /** Screening (xuangu=): ytop50_D / ybottom50_D / mexchange50_D = the 50 stocks with the
     *  largest / smallest change / largest turnover over N days, ynewhigh_D = today's high is the
     *  N-day high (day code D 10..5 = N 5, 10, 30, 60, 100, 250; an N the bars don't cover gives no
     *  rows), kdj = K crossed above D today (9,3,3), brown = close crossed above the 20-day mid
     *  line; fund_hold, hdbxg, ldbxg need data the file lacks: no rows. null = unknown filter. */
    private Table screen(Page pg) {
        String f = pg.get("xuangu");
        int u = f.matches(".*_\\d+") ? f.lastIndexOf('_') : -1, day = u < 0 ? 0 : parseInt(f.substring(u + 1));
        String kind = u < 0 ? f : f.substring(0, u);
        int n = day >= 5 && day <= 10 ? DAYS[10 - day] : 0;
        if (!List.of("ytop50", "ybottom50", "mexchange50", "ynewhigh", "fund_hold", "kdj", "brown", "hdbxg", "ldbxg").contains(kind)
                || (kind.startsWith("y") || kind.startsWith("m")) && n == 0) return null;
        List<Sec> rows = new ArrayList<>();
        for (Sec s : ofKind("stock")) {
            int size = s.bars.size();
            boolean in = switch (kind) {
                case "ytop50", "ybottom50", "mexchange50" -> n < size;
                case "ynewhigh" -> n < size && last(s)[2] >= s.bars.subList(size - n, size).stream().mapToDouble(b -> b[2]).max().orElse(0);
                case "kdj" -> size > 9 && kdj(s, size - 2)[0] <= kdj(s, size - 2)[1] && kdj(s, size - 1)[0] > kdj(s, size - 1)[1];
                case "brown" -> size > 20 && s.bars.get(size - 2)[4] < ma(s, size - 2, 20) && last(s)[4] >= ma(s, size - 1, 20);
                default -> false;
            };
            if (in) rows.add(s);
        }
        int by = kind.equals("mexchange50") ? TURNOVER_IDS[10 - day] : n > 0 ? CHANGE_IDS[10 - day] : 34818;
        Comparator<Sec> cmp = Comparator.comparingDouble(s -> cell(s, by).value());
        rows.sort(kind.equals("ybottom50") ? cmp : cmp.reversed());
        int[] extra = Arrays.copyOf(CHANGE_IDS, 12);
        System.arraycopy(TURNOVER_IDS, 0, extra, 6, 6);
        return list(rows.subList(0, Math.min(50, rows.size())), pg, false, extra);
    }

    /** {K, D} of KDJ(9,3,3) at bar i. */
    static double[] kdj(Sec s, int i) {
        double k = 50, d = 50;
        for (int j = 0; j <= i; j++) {
            double hi = -Double.MAX_VALUE, lo = Double.MAX_VALUE;
            for (int m = Math.max(0, j - 8); m <= j; m++) {
                hi = Math.max(hi, s.bars.get(m)[2]);
                lo = Math.min(lo, s.bars.get(m)[3]);
            }
            double rsv = hi == lo ? 50 : (s.bars.get(j)[4] - lo) / (hi - lo) * 100;
            k = k * 2 / 3 + rsv / 3;
            d = d * 2 / 3 + k / 3;
        }
        return new double[]{k, d};
    }

    /** Mean close of the n bars ending at bar i. */
    static double ma(Sec s, int i, int n) {
        double sum = 0;
        for (int j = i - n + 1; j <= i; j++) sum += s.bars.get(j)[4];
        return sum / n;
    }

    /** One stock's quote: every quote field, the ten-level book, and the code 4 as a scalar. */
    private Table quote(Sec s) {
        Table t = new Table("tb1.0", 1);
        for (int id : QUOTE_IDS) {
            if (id == 4) continue;
            Cell c = cell(s, id);
            t.column(id, new String[]{c.text()}, new int[]{c.color()});
        }
        double step = tick(s), p = last(s)[4];
        int seed = Math.abs(s.code.hashCode());
        for (int k = 0; k < 10 && (s.kind.equals("stock") || s.kind.equals("future")); k++) {
            double sell = p + step * (k + 1), buy = p - step * k;
            t.column(SELL[k][0], new String[]{fmt(sell)}, new int[]{signColor(sell - prev(s))});
            t.column(SELL[k][1], new String[]{String.valueOf(bookVol(s, seed, k, 0))}, new int[]{WHITE});
            t.column(BUY[k][0], new String[]{fmt(buy)}, new int[]{signColor(buy - prev(s))});
            t.column(BUY[k][1], new String[]{String.valueOf(bookVol(s, seed, k, 1))}, new int[]{WHITE});
        }
        t.scalar(4, s.code);
        return t;
    }

    /** Latest trades (page 1214): the last minutes of today as ticks {1 time, 10 price, 49 hands}. */
    private Table ticks(Sec s, int n) {
        n = Math.max(1, Math.min(n, 240));
        Table t = new Table("tb1.0", n);
        String[] time = new String[n], price = new String[n], vol = new String[n];
        int[] tc = new int[n], pc = new int[n], vc = new int[n];
        for (int i = 0; i < n; i++) {
            int k = 240 - n + i;
            int hm = minuteTime(k);
            time[i] = String.format("%02d:%02d", hm / 100, hm % 100);
            price[i] = fmt(s.minPrice[k]);
            vol[i] = String.valueOf((long) (s.minVol[k] / 100));
            tc[i] = WHITE;
            pc[i] = signColor(s.minPrice[k] - prev(s));
            vc[i] = k > 0 && s.minPrice[k] < s.minPrice[k - 1] ? GREEN : RED;
        }
        t.column(1, time, tc);
        t.column(10, price, pc);
        t.column(49, vol, vc);
        t.scalar(4, s.code);
        return t;
    }

    /** Stock-list sync (frame 9000 page 8000): the securities of market M newer than sl_rev. */
    private Table stockList(Page pg) {
        int market = pg.getInt("market", 0);
        List<Sec> rows = new ArrayList<>();
        if (pg.getInt("sl_rev", 0) < DATA_VERSION)
            for (Sec s : secs.values())
                if ((s.kind.equals("stock") || s.kind.equals("index")) && (market == 0 || s.market == market)) rows.add(s);
        Table t = new Table("tb1.0", rows.size());
        int[] ids = {0x8511, 4, 55, 0x8510, 2};
        for (int id : ids) {
            String[] tx = new String[rows.size()];
            int[] co = new int[rows.size()];
            Arrays.fill(co, WHITE);
            for (int i = 0; i < tx.length; i++) tx[i] = id == 0x8511 ? "+" : cell(rows.get(i), id).text();
            t.column(id, tx, co);
        }
        t.scalar(0x8512, DATA_VERSION);
        t.scalar(0x8513, market);
        return t;
    }

    /** Curves: klineperiod 14 = today's time-sharing curve, 0..4 = 1/5/15/30/60-minute bars of
     *  today, 6 = weeks, 7 = months, anything else = days; klinecount = how many of the latest
     *  (32774 set when older bars exist). Fuquan (67 none, 66 backward, 81 forward) adjusts the days'
     *  prices by the stock's xr lines (see exRights). tech=BBD answers that tech's line of the bars
     *  instead (33282). */
    private Table curve(Req r, Sec s) {
        Page pg = r.page();
        int period = pg.getInt("klineperiod", 5);
        Table t;
        boolean more = false;
        if (period == 14) {
            double[] time = new double[240], avg = new double[240], vol = new double[240], amt = new double[240];
            double cv = 0, ca = 0;
            for (int k = 0; k < 240; k++) {
                time[k] = minuteTime(k);
                cv += s.minVol[k];
                ca += s.minVol[k] * s.minPrice[k];
                avg[k] = cv == 0 ? s.minPrice[k] : round2(ca / cv);
                vol[k] = Math.floor(s.minVol[k] / 100);
                amt[k] = Math.round(last(s)[6] * s.minVol[k] / last(s)[5]);
            }
            double[] price = new double[240];
            for (int k = 0; k < 240; k++) price[k] = round2(s.minPrice[k]);
            t = new Table("cv1.0", 240);
            t.doubles(1, time).doubles(10, price).doubles(54, avg).doubles(13, vol).doubles(19, amt);
            t.scalar(6, fmt(prev(s)));
        } else {
            List<double[]> bars = period >= 0 && period <= 4 ? minuteBars(s, new int[]{1, 5, 15, 30, 60}[period])
                    : aggregate(exRights(s, pg.getInt("Fuquan", 67)), period);
            int n = Math.abs(pg.getInt("klinecount", -150));
            if (n == 0 || n > bars.size()) n = bars.size();
            more = n < bars.size();
            bars = bars.subList(bars.size() - n, bars.size());
            t = new Table("cv1.0", n);
            if ("BBD".equals(pg.get("tech"))) {     // BBD: each bar's big-order net amount, as 3240 of the quote
                double[] time = new double[n], bbd = new double[n];
                for (int i = 0; i < n; i++) {
                    double[] b = bars.get(i);
                    time[i] = b[0];
                    bbd[i] = Math.round(0.2 * (b[2] == b[3] ? 0 : (b[4] - b[1]) / (b[2] - b[3])) * b[6]);
                }
                t.doubles(1, time).doubles(20121, bbd).scalar(33282, 1);
                return t.scalar(55, s.name).scalar(4, s.code).scalar(32769, period).scalar(32772, pg.instanceId);
            }
            int[] ids = {1, 7, 8, 9, 11, 13, 19};
            for (int c = 0; c < ids.length; c++) {
                double[] v = new double[n];
                for (int i = 0; i < n; i++) {
                    double[] b = bars.get(i);
                    v[i] = c == 0 ? b[0] : c < 5 ? round2(b[c]) : c == 5 ? Math.floor(b[5] / 100) : Math.round(b[6]);
                }
                t.doubles(ids[c], v);
            }
        }
        // 32772: the request's sequence; CurveCtrl sends none in its text and keeps its request
        // (instance) id as the sequence it compares against, so that id is echoed.
        t.scalar(55, s.name).scalar(4, s.code).scalar(32769, period).scalar(32772, pg.instanceId);
        if (more) t.scalar(32774, 1);
        return t;
    }

    /** The days with ex-rights adjusted prices: each xr line has factor f = 1 + bonus and offset
     *  o = cash; forward (81) turns a price p before its date into (p - o) / f, backward (66) one on
     *  or after its date into p * f + o; 67 leaves them as they are. */
    private static List<double[]> exRights(Sec s, int fuquan) {
        if (fuquan != 66 && fuquan != 81 || s.xr.isEmpty()) return s.bars;
        List<double[]> out = new ArrayList<>();
        for (double[] d : s.bars) {
            double[] b = d.clone();
            for (double[] x : fuquan == 81 ? s.xr : reversed(s.xr)) {
                boolean before = d[0] < x[0];
                for (int k = 1; k < 5; k++) {
                    if (fuquan == 81 && before) b[k] = (b[k] - x[1]) / (1 + x[2]);
                    if (fuquan == 66 && !before) b[k] = b[k] * (1 + x[2]) + x[1];
                }
            }
            out.add(b);
        }
        return out;
    }

    private static List<double[]> reversed(List<double[]> list) {
        List<double[]> out = new ArrayList<>(list);
        java.util.Collections.reverse(out);
        return out;
    }

    private static List<double[]> aggregate(List<double[]> days, int period) {
        if (period != 6 && period != 7) return days;
        List<double[]> out = new ArrayList<>();
        long key = -1;
        for (double[] d : days) {
            LocalDate ld = LocalDate.of((int) d[0] / 10000, (int) d[0] / 100 % 100, (int) d[0] % 100);
            long k = period == 6 ? ld.get(IsoFields.WEEK_BASED_YEAR) * 100L + ld.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                    : (long) d[0] / 100;
            if (k != key) {
                out.add(d.clone());
                key = k;
            } else {
                double[] a = out.get(out.size() - 1);
                a[0] = d[0];
                a[2] = Math.max(a[2], d[2]);
                a[3] = Math.min(a[3], d[3]);
                a[4] = d[4];
                a[5] += d[5];
                a[6] += d[6];
            }
        }
        return out;
    }

    private static List<double[]> minuteBars(Sec s, int size) {
        List<double[]> out = new ArrayList<>();
        double[] day = last(s);
        for (int k0 = 0; k0 < 240; k0 += size) {
            double[] b = {0, k0 == 0 ? day[1] : s.minPrice[k0 - 1], 0, Double.MAX_VALUE, 0, 0, 0};
            for (int k = k0; k < k0 + size && k < 240; k++) {
                b[0] = day[0] * 10000 + minuteTime(k);
                b[2] = Math.max(b[2], Math.max(b[1], s.minPrice[k]));
                b[3] = Math.min(b[3], Math.min(b[1], s.minPrice[k]));
                b[4] = s.minPrice[k];
                b[5] += s.minVol[k];
                b[6] += day[6] * s.minVol[k] / day[5];
            }
            out.add(b);
        }
        return out;
    }

    /** HHMM of minute k: 9:31..11:30, then 13:01..15:00. */
    static int minuteTime(int k) {
        int m = k < 120 ? 9 * 60 + 31 + k : 13 * 60 + 1 + (k - 120);
        return m / 60 * 100 + m % 60;
    }

    private int timestamp() {
        Sec any = secs.values().iterator().next();
        int d = (int) last(any)[0];
        return (int) LocalDateTime.of(d / 10000, d / 100 % 100, d % 100, 15, 0)
                .atZone(ZoneId.of("Asia/Shanghai")).toEpochSecond();
    }

    // ------------------------------------------------------------------ field values

    /** A display text, its ARGB colour, and the number used for sorting (NaN for texts). */
    record Cell(String text, int color, double value) {
    }

    static double[] last(Sec s) {
        return s.bars.get(s.bars.size() - 1);
    }

    static double prev(Sec s) {
        return s.bars.size() > 1 ? s.bars.get(s.bars.size() - 2)[4] : last(s)[1];
    }

    static double tick(Sec s) {
        return s.kind.equals("stock") || s.kind.equals("future") ? 0.01 : 0.01 * Math.max(1, Math.round(last(s)[4] / 1000));
    }

    static long bookVol(Sec s, int seed, int level, int side) {
        return Math.max(1, (long) (last(s)[5] / 100 / 4000 * (1 + (seed / (level + 1 + side * 10)) % 9)));
    }

    private Cell cell(Sec s, int id) {
        double[] b = last(s);
        double p = b[4], pc = prev(s), chg = p - pc, pct = pc == 0 ? 0 : chg / pc * 100;
        double vol = b[5], amount = b[6];
        int up = signColor(chg);
        double f = b[2] == b[3] ? 0 : (b[4] - b[1]) / (b[2] - b[3]);
        double mainBuy = amount * (0.3 + 0.1 * f), mainSell = amount * (0.3 - 0.1 * f);
        double retailBuy = amount * (0.2 - 0.1 * f), retailSell = amount * (0.2 + 0.1 * f), net = mainBuy - mainSell;
        boolean stock = s.kind.equals("stock");
        switch (id) {
            case 4: case 5: case 59: case 34338: return txt(s.code);
            case 55: return new Cell(s.name, YELLOW, Double.NaN);
            case 0x8510: return txt(s.py);
            case 2: return txt(String.valueOf(s.market));
            case 73: return txt(s.group);
            case 10: case 11: return num(fmt(p), up, p);
            case 6: return num(fmt(pc), WHITE, pc);
            case 7: return num(fmt(b[1]), signColor(b[1] - pc), b[1]);
            case 8: return num(fmt(b[2]), signColor(b[2] - pc), b[2]);
            case 9: return num(fmt(b[3]), signColor(b[3] - pc), b[3]);
            case 34818: case 34315: return num(fmt(pct) + "%", up, pct);
            case 34821: case 34820: case 34318: case 48: return num(fmt(chg), up, chg);
            case 13: return num(big(vol / 100), YELLOW, vol);
            case 19: return num(big(amount), YELLOW, amount);
            case 49: case 1110: return num(String.valueOf((long) (s.minVol[239] / 100)), YELLOW, s.minVol[239]);
            case 14: case 15: {
                double outer = 0;
                for (int k = 0; k < 240; k++)
                    if (k == 0 ? s.minPrice[0] >= b[1] : s.minPrice[k] >= s.minPrice[k - 1]) outer += s.minVol[k];
                double v = id == 14 ? outer : vol - outer;
                return num(big(v / 100), id == 14 ? RED : GREEN, v);
            }
            case 54: return num(fmt(s.vwap), WHITE, s.vwap);
            case 50: case 34819: { double a = (b[2] - b[3]) / pc * 100; return num(fmt(a) + "%", WHITE, a); }
            case 34311: {
                double avg5 = 0;
                int n = 0;
                for (int i = s.bars.size() - 6; i < s.bars.size() - 1; i++) if (i >= 0) { avg5 += s.bars.get(i)[5]; n++; }
                double r = n == 0 || avg5 == 0 ? 0 : vol / (avg5 / n);
                return num(fmt(r), WHITE, r);
            }
            case 34312: return stock ? num(fmt(vol / s.floatSh * 100) + "%", WHITE, vol / s.floatSh) : none();
            case 34387: { double p5 = s.minPrice[234], v = (p - p5) / p5 * 100; return num(fmt(v) + "%", signColor(v), v); }
            case 69: case 70: {
                if (!stock) return none();
                double lim = s.code.startsWith("300") ? 0.2 : 0.1, v = pc * (id == 69 ? 1 + lim : 1 - lim);
                return num(fmt(v), id == 69 ? RED : GREEN, v);
            }
            case 53: case 34352: case 22: case 23: {
                if (!stock) return none();
                int seed = Math.abs(s.code.hashCode());
                double bid = 0, ask = 0;
                for (int k = 0; k < 5; k++) { ask += bookVol(s, seed, k, 0); bid += bookVol(s, seed, k, 1); }
                if (id != 53 && id != 34352) return num(String.valueOf((long) (id == 22 ? bid : ask)), id == 22 ? RED : GREEN, id == 22 ? bid : ask);
                double v = (bid - ask) / (bid + ask) * 100;
                return num(fmt(v) + "%", signColor(v), v);
            }
            case 90: case 92: case 661: {    // float / total market value, PE (dynamic) of the stock or its constituents
                double cap = 0, earn = 0;
                for (Sec m : constituents(s)) {
                    cap += last(m)[4] * (id == 90 ? m.floatSh : m.totalSh);
                    earn += m.eps * m.totalSh;
                }
                if (cap == 0) return none();
                if (id != 661) return num(big(cap), WHITE, cap);
                return earn <= 0 ? none() : num(fmt(cap / earn), WHITE, cap / earn);
            }
            case 407: return stock ? num(big(s.floatSh), WHITE, s.floatSh) : none();
            case 402: return stock ? num(big(s.totalSh), WHITE, s.totalSh) : none();
            case 34304: return stock && s.eps > 0 ? num(fmt(p / s.eps), WHITE, p / s.eps) : none();
            case 34305: return stock ? num(fmt(p / s.bvps), WHITE, p / s.bvps) : none();
            case 34306: return stock ? num(big(p * s.floatSh), WHITE, p * s.floatSh) : none();
            case 34307: return stock ? num(big(p * s.totalSh), WHITE, p * s.totalSh) : none();
            case 3240: case 34375: return num(big(net), signColor(net), net);
            case 3241: return num(big(mainBuy + retailBuy), RED, mainBuy + retailBuy);
            case 3243: case 34371: return num(big(mainBuy), RED, mainBuy);
            case 3244: case 34372: return num(big(mainSell), GREEN, mainSell);
            case 34373: return num(big(retailBuy), RED, retailBuy);
            case 34374: return num(big(retailSell), GREEN, retailSell);
            case 34313: case 34370: {
                double v = stock ? net / p / s.floatSh * 100 : 0;
                return num(fmt(v), signColor(v), v);
            }
            case 34376: { double v = (retailSell - retailBuy) / amount * 100; return num(fmt(v), signColor(v), v); }
            case 34377: return num(fmt(f * 10), signColor(f), f * 10);
            case 34379: { double v = net / amount * 100; return num(fmt(v) + "%", signColor(v), v); }
            case 37: case 38: case 39: {
                if (!s.kind.equals("index") && !s.kind.equals("sector")) return none();
                int n = 0;
                for (Sec m : constituents(s)) {    // an index's market or a sector's members
                    double c = last(m)[4] - prev(m);
                    if (id == 38 ? c > 0 : id == 39 ? c < 0 : c == 0) n++;
                }
                return num(String.valueOf(n), id == 38 ? RED : id == 39 ? GREEN : WHITE, n);
            }
            default: {
                for (int k = 0; k < DAYS.length; k++) {
                    int n = DAYS[k], size = s.bars.size();
                    if ((id != CHANGE_IDS[k] && id != TURNOVER_IDS[k]) || n >= size || (!stock && id == TURNOVER_IDS[k])) continue;
                    if (id == CHANGE_IDS[k]) {
                        double v = (p / s.bars.get(size - 1 - n)[4] - 1) * 100;
                        return num(fmt(v) + "%", signColor(v), v);
                    }
                    double v = 0;
                    for (int i = size - n; i < size; i++) v += s.bars.get(i)[5];
                    v = v / s.floatSh * 100;
                    return num(fmt(v) + "%", WHITE, v);
                }
                return none();
            }
        }
    }

    /** The stocks a figure sums over: a sector's members, an index's market, a stock itself. */
    private List<Sec> constituents(Sec s) {
        if (s.kind.equals("sector")) return members(s.code);
        if (!s.kind.equals("index")) return s.kind.equals("stock") ? List.of(s) : List.of();
        List<Sec> out = new ArrayList<>();
        for (Sec m : ofKind("stock")) if (m.market == s.market + 1) out.add(m);
        return out;
    }

    static Cell txt(String s) {
        return new Cell(s, WHITE, Double.NaN);
    }

    static Cell num(String text, int color, double v) {
        return new Cell(text, color, v);
    }

    static Cell none() {
        return new Cell("--", WHITE, Double.NEGATIVE_INFINITY);
    }

    static int signColor(double v) {
        return v > 1e-9 ? RED : v < -1e-9 ? GREEN : WHITE;
    }

    static String fmt(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** 12345678 -> "1234.57万", 1.2e9 -> "12.00亿". */
    static String big(double v) {
        double a = Math.abs(v);
        if (a >= 1e8) return fmt(v / 1e8) + "亿";
        if (a >= 1e4) return fmt(v / 1e4) + "万";
        return String.valueOf(Math.round(v));
    }

    // ------------------------------------------------------------------ body encoding

    /** A "tb"/"cv" body: signature, rows, timestamp, checksum, headerLength, columns, entries. */
    static final class Table {
        final String signature;
        final int rows;
        final List<Object[]> entries = new ArrayList<>();   // {dataId, typeWord, value}

        Table(String signature, int rows) {
            this.signature = signature;
            this.rows = rows;
        }

        Table column(int id, String[] texts, int[] colors) {
            entries.add(new Object[]{id, COLUMN, new Object[]{texts, colors}});
            return this;
        }

        Table doubles(int id, double[] v) {
            entries.add(new Object[]{id, COLUMN, v});
            return this;
        }

        Table scalar(int id, Object v) {
            entries.add(new Object[]{id, SCALAR, v});
            return this;
        }

        byte[] bytes(int timestamp) {
            Out o = new Out();
            o.raw(signature.getBytes(StandardCharsets.US_ASCII)).u8(0);
            int columns = 0;
            for (Object[] e : entries) if ((int) e[1] == COLUMN) columns++;
            o.i32(rows).i32(timestamp).i32(0).u16(24 + 4 * entries.size()).u16(columns).u16(entries.size());
            for (Object[] e : entries) o.u16((int) e[0]).u16((int) e[1]);
            for (Object[] e : entries) {
                if ((int) e[1] == SCALAR) {
                    if (e[2] instanceof Integer) o.u8(0).i32((Integer) e[2]);
                    else o.u8(1).str(String.valueOf(e[2]));
                } else if (e[2] instanceof double[]) {
                    for (double d : (double[]) e[2]) o.f64(d);
                } else {
                    Object[] tc = (Object[]) e[2];
                    String[] tx = (String[]) tc[0];
                    int[] co = (int[]) tc[1];
                    for (int i = 0; i < rows; i++) o.str(tx[i]).i32(co[i]);
                }
            }
            return o.bytes();
        }
    }

    /** Little-endian writer. */
    static final class Out {
        final ByteArrayOutputStream b = new ByteArrayOutputStream();

        Out u8(int v) { b.write(v); return this; }
        Out u16(int v) { b.write(v); b.write(v >> 8); return this; }
        Out i32(int v) { u16(v); return u16(v >> 16); }
        Out f64(double d) { long l = Double.doubleToLongBits(d); i32((int) l); return i32((int) (l >>> 32)); }
        Out raw(byte[] r) { b.write(r, 0, r.length); return this; }
        Out str(String s) { byte[] u = s.getBytes(StandardCharsets.UTF_8); return u16(u.length).raw(u); }
        byte[] bytes() { return b.toByteArray(); }
    }
}
