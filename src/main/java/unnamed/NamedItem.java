/*
 * Cached result holding a kind fixed at construction, plus a name, a string value and a level,
 * exposed through getters.
 */
package unnamed;

/**
 * 命名字符串项。
 *
 */
public class NamedItem extends CachedResult{
	
	protected int level;
	protected int kind;
	protected String name;
	protected String value;
	
	
	public NamedItem(int kind) {
	    this.kind = kind;
	  }

	  public String getName()
	  {
	    return this.name;
	  }

	  public String getValue() {
	    return this.value;
	  }

	  public int getLevel() {
	    return this.level;
	  }
	

}
