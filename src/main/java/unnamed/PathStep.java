/*
 * Records a repeated tag name and the tag of the element that contains it.
 */
package unnamed;

class PathStep {
	String tag;
	String parent;

	PathStep(String tag, String parent) {
		this.tag = tag;
		this.parent = parent;
	}

	
}
