package unnamed;

/**
 * Payload value (type 31) of a screening request: the list type (4961..4965) and the code of the
 * chosen item (days code 10..5, or indicator code 10..12).
 */
public class SelectStockParam {
    private int selectId;
    private int modelId;

    /**
     * selectId is the list type and modelId the chosen item's code.
     */
    public SelectStockParam(int selectId, int modelId) {
        this.selectId = selectId;
        this.modelId = modelId;
    }

    public int getSelectId() {
        return selectId;
    }

    public int getModelId() {
        return modelId;
    }
}
