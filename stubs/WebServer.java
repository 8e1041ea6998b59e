/*
 * Stand-in for the web services the app reaches over HTTP, for tests and local runs. It is not
 * part of the app.
 *
 * A plain JDK HTTP server (com.sun.net.httpserver) on 127.0.0.1, default port 8088, the address
 * the app's string resources point at. Every answer is computed from the market data file
 * (stubs/market.txt, shared with stubs/QuoteServer.java; its format is described at its top) and
 * from the request. Endpoints:
 *
 *   GET /stock/search?keyword=<GBK url-encoded text>   (R.string.stock_search_url)
 *       GBK text, one line per match "code|name|pinyin|market"; empty when nothing matches.
 *       Chinese text matches the start of the name; other text matches the start of the pinyin
 *       initials or any part of the code, ignoring case.
 *
 *   GET /files/<name>   (the URLs of an update description, filelist.xml)
 *       The file <name> of the folder given with setFiles(dir) (or the third argument), as
 *       application/octet-stream. A "Range: bytes=N-" header (DownloadTask resumes with it) gets
 *       206 and the bytes from N on, with Content-Range. 404 when there is no such file.
 *
 *   POST /webtest/testwebspeed.php   (R.string.speed_test_url, NetSpeedTester's ping result)
 *       A UTF-8 form (username, userid, speedinfo); it is recorded (getSpeedResults()) and
 *       answered "recorded [keys]".
 *
 *   GET /letter/list?type=inner&username=..&userid=..&platform=gphone&id=<max id seen>
 *       (R.string.inner_letter_request_url, InnerLetterListView) JSON {"code":"0","count":"n",
 *       "item":[{"id","title","stime","url"}]}: the letters of stubs/letters.txt (next to the
 *       data file) whose id is above the id asked for, newest first; url = /letter/show?id=<id>.
 *   GET /letter/show?id=<id>   the letter as an HTML page; 404 for an unknown id.
 *   GET /feedback   (R.string.feedback_url, menu item 6035) an HTML page whose links are the
 *       browser's client.html actions; it echoes the query the app added.
 *   GET /ad/time_verify   (R.string.ad_time_verify, AdTimerTask) text "true,yyyyMMddHHmm": ads
 *       verified, until one day after the request's time.
 *   GET /ad/index?username=..   (R.string.ad_url, ADWebView) an HTML page naming the user.
 *   POST /crash/upload   (R.string.crash_upload_url, CrashReporter) a UTF-8 form (USERNAME,
 *       APP_VERSION, ..., EXCEPTION_INFO); recorded (getCrashReports()) and answered "recorded".
 *   GET /login/{login,reg,forget_pw,help}.html   (R.string.login_cache_url etc.,
 *       InformationCacheManager's login page prefetch) an HTML page named for the file.
 *   GET /article/3011/index.html   (R.string.sdmm_cover_url, PageStockSDMM) the Level-2 cover
 *       page shown to a user without the Level-2 right.
 *   GET /news/headline, /news/jiepan   (R.string.newsgroup_request_url, news_jiepan_request_url,
 *       InformationCacheManager's news prefetch) UTF-8 XML as NewsXmlParser reads it (columnName,
 *       total, pages, currentPage, then per item seq, title, ctime, source, url, digest, imgurl):
 *       the articles of stubs/news.txt (next to the data file) of that list, newest first;
 *       url = /news/article.php?seq=<seq>.
 *   GET /news/article.php?seq=<seq>   (R.string.news_article_url, the pushed news page 2706) the
 *       article as an HTML page; 404 for an unknown seq.
 *
 *   java stubs/WebServer.java [port] [datafile] [filesdir]      (from the repository root)
 *
 * Tests create it with the public constructor and call start(), getPort() (port 0 = any free
 * port) and stop(). More endpoints are added with route(path, handler) in the constructor.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WebServer {

    static final Charset GBK = Charset.forName("GBK");

    /** One security of the data file (index and stock lines). */
    record Sec(String code, String market, String name, String pinyin) {
    }

    /** A computed answer: status, content type and body. */
    record Reply(int status, String contentType, byte[] body) {
    }

    interface Endpoint {
        Reply handle(Map<String, String> query, HttpExchange exchange) throws IOException;
    }

    private final int requestedPort;
    private final Path dataFile;
    private final Map<String, Endpoint> routes = new LinkedHashMap<>();
    private List<Sec> securities = new ArrayList<>();
    private HttpServer server;
    private volatile Path files;
    private final List<Map<String, String>> speedResults = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final List<Map<String, String>> crashReports = new java.util.concurrent.CopyOnWriteArrayList<>();

    public WebServer(int port, Path dataFile) {
        this.requestedPort = port;
        this.dataFile = dataFile;
        route("/stock/search", (query, exchange) -> stockSearch(query.get("keyword")));
        route("/webtest/testwebspeed.php", (query, exchange) -> speedResult(exchange));
        route("/letter/list", (query, exchange) -> letterList(query, exchange));
        route("/letter/show", (query, exchange) -> letterPage(query.get("id")));
        route("/feedback", (query, exchange) -> feedbackPage(exchange.getRequestURI().getRawQuery()));
        route("/ad/time_verify", (query, exchange) -> adTime());
        route("/ad/index", (query, exchange) -> html("ad", "<p>ad for " + escape(query.get("username")) + "</p>"));
        route("/crash/upload", (query, exchange) -> crashReport(exchange));
        route("/news/headline", (query, exchange) -> newsList("headline", exchange));
        route("/news/jiepan", (query, exchange) -> newsList("jiepan", exchange));
        route("/news/article.php", (query, exchange) -> newsPage(query.get("seq")));
        route("/article/3011/index.html", (query, exchange) -> html("Level-2", "<p>Level-2 十档行情与买卖队列需开通后使用</p>"));
        for (String page : new String[] {"login", "reg", "forget_pw", "help"}) {
            route("/login/" + page + ".html", (query, exchange) -> html(page, "<p>" + page + " page</p>"));
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/market.txt");
        WebServer ws = new WebServer(port, data);
        if (args.length > 2) {
            ws.setFiles(Paths.get(args[2]));
        }
        ws.start();
        System.out.println("WebServer listening on http://127.0.0.1:" + ws.getPort() + "/ (data " + data + ")");
    }

    void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    public synchronized void start() throws IOException {
        securities = load(dataFile);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The folder that /files/<name> serves from. */
    public void setFiles(Path dir) {
        files = dir;
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Endpoint endpoint = routes.get(exchange.getRequestURI().getPath());
            if (endpoint == null && exchange.getRequestURI().getPath().startsWith("/files/")) {
                endpoint = (query, ex) -> file(ex);
            }
            reply = endpoint == null ? new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII))
                    : endpoint.handle(parseQuery(exchange.getRequestURI().getRawQuery()), exchange);
        } catch (RuntimeException e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());

        exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body());
        }
    }

    /** The app encodes its query values in GBK (URLEncoder.encode(text, "GBK")). */
    static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, "GBK"), URLDecoder.decode(value, "GBK"));
        }
        return query;
    }

    /** A file of the files folder, from the offset a "Range: bytes=N-" header asks for. */
    Reply file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        Path dir = files;
        Path f = dir == null ? null : dir.resolve(name).normalize();
        if (f == null || !f.startsWith(dir.normalize()) || !Files.isRegularFile(f)) {
            return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
        }
        byte[] all = Files.readAllBytes(f);
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.trim().startsWith("bytes=")) {
            return new Reply(200, "application/octet-stream", all);
        }
        String spec = range.trim().substring(6);
        int from = Integer.parseInt(spec.substring(0, spec.indexOf('-')).trim());
        if (from >= all.length) {
            return new Reply(416, "text/plain", new byte[0]);
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
        return new Reply(206, "application/octet-stream", java.util.Arrays.copyOfRange(all, from, all.length));
    }

    /** Records a posted speed result (UTF-8 form: username, userid, speedinfo); getSpeedResults() lists them. */
    Reply speedResult(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        speedResults.add(form);
        return new Reply(200, "text/plain", ("recorded " + form.keySet()).getBytes(StandardCharsets.UTF_8));
    }

    /** A UTF-8 form body as a map. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** Records a posted crash report; getCrashReports() lists them. */
    Reply crashReport(HttpExchange exchange) throws IOException {
        crashReports.add(form(exchange));
        return new Reply(200, "text/plain", "recorded".getBytes(StandardCharsets.US_ASCII));
    }

    /** The crash reports posted so far (field name to value), oldest first. */
    public List<Map<String, String>> getCrashReports() {
        return new ArrayList<>(crashReports);
    }

    /** One letter of stubs/letters.txt: id, send time, title, body. */
    record Letter(int id, String stime, String title, String body) {
    }

    List<Letter> letters() throws IOException {
        List<Letter> list = new ArrayList<>();
        Path file = dataFile.resolveSibling("letters.txt");
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#")) {
                continue;
            }
            String[] f = t.split("\\|", 4);
            list.add(new Letter(Integer.parseInt(f[0]), f[1], f[2], f.length > 3 ? f[3] : ""));
        }
        return list;
    }

    /** The letters above the id asked for, newest first, as the JSON NewsJsonParser reads. */
    Reply letterList(Map<String, String> query, HttpExchange exchange) throws IOException {
        int after = query.containsKey("id") && !query.get("id").isEmpty() ? Integer.parseInt(query.get("id").trim()) : 0;
        String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
        List<Letter> hits = new ArrayList<>();
        for (Letter l : letters()) {
            if (l.id() > after) {
                hits.add(l);
            }
        }
        hits.sort((a, b) -> b.id() - a.id());
        StringBuilder sb = new StringBuilder("{\"code\":\"0\",\"count\":\"" + hits.size() + "\",\"item\":[");
        for (int i = 0; i < hits.size(); i++) {
            Letter l = hits.get(i);
            sb.append(i > 0 ? "," : "").append("{\"id\":\"").append(l.id()).append("\",\"title\":\"").append(json(l.title()))
                    .append("\",\"stime\":\"").append(json(l.stime())).append("\",\"url\":\"").append(base)
                    .append("/letter/show?id=").append(l.id()).append("\"}");
        }
        sb.append("]}");
        return new Reply(200, "application/json; charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    Reply letterPage(String id) throws IOException {
        for (Letter l : letters()) {
            if (String.valueOf(l.id()).equals(id)) {
                return html(l.title(), "<h1>" + escape(l.title()) + "</h1><p>" + escape(l.stime()) + "</p><p>" + escape(l.body()) + "</p>");
            }
        }
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
    }

    /** One article of stubs/news.txt: seq, list (headline or jiepan), time, source, title, digest. */
    record News(int seq, String list, String ctime, String source, String title, String digest) {
    }

    List<News> news() throws IOException {
        List<News> list = new ArrayList<>();
        for (String line : Files.readAllLines(dataFile.resolveSibling("news.txt"), StandardCharsets.UTF_8)) {
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#")) {
                continue;
            }
            String[] f = t.split("\\|", 6);
            list.add(new News(Integer.parseInt(f[0]), f[1], f[2], f[3], f[4], f.length > 5 ? f[5] : ""));
        }
        return list;
    }

    /** The articles of one list, newest first, as the XML NewsXmlParser reads. */
    Reply newsList(String name, HttpExchange exchange) throws IOException {
        String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
        List<News> hits = new ArrayList<>();
        for (News n : news()) {
            if (n.list().equals(name)) {
                hits.add(n);
            }
        }
        hits.sort((a, b) -> b.seq() - a.seq());
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><news><columnName>").append(name)
                .append("</columnName><total>").append(hits.size()).append("</total><pages>1</pages><currentPage>1</currentPage>");
        for (News n : hits) {
            sb.append("<item><seq>").append(n.seq()).append("</seq><title>").append(escape(n.title())).append("</title><ctime>")
                    .append(escape(n.ctime())).append("</ctime><source>").append(escape(n.source())).append("</source><url>")
                    .append(base).append("/news/article.php?seq=").append(n.seq()).append("</url><digest>")
                    .append(escape(n.digest())).append("</digest><imgurl></imgurl></item>");
        }
        sb.append("</news>");
        return new Reply(200, "text/xml; charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    Reply newsPage(String seq) throws IOException {
        for (News n : news()) {
            if (String.valueOf(n.seq()).equals(seq)) {
                return html(n.title(), "<h1>" + escape(n.title()) + "</h1><p>" + escape(n.ctime()) + " " + escape(n.source())
                        + "</p><p>" + escape(n.digest()) + "</p>");
            }
        }
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
    }

    /** The feedback page: its links are the browser's own client.html actions. */
    Reply feedbackPage(String rawQuery) {
        return html("feedback", "<p>query: " + escape(rawQuery) + "</p>"
                + "<a href=\"client.html?action=getselfstock^callback=showSelfStock\">self stocks</a> "
                + "<a href=\"client.html?action=goback\">back</a>");
    }

    /** Ads verified until one day after now: "true,yyyyMMddHHmm". */
    Reply adTime() {
        String until = java.time.LocalDateTime.now().plusDays(1).format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmm"));
        return new Reply(200, "text/plain", ("true," + until).getBytes(StandardCharsets.US_ASCII));
    }

    static Reply html(String title, String body) {
        String page = "<html><head><meta charset=\"UTF-8\"><title>" + escape(title) + "</title></head><body>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** The speed results posted so far, oldest first. */
    public List<Map<String, String>> getSpeedResults() {
        return new ArrayList<>(speedResults);
    }

    Reply stockSearch(String keyword) {
        StringBuilder sb = new StringBuilder();
        for (Sec s : search(keyword)) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(s.code()).append('|').append(s.name()).append('|').append(s.pinyin()).append('|').append(s.market());
        }
        return new Reply(200, "text/plain; charset=GBK", sb.toString().getBytes(GBK));
    }

    List<Sec> search(String keyword) {
        List<Sec> hits = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) {
            return hits;
        }
        String key = keyword.trim().toUpperCase(Locale.ROOT);
        boolean chinese = key.codePoints().anyMatch(c -> c >= 0x4E00 && c <= 0x9FA5);
        for (Sec s : securities) {
            boolean match = chinese ? s.name().startsWith(key)
                    : s.pinyin().toUpperCase(Locale.ROOT).startsWith(key) || s.code().toUpperCase(Locale.ROOT).contains(key);
            if (match) {
                hits.add(s);
            }
        }
        return hits;
    }

    static List<Sec> load(Path file) throws IOException {
        List<Sec> list = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#")) {
                continue;
            }
            String[] f = t.split("\\s+");
            // index|stock <code> <market> <name> <pinyin> ...
            if (f.length >= 5 && (f[0].equals("index") || f[0].equals("stock"))) {
                list.add(new Sec(f[1], f[2], f[3], f[4]));
            }
        }
        return list;
    }
}
