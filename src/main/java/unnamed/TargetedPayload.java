package unnamed;

/**
 * A payload meant for one page of a queue (by page id), or for all of them.
 */
public class TargetedPayload extends TypedPayload {
    public static final int ALL_PAGES = -1;

    public int targetPageId = ALL_PAGES;

    /**
     * Pass ALL_PAGES to address every page; the field default is always replaced here.
     */
    public TargetedPayload(int type, Object value, int targetPageId) {
        super(type, value);
        this.targetPageId = targetPageId;
    }
}
