package unnamed;

/**
 * Payload of a page request that also carries where and how the request goes on: target page and
 * mode, an extra id and value, and an action mode and id. prepare() puts them back to their
 * defaults before the payload is sent.
 */
public class ParamPayload extends TypedPayload {
    public static final int DEFAULT_TARGET_MODE = -1;
    public static final int DEFAULT_ACTION_MODE = -1;
    public static final int DEFAULT_ACTION_ID = -1;

    public int targetPage;
    public int targetMode;
    public int extraId;
    public int extraValue;
    public int actionMode;
    public int actionId;

    public ParamPayload(int type, Object value) {
        super(type, value);
        // Every new payload starts at the defaults, so only the fields a caller sets differ from
        // them.
        prepare();
    }

    public void prepare() {
        // targetPage has no named constant. Its default is -1, like the mode and action fields.
        targetPage = -1;
        targetMode = DEFAULT_TARGET_MODE;
        extraId = 0;
        extraValue = 0;
        actionMode = DEFAULT_ACTION_MODE;
        actionId = DEFAULT_ACTION_ID;
    }
}
