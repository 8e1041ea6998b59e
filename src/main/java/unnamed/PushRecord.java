package unnamed;

/**
 * One stored push message (a row of hx_newslog): type 0 refers to a stock code, type 1 to a news
 * sequence number.
 */
public class PushRecord {
    private int id;
    private int type;
    private String stockCode;
    private String newsSeq;
    private String content;

    /**
     * PushService.receive writes only one of code and seq per row. openMessage treats a row where
     * both are null as a plain notice.
     */
    public PushRecord(int id, int type, String stockCode, String newsSeq, String content) {
        this.id = id;
        this.type = type;
        this.stockCode = stockCode;
        this.newsSeq = newsSeq;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getNewsSeq() {
        return newsSeq;
    }

    public String getContent() {
        return content;
    }
}
