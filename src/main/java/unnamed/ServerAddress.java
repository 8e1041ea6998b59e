package unnamed;

/**
 * One quote server entry of address.xml (or of the saved dynamic server): name, ip, tcp and http
 * ports, flags and the network type it belongs to (4 = DNS name).
 */
public class ServerAddress {
	private String name;
	private String ip;
	private int tcpPort;
	private int httpPort;
	private boolean enabled;
	private boolean visible;
	private boolean vip;
	private int netType;

	/**
	 * Values are stored as given; ports and netType are not checked.
	 */
	public ServerAddress(String name, String ip, int tcpPort, int httpPort,
			boolean enabled, boolean visible, boolean vip, int netType) {
		this.name = name;
		this.ip = ip;
		this.tcpPort = tcpPort;
		this.httpPort = httpPort;
		this.enabled = enabled;
		this.visible = visible;
		this.vip = vip;
		this.netType = netType;
	}

	public String getName() {
		return name;
	}

	public String getIp() {
		return ip;
	}

	public int getTcpPort() {
		return tcpPort;
	}

	public int getHttpPort() {
		return httpPort;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isVip() {
		return vip;
	}

	public int getNetType() {
		return netType;
	}

	/**
	 * Leaves out the enabled, visible and vip flags, so entries that differ only in those print
	 * the same.
	 */
	public String toString() {
		return "name=" + name + ", ip=" + ip + ", tcp_port=" + tcpPort
				+ ", http_port=" + httpPort + ", net=" + netType;
	}
}
