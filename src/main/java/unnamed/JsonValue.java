package unnamed;

import java.util.Hashtable;

/**
 * Base of the parsed XML/JSON results (ListResult, VectorResult): meta holds the values that
 * belong to the whole result, such as the root element's attributes or page data.
 */
public class JsonValue {
	public Hashtable meta;

	public void put(Object key, Object value) {
		// meta is created on the first put, so a result without metadata keeps it null.
		if (meta == null) {
			meta = new Hashtable();
		}
		meta.put(key, value);
	}
}
