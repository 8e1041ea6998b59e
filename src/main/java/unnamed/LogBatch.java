/*
 * Holder for a user name and a list of items; it has only setters, so neither field is read here.
 */
package unnamed;

import java.util.ArrayList;

public class LogBatch {
    
    private String userName;
    
    private ArrayList items = new ArrayList();

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }
    
}
