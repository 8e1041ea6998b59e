package unnamed;

/**
 * Told when a tab of a TabWidget is clicked, with the index selected before and the clicked index.
 */
public interface TabClickListener {
    /**
     * oldIndex can equal newIndex when the selected tab is clicked again.
     */
    void onTabClick(int oldIndex, int newIndex);
}
