/*
 * Trade request that, in mode 1, turns a key code into an order payload. The code is mapped
 * through KeyCodeTable and the matching stock record is looked up. The payload is a SecurityRange
 * wrapped in a type-21 RequestParam, whose fields are filled from parameterTable.
 * RequestDispatcher calls execute and then hands the request to the UI manager.
 */
package unnamed;

public class OrderRequest extends TradeRequest {
    /**
     * Row layout: mapped id, target page, target mode, extra id, extra value, action mode and
     * action id. Only ids 100 and 101 carry a non-zero extra id (1559) and a specific action id
     * (4413).
     */
    public static int[][] parameterTable = {new int[]{7130, 2812, RequestParam.DEFAULT_TARGET_MODE, 0, 0, RequestParam.DEFAULT_ACTION_MODE, RequestParam.DEFAULT_ACTION_ID}, new int[]{7030, 2812, RequestParam.DEFAULT_TARGET_MODE, 0, 0, RequestParam.DEFAULT_ACTION_MODE, RequestParam.DEFAULT_ACTION_ID}, new int[]{7131, 2811, RequestParam.DEFAULT_TARGET_MODE, 0, 0, RequestParam.DEFAULT_ACTION_MODE, RequestParam.DEFAULT_ACTION_ID}, new int[]{7031, 2811, RequestParam.DEFAULT_TARGET_MODE, 0, 0, RequestParam.DEFAULT_ACTION_MODE, RequestParam.DEFAULT_ACTION_ID}, new int[]{7134, 2811, RequestParam.DEFAULT_TARGET_MODE, 0, 0, RequestParam.DEFAULT_ACTION_MODE, RequestParam.DEFAULT_ACTION_ID}, new int[]{100, 2811, RequestParam.DEFAULT_TARGET_MODE, 1559, 0, RequestParam.DEFAULT_ACTION_MODE, 4413}, new int[]{101, 2811, RequestParam.DEFAULT_TARGET_MODE, 1559, 0, RequestParam.DEFAULT_ACTION_MODE, 4413}};
    private int code;
    private byte mode = -1;

    public OrderRequest(int requestType, int page, byte mode, int code) {
        super(requestType, page);
        this.mode = mode;
        this.code = code;
    }

    /**
     * Copies all six fields from the first row whose id matches. When no row matches, such as for
     * id 102, the parameter keeps the values it was constructed with.
     */
    private void applyParams(RequestParam requestParam, int id) {
        int index = -1;
        int length = parameterTable.length;
        int start = 0;
        while (true) {
            if (start >= length) {
                break;
            } else if (parameterTable[start][0] == id) {
                index = start;
                break;
            } else {
                start++;
            }
        }
        if (index != -1) {
            requestParam.targetPage = parameterTable[index][1];
            requestParam.targetMode = parameterTable[index][2];
            requestParam.extraId = parameterTable[index][3];
            requestParam.extraValue = parameterTable[index][4];
            requestParam.actionMode = parameterTable[index][5];
            requestParam.actionId = parameterTable[index][6];
        }
    }

    /**
     * Any mode other than 1 returns without setting a payload.
     */
    public void execute() {
        switch (this.mode) {
            case 1:
                // Example: code 65030 maps to 100. A code missing from the table maps to 0, and
                // the method returns before doing anything else.
                int mappedCode = KeyCodeTable.mapKeyCode(this.code);
                if (mappedCode != 0) {
                    LookedStockRecord lookup = StockInfoLookup.findStockInfo(mappedCode);
                    // When the stock lookup fails, the payload is left unset.
                    if (lookup == null) {
                        return;
                    }
                    if (lookup != null) {
                        // Type 21 is one of the payload types that RequestDispatcher.resolveCode
                        // reads as a SecurityInfo, and SecurityRange extends it.
                        RequestParam requestParam = new RequestParam(21, buildOrder(lookup, mappedCode));
                        applyParams(requestParam, mappedCode);
                        setPayload(requestParam);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Ids 100, 101 and 102 get a range starting at 1559 with an end of their own. For example, 100
     * gives (1559, 2813). Any other id, such as 7130, is stored with setIndex instead.
     */
    private SecurityRange buildOrder(LookedStockRecord info, int id) {
        SecurityRange r = new SecurityRange(info.code, info.name, info.field);
        switch (id) {
            case 100:
                r.setRange(1559, 2813);
                break;
            case 101:
                r.setRange(1559, 1277);
                break;
            case 102:
                r.setRange(1559, 1214);
                break;
            default:
                r.setIndex(id);
                break;
        }
        return r;
    }

    @Override
    public int getType() {
        return 7531;
    }
}
