/*
 * Holds one chart indicator's code, display name and numeric id, plus the model that created it;
 * all are set once in the constructor and only read afterwards.
 */
package unnamed;

public class Indicator {

    private int id;
    private String code;
    private String name;
    final IndicatorModel owner;

    public Indicator(IndicatorModel owner, String code, String name, int id) {
        this.owner = owner;
        this.code = code;
        this.name = name;
        this.id = id;
    }

    /**
     * 指标名称
     *
     * @return 指标名称
     */
    public String getName() {
        return name;
    }

    public int getId() {
        return this.id;
    }

    public String getKey() {
        return this.code;
    }

}
