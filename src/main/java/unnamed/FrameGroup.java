/*
 * One group of a FrameGroupTable, keeping short keys and int values in insertion order in a list
 * created on the first add. Lookups scan that list linearly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

class FrameGroup {
	private ArrayList entries;
	final FrameGroupTable owner;
	
	FrameGroup(FrameGroupTable owner) {
		this.owner = owner;
	}
	
	public void add(short key, int value) {
		if(entries == null) {
			entries = new ArrayList(7);
		}
		FrameEntry entry = new FrameEntry(owner, key, value);
		entries.add(entry);
	}
	
	/**
	 * Returns the first matching entry's value, so with duplicate keys the earliest added wins; 0
	 * means either no match or a stored 0.
	 */
	public int getValue(short key) {
	   if(entries != null) {
		  Iterator iterator = entries.iterator();
          while(true) {
              if (iterator.hasNext() == false) {
                  break;
              }
              FrameEntry entry = (FrameEntry) iterator.next();
              if (entry != null && entry.key == key) {
                  return entry.value;
              }
          }
          
	   }
		 return 0;
	}
	
	/**
	 * True when any entry holds this value; false on an empty group.
	 */
	public boolean contains(int value) {
		if(entries != null) {
			Iterator iterator = entries.iterator();
			while(true) {
			  if(iterator.hasNext() == false) {
			     break;
			  }
			  FrameEntry entry = (FrameEntry) iterator.next();
			  if(entry != null && entry.value == value) {
			     return true;
			  }
			}
	    }
		return false;
	}
	
}
