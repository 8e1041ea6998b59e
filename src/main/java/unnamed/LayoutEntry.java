/*
 * Id and name of the current layout element, reused by FunctionConfig across the layout XML.
 */
package unnamed;

class LayoutEntry {
	String layoutId;
	String layoutName;
	final FunctionConfig owner;

	LayoutEntry(FunctionConfig owner){
		this.owner = owner;
	}
}
