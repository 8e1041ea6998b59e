/*
 * Enumerates the update kinds a curve refresh can be tagged with.
 */
package unnamed;

public enum CurveUpdateType
{
    FIRST_UPDATE,
    NO_UPDATE,
    TECH_FILTER,
    TECH_PRETREAT,
    UI_UPDATE;
    
    private CurveUpdateType() {}
}
