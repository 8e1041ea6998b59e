/*
 * Cached result that holds strings, string arrays, int arrays, ints and objects in hashtables
 * keyed by int, along with a count and a total. The constructor creates only intValues. Every
 * other getter returns null for a table that is null or empty. Keys are boxed to Integer on
 * lookup, so each table is expected to be keyed by Integer.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Iterator;

public class StringTable extends CachedResult{

	protected int count;
	protected boolean retainBytes;;
	protected int total;
	
	protected Hashtable stringArrays;
	protected Hashtable intArrays;
	protected Hashtable intValues;
	protected Hashtable objects;
	protected String text;
	protected String[] strings;
	protected byte[] bytes;

	public StringTable(boolean retainBytes) {
		this.retainBytes = retainBytes;
		this.intValues = new Hashtable();
	}

	public String[] getStrings() {
		return this.strings;
	}

	public String[] getStringArray(int key) {
		if (this.stringArrays != null && this.stringArrays.size() > 0) {
			Object value = this.stringArrays.get(key);
			if (value instanceof String[]) {
				return (String[])value;
			}
		}

		return null;
	}

	public int[] getIntArray(int key) {
		if (this.intArrays != null && this.intArrays.size() > 0) {
			Object value = this.intArrays.get(key);
			if (value instanceof int[]) {
				return (int[])value;
			}
		}

		return null;
	}

	public Object getObject(int key) {
		return this.objects != null && this.objects.size() > 0?this.objects.get(Integer.valueOf(key)):null;
	}

	/**
	 * Returns 0 both for a stored 0 and for a missing key; hasInt tells the two apart.
	 */
	public int getInt(int key) {
		if (this.intValues != null && this.intValues.size() > 0) {
			Object value = this.intValues.get(key);
			if (value instanceof Integer) {
				return ((Integer)value).intValue();
			}
		}

		return 0;
	}

	public boolean hasInt(int key) {
		return this.intValues != null?this.intValues.containsKey(Integer.valueOf(key)):false;
	}

	public int getCount() {
		return this.count;
	}

	public int getTotal() {
		return this.total;
	}
	

	 /**
	  * Every key must be an Integer or the cast fails. The order is the hashtable's iteration
	  * order, and the result is null when the table does not exist.
	  */
	 public int[] getKeysFromStringArrays()
	  {
	    if (this.stringArrays != null)
	    {
	      int keys[] = new int[this.stringArrays.size()];
	      Iterator iterator = this.stringArrays.keySet().iterator();
	      int i = 0;
	      while (iterator.hasNext())
	      {
	        keys[i] = ((Integer)iterator.next()).intValue();
	        i++;
	      }
	      return keys;
	    }
	    return null;
	  }
	

}
