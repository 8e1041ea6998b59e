/*
 * Request sent to the module's event handlers. It carries a key code that the dispatcher may
 * rewrite, plus flags that choose the handling path.
 */
package unnamed;

public class TradeRequest extends Request {
    protected int keyCode;
    /**
     * True by default. The dispatcher sends enabled requests to handleEvent and disabled ones to
     * dispatchEvent.
     */
    private boolean enabled = true;
    private int pageIndex = -1;
    private boolean pending = false;
    protected int resultCode = -1;
    private boolean autoRefresh = true;

    /**
     * The second argument becomes the key code. ModeRequest and OrderRequest pass their page
     * argument into this slot.
     */
    public TradeRequest(int requestType, int keyCode) {
        super(requestType);
        this.keyCode = keyCode;
    }

    public TradeRequest(int requestType, int keyCode, boolean flag) {
        super(requestType);
        this.keyCode = keyCode;
        this.autoRefresh = flag;
    }

    public int getKeyCode() {
        return this.keyCode;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    public boolean getPending() {
        return this.pending;
    }

    public void setPending(boolean flag) {
        this.pending = flag;
    }

    /**
     * RequestDispatcher calls this for type 7510 with the code resolved for mode 1.
     */
    public void setKeyCode(int value) {
        this.keyCode = value;
    }

    @Override
    public int getType() {
        return 7501;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }
}
