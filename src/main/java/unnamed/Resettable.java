/*
 * Single-method interface for objects offering a no-argument reset().
 */
package unnamed;

public interface Resettable {
    void reset();
}
