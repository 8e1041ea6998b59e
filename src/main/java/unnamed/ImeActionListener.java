/*
 * Callback receiving KeyboardInputService action codes, such as -101 and cancel.
 */
package unnamed;

public interface ImeActionListener {

    void onImeAction(int type);
}
