/*
 * A callback a component implements to hide the soft keyboard, returning a boolean result.
 */
package unnamed;

public interface HideKeyboardListener {
    /**
     * 软键盘隐藏
     */
    public boolean hideSoftKeyboard();

}
