package unnamed;

/**
 * One parameter row of the indicator editor: its position (also the colour of its line preview),
 * texts and current value.
 */
public class IndexParam {
    public int index;
    public String declaration;
    public String name;
    public String value;
    /**
     * The range shown to the user, such as "(1-250)".
     */
    public String scope;
    public String unit;
    public boolean showLine;
}
