/*
 * Cached result that keeps double arrays and objects in hashtables keyed by int, plus a length, a
 * column count and raw bytes. putDoubles grows or overwrites an array already stored under a key,
 * and putObject stores any non-null object under a positive key. The constructor creates only
 * presentKeys. The getters treat a null or empty table as holding no value.
 */
package unnamed;

import java.util.Hashtable;

/**
 * 一般存一些 double 数组。
 *
 */
public class DoubleTable extends CachedResult{
	protected int length;
	protected byte[] data;
	protected Hashtable presentKeys;
	protected Hashtable doubleValues;
	protected Hashtable objectValues;
	protected boolean retainValues;
	protected int columns;
	
	public DoubleTable(boolean retainValues) {
		this.retainValues = retainValues;
		this.presentKeys = new Hashtable();
	}

	/**
	 * The int key is boxed to Integer for the lookup; anything other than a double[] counts as
	 * absent.
	 */
	public double[] getDoubles(int key) {
		if (this.doubleValues != null && this.doubleValues.size() > 0) {
			Object value = this.doubleValues.get(key);
			if (value instanceof double[]) {
				return (double[])value;
			}
		}

		return null;
	}

	public Object getObject(int key) {
		return this.objectValues != null && this.objectValues.size() > 0?this.objectValues.get(Integer.valueOf(key)):null;
	}

	/**
	 * Push data: an increment to the table already held, not a full answer.
	 */
	public boolean isIncremental() {
		return this.retainValues;
	}

	public int getColumns() {
		return this.columns;
	}

	public int getLength() {
		return this.length;
	}

	public boolean hasKey(int key) {
		return this.presentKeys != null?this.presentKeys.containsKey(Integer.valueOf(key)):false;
	}

	/**
	 * Works only on a double[] already stored under key, and only when offset is at most its
	 * length; otherwise it returns false.
	 */
	public synchronized boolean putDoubles(int key, double[] values, int offset, int count) {
		if (offset >= 0 || count > 0) {
			double[] current = this.getDoubles(key);
			if (current instanceof double[]) {
				double[] target = (double[])current;
				if (offset <= target.length) {
					int end = offset + count;
					// Growing case: with length 3, offset 2, count 3 and values {7}, the new array
					// holds t0, t1, 7 and then -2147483648 twice.
					if (end > target.length) {
						// 扩容，缺少的值用 -2147483648 填充
						double[] grown = new double[end];
						System.arraycopy(target, 0, grown, 0, offset);

						for (int index = 0; index < count; ++index) {
							if (values != null && index < values.length) {
								grown[offset++] = values[index];
							} else {
								grown[offset++] = -2.147483648E9D;
							}
						}

						this.doubleValues.put(key, grown);
						target = grown;
					} else {
						// In-place case: copies min(values.length, count) values from offset, and
						// null values fail.
						if (values == null) {
							return false;
						}

						int copyCount = Math.min(values.length, count);

						for(int index = 0; index < copyCount; ++offset) {
							target[offset] = values[index];
							++index;
						}
					}

					// length follows the last array written, not a total over all keys.
					this.length = target.length;
					return true;
				}
			}
		}

		return false;
	}

	public synchronized boolean putObject(int key, Object value) {
		// Keys of zero or less and null values are refused.
		if (key <= 0 || value == null) {
			return false;
		}
		this.objectValues.put(key, value);
		return true;
	}

	 public byte[] getData() {
		return this.data;
	}
	
}
