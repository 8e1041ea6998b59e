/*
 * Trade request that carries a mode byte. RequestDispatcher sends type 7510 here, and mode 1
 * rewrites the key code before handling.
 */
package unnamed;

public class ModeRequest extends TradeRequest {
    /**
     * Defaults to -1, but both constructors overwrite it.
     */
    private byte mode = -1;

    public ModeRequest(int requestType, int pageIndex, byte mode) {
        super(requestType, pageIndex);
        this.mode = mode;
    }

    public byte getMode() {
        return this.mode;
    }

    @Override
    public int getType() {
        return 7510;
    }
}
