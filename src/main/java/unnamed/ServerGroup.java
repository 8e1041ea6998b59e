/*
 * Named group that collects ServerEntry objects in the order they are added, keeps duplicates, and
 * hands them out through an iterator.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public class ServerGroup extends NameValuePair {
	protected ArrayList entries = new ArrayList();
	
	public ServerGroup(String name, String value) {
		super(name, value);
	}
	
	public void addEntry(ServerEntry entry) {
		entries.add(entry);
	}
	
	public Iterator entryIterator() {
		return entries.iterator();
	}
}
