package unnamed;

/**
 * One row of the local stock list: code, name, pinyin, market and star flag.
 */
public class StockInfo {
    private String code;
    private String name;
    private String pinyin;
    private String market;
    private String star;

    /**
     * Values are stored as given, nulls included; there are no setters, so a row never changes
     * after construction.
     */
    public StockInfo(String code, String name, String pinyin, String market, String star) {
        this.code = code;
        this.name = name;
        this.pinyin = pinyin;
        this.market = market;
        this.star = star;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getMarket() {
        return market;
    }
}
