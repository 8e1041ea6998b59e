/*
 * Single-method callback that reports a changed value as one int.
 */
package unnamed;

public interface OnValueChangedListener {
    void onValueChanged(int i);
}
