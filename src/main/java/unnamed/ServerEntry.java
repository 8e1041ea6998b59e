/*
 * Server entry that adds TCP and HTTP ports, priority, net type and attribute bit flags to a name
 * and value. Each is* method tests one flag bit. For example, attributes 0x30 make isEnabled and
 * isVisible true and leave isVip and isExperimental false. Other bits in attributes are kept but
 * no method here reads them.
 */
package unnamed;

public class ServerEntry extends NameValuePair {
	protected int tcpPort;
	protected int httpPort;
	protected int priority;
	protected int netType;
	protected int attributes;
	
	/**
	 * Each flag is a single distinct bit, so flags combine by OR and never overlap.
	 */
	public static final int ATTR_ENABLE = 0x10;
	public static final int ATTR_VISIBLE = 0x20;
	public static final int ATTR_VIP = 0x40;
	public static final int ATTR_EXPERIMENTAL = 0x80;
	
	public ServerEntry(int tcpPort, String name, String value, 
			    	int httpPort, int priority, int netType,
			    	int attributes) {
		super(name, value);
		this.tcpPort = tcpPort;
		this.httpPort = httpPort;
		this.priority = priority;
		this.netType = netType;
		this.attributes = attributes;
	}
	
	public int getTcpPort() {
		return tcpPort;
	}
	
	public int getHttpPort() {
		return httpPort;
	}
	
	public int getNetType() {
		return netType;
	}

	public int getAttributes() {
		return attributes;
	}
	
	public boolean isEnabled() {
		return (attributes & ATTR_ENABLE) == ATTR_ENABLE; 
	}

	public boolean isVisible() {
		return (attributes & ATTR_VISIBLE) == ATTR_VISIBLE;
	}

	public boolean isVip() {
		return (attributes & ATTR_VIP) == ATTR_VIP;
	}

	public boolean isExperimental() {
		return (attributes & ATTR_EXPERIMENTAL) == ATTR_EXPERIMENTAL;
	}
}
