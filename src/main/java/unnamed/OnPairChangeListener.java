/*
 * Single-method callback that reports a pair change as two int values.
 */
package unnamed;

public interface OnPairChangeListener {
    void onPairChanged(int i, int j);
}
