package unnamed;

/**
 * Told which tab of a ParamSettingToolBar the user picked.
 */
public interface StateChangeListener {
    /**
     * index is the position of the picked tab in the toolbar.
     */
    void onSelectedIndexChange(int index);
}
