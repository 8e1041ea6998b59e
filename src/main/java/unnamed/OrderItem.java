/*
 * Holds the label for one order row, read by OrderListAdapter.
 */
package unnamed;

public class OrderItem {
  private String label;
  
  public String getLabel() {
    return this.label;
  }
}
