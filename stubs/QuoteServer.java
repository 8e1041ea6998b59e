/*
 * Stand-in for the quote server, for tests and local runs. It is not part of the app.
 *
 * A small TCP server on 127.0.0.1 (default port 9528) that speaks the client's binary protocol:
 * frames "FD FD FD FD + 8 hex digits + 00", a 28-byte request header, a 24-byte reply header, the
 * session-open (login) reply, and one reply per requested page carrying the page's instance id,
 * with "tb" table and "cv" curve bodies. Every answer is computed from the market data file
 * (stubs/market.txt, its format is described at its top) and from the request.
 *
 *   java stubs/QuoteServer.java [port] [datafile] [accounts]      (from the repository root)
 *
 * accounts: optional file of "account password" lines for the user login (frame 2054); without
 * it any non-empty account and password are accepted. Tests create it with the public
 * constructor and call start(), getPort() (port 0 = any free port), getStats() and stop().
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
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class QuoteServer {

    static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, WHITE = 0xFFFFFFFF, YELLOW = 0xFFFFFF00;
    static final int SCALAR = 0x2000, COLUMN = 0x1000;
    static final int DATA_VERSION = 1;
    /** Ids of a quote row, in the order they are written. 4 is the code (a column in lists). */
    static final int[] QUOTE_IDS = {4, 5, 59, 55, 0x8510, 2, 73, 10, 11, 6, 7, 8, 9, 34818, 34315, 34821,
            34820, 34318, 48, 13, 19, 49, 1110, 14, 15, 54, 50, 34819, 34311, 34312, 34387, 69, 70, 53,
            407, 402, 34304, 34305, 34306, 34307, 3240, 3241, 3243, 3244, 34313, 34370, 34371, 34372,
            34373, 34374, 34375, 34376, 34377, 34379, 37, 38, 39};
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
        double[] minPrice, minVol;                       // today's 240 minutes
        double vwap;                                     // today's volume-weighted price
    }

    private final int requestedPort;
    private final Path dataFile, accountsFile;
    private final Map<String, Sec> secs = new LinkedHashMap<>();
    private final Map<String, String> accounts = new HashMap<>();
    private final List<byte[]> stats = new CopyOnWriteArrayList<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final AtomicInteger anonymous = new AtomicInteger(10000);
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

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9528;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/market.txt");
        Path acc = args.length > 2 ? Paths.get(args[2]) : null;
        QuoteServer qs = new QuoteServer(port, data, acc);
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
        List<Closeable> all = new ArrayList<>(clients);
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

    // ------------------------------------------------------------------ data file

    private void load() throws IOException {
        secs.clear();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].isEmpty() || f[0].startsWith("#")) continue;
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
                Socket s = server.accept();
                clients.add(s);
                Thread t = new Thread(() -> serve(s), "quote-stand-in-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket sock) {
        try (Socket s = sock) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            byte[] p;
            while ((p = readFrame(in)) != null) {
                if (p.length < 28) continue;
                for (byte[] reply : handle(p)) out.write(reply);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            clients.remove(sock);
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

    /** One page of a request, with the packet's id and frame. */
    record Req(int packageId, int frameId, Page page) {
    }

    private List<byte[]> handle(byte[] p) throws IOException {
        ByteBuffer h = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN);
        int headerSize = h.getShort() & 0xFFFF, packageId = h.getInt(), msgType = h.getInt();
        h.getShort();
        int textLen = h.getInt(), frameId = h.getInt(), binLen = h.getInt();
        List<byte[]> replies = new ArrayList<>();
        int start = Math.max(28, headerSize);
        if (start + textLen + binLen > p.length || textLen < 0 || binLen < 0) return replies;
        switch (msgType & 0x00FF0000) {
            case 0x070000:
                replies.add(frame(packageId, 6, 8890, 0, deviceLogin(Arrays.copyOfRange(p, start, start + textLen + binLen))));
                break;
            case 0x120000:
                stats.add(Arrays.copyOfRange(p, start, start + textLen + binLen));
                break;
            case 0x010000:
                Charset cs = (msgType & 0x0F000000) == 0 ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1;
                String text = new String(p, start, textLen, cs);
                for (Page page : parsePages(text)) {
                    Req r = new Req(packageId, frameId, page);
                    try {
                        replies.add(answer(r));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        replies.add(message(r, "无数据"));
                    }
                }
                break;
            default:    // 0x060000 flush, 0x110000 update and the rest: no reply
                break;
        }
        return replies;
    }

    static List<Page> parsePages(String text) {
        List<Page> pages = new ArrayList<>();
        Page cur = null;
        for (String raw : text.split("\r?\n")) {
            String line = raw.trim();
            if (line.isEmpty()) continue;
            if (line.equalsIgnoreCase("[page]")) {
                cur = new Page();
                pages.add(cur);
                continue;
            }
            if (line.equalsIgnoreCase("[frame]")) {
                cur = null;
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
    private byte[] deviceLogin(byte[] body) {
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
        }
        return loginBody(0, userid, account, null);
    }

    /** Kind-6 body: flags (0x80 = user-info block present), extra, passport, user info, tip, resources. */
    static byte[] loginBody(int flags, String userid, String account, String tip) {
        Out o = new Out();
        byte[] pass = ("userid=" + userid + "\naccount=" + account + "\n").getBytes(Charset.forName("GBK"));
        byte[] info = ("uname=" + account).getBytes(Charset.forName("GBK"));
        o.u8(flags | 0x80).u16(0).u16(pass.length).raw(pass).u16(info.length).raw(info);
        String t = tip == null ? "" : tip;
        o.u16(t.length()).raw(t.getBytes(StandardCharsets.UTF_16LE)).u16(0);
        return o.bytes();
    }

    /** User login, frame 2054: ctrlvalue_0 = account, ctrlvalue_1 = password. */
    private byte[] userLogin(Req r) {
        String acc = r.page().get("ctrlvalue_0"), pwd = r.page().get("ctrlvalue_1");
        boolean ok = acc != null && !acc.isEmpty() && pwd != null && !pwd.isEmpty()
                && (accounts.isEmpty() || pwd.equals(accounts.get(acc)));
        if (!ok) return frame(r.packageId(), 6, r.page().instanceId, r.frameId(), loginBody(0x02, "0", "mt_0", "账号或密码错误"));
        String userid = String.valueOf(Math.abs(acc.hashCode()) % 90000000 + 10000000);
        return frame(r.packageId(), 6, r.page().instanceId, r.frameId(), loginBody(0, userid, acc, null));
    }

    /** Relayed back-end requests (host=auth, Host=udata): kind 9, a flat XML answer. */
    private byte[] relay(Req r) {
        String url = r.page().get("url");
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><code>0</code><msg>成功</msg>");
        if (url != null && url.contains("reqtype=query_account")) {
            String acc = "";
            for (String kv : url.substring(url.indexOf('?') + 1).split("&"))
                if (kv.startsWith("account=")) acc = URLDecoder.decode(kv.substring(8), Charset.forName("GB2312"));
            x.append("<account>").append(acc).append("</account><userid>").append(Math.abs(acc.hashCode()) % 90000000 + 10000000)
                    .append("</userid><ckmobile>0</ckmobile><ckemail>0</ckemail><online>0</online>");
        }
        x.append("</root>");
        return frame(r.packageId(), 9, r.page().instanceId, r.frameId(), x.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ page answers

    private byte[] answer(Req r) {
        Page pg = r.page();
        String host = pg.get("host");
        if (host != null && (host.equalsIgnoreCase("auth") || host.equalsIgnoreCase("udata"))) return relay(r);
        if (r.frameId() == 2054) return userLogin(r);
        Table t = null;
        String code = pg.get("stockcode");
        Sec one = code == null || r.frameId() == 2201 ? null : secs.get(code.trim());
        boolean list = pg.get("rowcount") != null || pg.get("startrow") != null || pg.get("sortid") != null;
        if (pg.get("klineperiod") != null && one != null) {
            t = curve(r, one);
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

    /** Which rows a list request is about; null when the request names nothing we know. */
    private List<Sec> universe(Req r, Sec one) {
        Page pg = r.page();
        if (r.frameId() == 2202 || r.frameId() == 9001 || pg.pageId == 1206 || pg.pageId == 1201) return ofKind("index");
        if (r.frameId() == 2278 || pg.pageId == 1306) return ofKind("future");
        if (r.frameId() == 2201) {
            List<Sec> out = new ArrayList<>();
            String codes = pg.get("stocklist") != null ? pg.get("stocklist") : pg.get("stockcode");
            if (codes != null)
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
    private Table list(List<Sec> rows, Page pg, boolean futures) {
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
        for (int id : QUOTE_IDS) {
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
        if (sortId != 0) t.scalar(33283, sortId);
        return t;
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
     *  today, 6 = weeks, 7 = months, anything else = days; klinecount = how many of the latest. */
    private Table curve(Req r, Sec s) {
        Page pg = r.page();
        int period = pg.getInt("klineperiod", 5);
        Table t;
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
        } else {
            List<double[]> bars = period >= 0 && period <= 4 ? minuteBars(s, new int[]{1, 5, 15, 30, 60}[period])
                    : aggregate(s.bars, period);
            int n = Math.abs(pg.getInt("klinecount", -150));
            if (n == 0 || n > bars.size()) n = bars.size();
            bars = bars.subList(bars.size() - n, bars.size());
            t = new Table("cv1.0", n);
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
        t.scalar(55, s.name).scalar(4, s.code).scalar(32769, period).scalar(32772, r.packageId());
        return t;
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
            case 4: case 5: case 59: return txt(s.code);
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
            case 53: {
                int seed = Math.abs(s.code.hashCode());
                double bid = 0, ask = 0;
                for (int k = 0; k < 5; k++) { ask += bookVol(s, seed, k, 0); bid += bookVol(s, seed, k, 1); }
                double v = (bid - ask) / (bid + ask) * 100;
                return num(fmt(v) + "%", signColor(v), v);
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
                if (!s.kind.equals("index")) return none();
                int n = 0;
                for (Sec m : ofKind("stock")) {
                    double c = last(m)[4] - prev(m);
                    if (m.market == s.market + 1 && (id == 38 ? c > 0 : id == 39 ? c < 0 : c == 0)) n++;
                }
                return num(String.valueOf(n), id == 38 ? RED : id == 39 ? GREEN : WHITE, n);
            }
            default: return none();
        }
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
