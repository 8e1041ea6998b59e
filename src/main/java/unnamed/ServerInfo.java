/*
 * Describes one server entry, set only through the full constructor since no setters exist. Its
 * fields are a name, an address, TCP and HTTP ports, enable, visible and secure flags, a priority
 * and a forValue string. The no-argument constructor leaves strings null, numbers 0 and flags
 * false, and such an instance stays that way.
 */
package unnamed;

public class ServerInfo
{
	private String name;
	private String ip;
	private int tcpPort;
	private int httpPort;
	private boolean enable;
	private boolean visible;
	private boolean secure;
	private int priority;
	private String forValue;

	public String getName()
	{
		return name;
	}

	public String getIp()
	{
		return ip;
	}

	public boolean isEnable()
	{
		return enable;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public String getForValue()
	{
		return forValue;
	}

	public int getTcpPort()
	{
		return tcpPort;
	}

	public int getHttpPort()
	{
		return httpPort;
	}

	public boolean isSecure()
	{
		return secure;
	}

	public int getPriority()
	{
		return priority;
	}

	public ServerInfo(String name, String ip, int tcpPort, int httpPort,
			boolean enable, boolean visible, boolean secure, int priority,
			String forValue)
	{
		super();
		this.name = name;
		this.ip = ip;
		this.tcpPort = tcpPort;
		this.httpPort = httpPort;
		this.enable = enable;
		this.visible = visible;
		this.secure = secure;
		this.priority = priority;
		this.forValue = forValue;
	}

	public ServerInfo()
	{
	}

	/**
	 * Gives a header line and one line per field, but leaves out secure and priority.
	 */
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("Server Info: \n");
		buffer.append("name = ").append(name).append("\n");
		buffer.append("ip = ").append(ip).append("\n");
		buffer.append("enable = ").append(enable).append("\n");
		buffer.append("visible = ").append(visible).append("\n");
		buffer.append("tcpPort = ").append(tcpPort).append("\n");
		buffer.append("httpport = ").append(httpPort).append("\n");
		buffer.append("forValue = ").append(forValue);
		return buffer.toString();
	}
}
