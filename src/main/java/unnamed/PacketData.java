/*
 * Mutable holder for one packet's header numbers, payload bytes, text and a set of state flags,
 * each read and written only through its own getter and setter. No setter checks or links values,
 * so size, length and the payload array are stored independently of each other. Flags start with
 * ready true and locked and closed false; the other numbers and flags start at 0 or false, and the
 * object fields at null.
 */
package unnamed;

import java.util.Vector;

public class PacketData {
    int type;
    int size;
    /**
     * Raw Vector, so the types of its elements are not checked.
     */
    Vector items;
    
    int length;
    byte[] payload;
    String text;
    
	int status;
	boolean enabled;
	int mode;
	int level;
	boolean visible;
	boolean ready = true;
	boolean locked = false;
	boolean closed = false;
	
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public int getSize() {
        return size;
    }
    public void setSize(int size) {
        this.size = size;
    }
    public int getLength() {
    	return length;
    }
    public void setLength(int length) {
    	this.length = length;
    }
    /**
     * The array itself is returned and stored, not a copy, so writes through either reference show
     * up in this object.
     */
    public byte[] getPayload() {
    	return payload;
    }
    public void setPayload(byte[] payload) {
    	this.payload = payload;
    }
    public String getText() {
    	return text;
    }
    public void setText(String text) {
    	this.text = text;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public boolean isReady() {
		return ready;
	}
	public void setReady(boolean ready) {
		this.ready = ready;
	}
	public Vector getItems() {
		return items;
	}
	public void setItems(Vector items) {
		this.items = items;
	}
	public boolean isLocked() {
		return locked;
	}
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	public boolean isClosed() {
		return closed;
	}
	public void setClosed(boolean closed) {
		this.closed = closed;
	}
}
