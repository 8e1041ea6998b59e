/*
 * Turns an input stream into a JsonValue tree; XmlMapper.parseWith uses it when one is supplied.
 */
package unnamed;

import java.io.InputStream;

public interface TreeParser {
	
	 JsonValue parse(InputStream source);

}
