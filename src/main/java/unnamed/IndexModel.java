package unnamed;

import java.util.ArrayList;

/**
 * What the indicator editor shows for one indicator: its parameter rows, whether a row can be
 * added and the defaults restored, and a description.
 */
public class IndexModel {
    public boolean addable;
    public boolean resettable;
    /**
     * null for indicators with nothing to set; otherwise a list of IndexParam.
     */
    public ArrayList params;
    public String description;
}
