/*
 * Holds a vector of Packet items with an index and a total; getItem returns null for positions
 * outside the vector, or when the vector is absent.
 */
package unnamed;

import java.util.Vector;

public class ItemList extends CachedResult {
	protected int index;
	protected Vector items;
	protected int total;

	public int getIndex() {
		return index;
	}

	public int getTotal() {
		return total;
	}

	public int getSize2() {
		return (items != null ? items.size() : 0);
	}

	public Packet getItem(final int index) {
		return (index >= 0 && index < getSize2() ? (Packet) items
				.elementAt(index) : null);
	}

}
