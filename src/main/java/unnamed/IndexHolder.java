/*
 * Holds one mutable public int that starts at zero.
 */
package unnamed;

public class IndexHolder {
    
    public int value = 0;

    public IndexHolder() {
    }

}
