/*
 * Callback reporting a chosen item index and, separately, that selection finished.
 */
package unnamed;

public interface ItemSelectionListener {
   void onComplete();
   
   void onSelect(int index);
}
