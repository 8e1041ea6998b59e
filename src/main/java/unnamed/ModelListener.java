/*
 * Called by IndicatorModel whenever its shown and hidden indicator lists change.
 */
package unnamed;

public interface ModelListener {
    void onModelListChanged();

}
