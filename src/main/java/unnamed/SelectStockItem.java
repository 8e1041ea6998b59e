package unnamed;

/**
 * One screening choice: its title, an optional description shown under it, and the code sent
 * with the screening request.
 */
public class SelectStockItem {
    private String name;
    private String hint;
    private int code;

    /**
     * Values are kept as given; nothing checks code, which is sent with the request unchanged.
     */
    public SelectStockItem(String name, String hint, int code) {
        this.name = name;
        this.hint = hint;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getHint() {
        return hint;
    }

    public int getCode() {
        return code;
    }
}
