/*
 * Holds a name and a value string, both set once in the constructor; ServerEntry and ServerGroup
 * build on it.
 */
package unnamed;

public class NameValuePair {
	protected String name;
	protected String value;
	
	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
	
	public String getName() {
		return name;
	}
}
