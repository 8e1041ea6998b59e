/*
 * Cached result with a count and three hashtables, plus a version field that has a setter but no
 * getter.
 */
package unnamed;

import java.util.Hashtable;

public class NumericTable extends CachedResult{
	protected int count;
	
	protected Hashtable values;
	
	protected Hashtable names;
	
	protected Hashtable indexes;
	
	private int version;
	  public void setVersion(int version) {
		this.version = version;
	}
}
