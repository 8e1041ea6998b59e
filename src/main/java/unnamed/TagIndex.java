/*
 * Maps a key to an index through indexMap, then maps that index to an object.
 */
package unnamed;

import java.util.Hashtable;

/**
 * 标签索引
 *
 */
public class TagIndex {
	/**
	 * 编号
	 */
	protected int tag;
	protected Hashtable indexMap;
	protected Hashtable objects;

	protected TagIndex() {
	}


	public Object getValue(int key)
	{
		// A key missing from indexMap maps to index 0, so it gets the object stored under 0, if
		// there is one.
		return objects != null && objects.size() > 0?objects.get(Integer.valueOf(lookupIndex(key))):null;
	}
	

	public int lookupIndex(int key) {
		if (indexMap != null && indexMap.size() > 0) {
			Object index = indexMap.get(key);
			if (index != null) {
				return ((Integer)index).intValue();
			}
		}

		return 0;
	}
}
