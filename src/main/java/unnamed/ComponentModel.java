/*
 * Base component model that wraps a RecordBase, copying its x value into width when one is set and
 * using its label as the component name; subclasses override getKind.
 */
package unnamed;

public abstract class ComponentModel extends BaseRecord {
    protected RecordBase model;
    protected final byte[] emptyBytes = new byte[0];
    protected String modelName = "EQComponentModel";
    
    public void setModel(RecordBase model) {
        // A null model is ignored, so the previous model and width stay in place.
        if (model != null) {
            width = model.getX();
            this.model = model;
        }
    }
    
    public String getName() {
        String name = null;
        if (model != null) {
            name = model.getLabel();
        }
        
        return name;
    }
    
    @Override
    public int getKind() {
        return 1000;
    }

}
