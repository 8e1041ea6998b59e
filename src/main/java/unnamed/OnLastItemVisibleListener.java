package unnamed;

/**
 * Told when a PullToRefreshExpandableListView scrolls its last item into view.
 */
public interface OnLastItemVisibleListener {
    /**
     * Takes no arguments, so a listener serving several lists cannot tell them apart.
     */
    void onLastItemVisible();
}
