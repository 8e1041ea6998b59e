/*
 * Component model that treats its record as a RecordItem, exposes that item's name and short code,
 * and reports kind 1019 instead of the base 1000.
 */
package unnamed;

public class DataComponentModel extends ComponentModel {
    @Override
    public void setModel(RecordBase model) {
        super.setModel(model);
        if (model != null && model.getNodeType() == 4006
                && ((RecordItem) model).getCategory() == 7) {
        }
    }
    
    public String getDisplayText() {
        String text = null;
        if (model != null) {
            // The cast assumes any model set here is a RecordItem; any other RecordBase makes this
            // throw ClassCastException.
            text = ((RecordItem) model).getName();
        }
        
        return text;
    }
    
    public int getDisplayCode() {
        int code = 0;
        if (model != null) {
            code = ((RecordItem) model).getShortCode();
        }
        
        return code;
    }
    
    @Override
    public int getKind() {
        return 1019;
    }
}
