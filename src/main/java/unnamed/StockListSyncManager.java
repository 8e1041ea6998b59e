/*
 * Syncs the stock list one market at a time on a Timer. request schedules a StockListSyncTimerTask
 * that fires at once and then every 20 seconds. Each tick sends either the next market's request
 * or, once ready is set, a single summary request, and sentCount tracks progress. Each reply goes
 * to a StockListSyncTask thread that builds the table and saves it under lock. The timer thread
 * and the worker threads share stopped, sentCount, ready and lock.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 按市场定时同步股票列表。
 */
public class StockListSyncManager implements PageDataReceiver, Refreshable {

    /**
     * Set by getInstance; refresh and the timer task release the registry id of this shared
     * instance.
     */
    static StockListSyncManager instance;
    //任务
    TimerTask pollTask;

    /**
     * Index of the next market to request; reaching marketCodes.length ends the sync.
     */
    int sentCount = 0;
    /**
     * Once true, ticks do nothing and worker threads skip saving.
     */
    boolean stopped = false;
    /**
     * Makes saveStockGroup calls from concurrent StockListSyncTask threads run one at a time.
     */
    Object lock = new Object();

    /**
     * When true, ticks send the summary request instead of per-market ones.
     */
    private boolean ready = false;

    String[] marketCodes;

    public StockListSyncManager() {
        super();
        String url = AppFacade.getUrlFor("321");

        // The configured value is a comma-separated market list; without one, the built-in list of
        // 25 markets is used.
        if (url != null && url.length() > 0)
            marketCodes = url.split(",");
        else
            marketCodes = new String[]{"17", "33",
                    "16", "32", "18", "34", "19", "35", "20", "36",
                    "145", "146", "24", "88", "177", "176",
                    "178", "180", "181", "65",
                    "66", "67", "97", "98", "99"};

    }

    public static StockListSyncManager getInstance() {
        if (instance == null)
            instance = new StockListSyncManager();
        return instance;
    }

    /**
     * Sentinel op that makes buildPayload build the summary request instead of indexing a market.
     */
    static int summaryIndex = 999;

    private static long intervalMillis = 20000;

    private Timer timer;

    /**
     * Clears progress so a new round starts from the first market in per-market mode.
     */
    public void reset() {
        stopped = false;
        sentCount = 0;
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    // 收到数据
    @Override
    public void receive(CachedResult paramCachedResult) {

        if (paramCachedResult instanceof StringTable) {

            // 新线程
            StockListSyncTask task = new StockListSyncTask(this,
                    paramCachedResult);
            task.start();
        }
    }

    /**
     * Market 17 maps to "2", market 33 to "1" and any other market to "0".
     */
    String marketToType(String market) {
        if ("17".equals(market)) {
            return "2";
        } else if ("33".equals(market)) {
            return "1";
        }
        return "0";
    }

    /**
     * Lowercases the value and replaces each letter with its telephone keypad digit, copying other
     * characters: "PFYH" gives "7394", "600000" stays the same, and null gives "".
     */
    String toNumericKey(String tableValue) {
        StringBuffer sb = new StringBuffer();
        if (tableValue != null) {

            tableValue = tableValue.toLowerCase();
            int len = tableValue.length();
            for (int j = 0; j < len; j++) {

                switch (tableValue.charAt(j)) {
                    // ABC
                    case 'a':
                    case 'b':
                    case 'c': {
                        sb.append("2");
                        break;
                    }
                    case 'd':
                    case 'e':
                    case 'f': {
                        sb.append("3");
                        break;
                    }
                    // GHI
                    case 'g':
                    case 'h':
                    case 'i': {
                        sb.append("4");
                        break;
                    }
                    case 'j':
                    case 'k':
                    case 'l': {
                        sb.append("5");
                        break;
                    }
                    case 'm':
                    case 'n':
                    case 'o': {
                        sb.append("6");
                        break;
                    }
                    case 'p':
                    case 'q':
                    case 'r':
                    case 's': {
                        sb.append("7");
                        break;
                    }
                    case 't':
                    case 'u':
                    case 'v': {
                        sb.append("8");
                        break;
                    }
                    case 'w':
                    case 'x':
                    case 'y':
                    case 'z': {
                        sb.append("9");
                        break;
                    }
                    default: {
                        sb.append(tableValue.charAt(j));
                    }
                }
            }
        }
        return sb.toString();
    }

    // 发送请求
    @Override
    public void request() {
        // Scheduling happens once per timer. refresh clears both timer and pollTask, so a
        // later request() schedules again on a new timer.
        if (timer == null) {
            timer = new Timer("Timer-" + "StockListSyncManager");
        }
        if (pollTask == null) {
            pollTask = new StockListSyncTimerTask(this);
            timer.schedule(pollTask, 0, intervalMillis);
        }
    }

    private String lastPayload;

    void sendSnapshot(int op) {

        lastPayload = buildPayload(op);
        if (lastPayload != null) {

            AppFacade.sendRangeRequest(0x2328, 0x1f40, getRegisterId(),
                    Integer.MAX_VALUE, lastPayload, true);

        }
        // sentCount advances even when no request was sent, so a market whose stored version is
        // negative is skipped.
        sentCount++;
    }

    private String buildPayload(int op) {
        String payload = null;
        // When the count is non-negative, the summary sets sentCount to the market count, and the
        // increment in sendSnapshot takes it one past: with 25 markets it becomes 26, so the next
        // tick stops.
        if (op == summaryIndex) {

            int ver = AppFacade.getStockCount();
            if (ver >= 0) {
                payload = new StringBuilder("sl_rev=").append(ver)
                        .append("\n").toString();

                sentCount = marketCodes.length;
            }
        } else {
            // A market request carries that market's stored version; op must be a valid index into
            // marketCodes.
            String market = marketCodes[op];
            int ver = AppFacade.findStockMarket(market);
            if (ver >= 0) {
                payload = new StringBuilder("sl_rev=").append(ver).append("\n")

                        .append("market=").append(market).toString();
            }
        }
        return payload;
    }

    public int getRegisterId() {
        int ret = -1;
        try {
            ret = ClientIdRegistry.allocateId(this);
        } catch (RegisterException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void refresh() {
        // Setting stopped first means workers that haven't reached their check yet skip saving.
        stopped = true;
        ClientIdRegistry.releaseId(instance);
        if (timer != null) {
            timer.cancel();
            timer = null;
            pollTask = null;
        }
    }
}
