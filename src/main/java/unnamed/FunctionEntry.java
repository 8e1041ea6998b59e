/*
 * Attributes of the current function element, filled and reused by FunctionConfig while it parses
 * the layout XML.
 */
package unnamed;

class FunctionEntry {
	String name;
	int useId;
	String relativeId;
	final FunctionConfig owner;

	FunctionEntry(FunctionConfig owner){
		this.owner = owner;
	}
}
