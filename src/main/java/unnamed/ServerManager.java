/*
 * Builds and walks an ordered list of candidate servers to connect to. loadConfig parses server
 * entries from an XML file into one list per net value. loadDynamicAddr adds a single server saved
 * in shared preferences for the current network and operator. buildServerList then joins these
 * lists in an order chosen by networkType and operatorType. Callers run loadConfig, then init or
 * reset, then getNextServer to read the current candidate and removeServer to move past it;
 * serverIndex is the shared cursor, and init and reset set it back to 0.
 */
package unnamed;

import android.content.Context;
import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ServerManager {
    /**
     * Holds at most one entry, the saved dynamic server, and loadDynamicAddr refills it; the
     * ordering refers to it as type 5.
     */
    private ObjectList dynamicServers = new ObjectList();
	/**
	 * Ordered result of buildServerList; getNextServer reads it at serverIndex.
	 */
	private ObjectList serverList = new ObjectList();
    /**
     * Servers from the XML whose net attribute is 1; the next three fields hold net 2, 3 and 4 in
     * the same way.
     */
    private ObjectList typeOneServers = new ObjectList();
    private ObjectList typeTwoServers = new ObjectList();
    private ObjectList typeThreeServers = new ObjectList();
    private ObjectList typeFourServers = new ObjectList();
    /**
     * Servers whose net is 0 or any value outside 1 to 4.
     */
    private ObjectList defaultServers = new ObjectList();
    
    /**
     * Together with operatorType, this chooses both the ordering in buildServerList and the
     * preferences name in getSavedAddrName.
     */
    private int networkType;
    private int operatorType;
    /**
     * Position in serverList of the current candidate; only removeServer advances it.
     */
    private int serverIndex;
    
    /**
     * Stream of the local address file; the bundled list is read at the end of loadConfig only
     * while this field is null.
     */
    private InputStream configStream;
    private InputStream addressStream;
    private Context context;

	public void loadConfig(Context context) {
    	this.context = context;
        AppLog.logError("ServerManager", "loadConfig: networkType=" + networkType + ", operatorType=" + operatorType);
        
        try {
            // With an app frame and an activity present, the file is looked up in the context's
            // files directory; with a frame but no activity nothing is opened here, so the bundled
            // list is used.
            if (AppComponentHolder.getAppFrame() != null) {
                BaseUiManager activity = AppFacade.getActivity();
                if (activity != null) {
                    File configFile = context.getFileStreamPath("address_ip_port_for.xml");
                    if (configFile.exists()) {
                        configStream = context.openFileInput("address_ip_port_for.xml");
                        parseAddrXml(configStream);
                    }
                }
            } else {
                // Without an app frame, the file's existence is checked at a fixed absolute
                // files-directory path, but the file is still opened by name through
                // openFileInput.
                String path = File.separator + "data" + File.separator
                        + "data" + File.separator + "com.evtanix.plat.android"
                        + File.separator + "files" + File.separator
                        + "address_ip_port_for.xml";
                File configFile = new File(path);
                if (configFile.exists()) {
                    configStream = context.openFileInput("address_ip_port_for.xml");
                    parseAddrXml(configStream);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (configStream != null) {
                    configStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // A non-null configStream means a local file was opened and parsed, so the bundled list is
        // skipped.
        if (!"".equals(configStream) && configStream != null) {
            return;
        }

        // no local override file was read, fall back to the bundled address list
        addressStream = FileCacheUtil.openCacheInput(context, "address.xml");
        parseAddrXml(addressStream);
    }
	
	/**
	 * Maps network and operator to the name under which the dynamic server is saved, and only
	 * networkType 2 looks at the operator: (2, 2) gives "unicom_server", while (1, 2) or (2, 7)
	 * gives "unknown_server".
	 */
	private String getSavedAddrName(int networkType, int operatorType) {
		StringBuffer sb = new StringBuffer();
		
		switch(networkType) {
		case 0:
		case 1:
			sb.append("unknown_server");
			break;
		case 2:
			if (operatorType == 1)
				sb.append("cmcc_server");
			else if (operatorType == 2)
				sb.append("unicom_server");
			else if (operatorType == 3)
				sb.append("tele_server");
			else
				sb.append("unknown_server");
			break;
		default:
			sb.append("unknown_server");
			break;
		}

		AppLog.logError("ServerManager", "getAddrSavedName: netType=" + networkType 
				+ ",opType=" + operatorType + "," + sb.toString());
		return sb.toString();
	}

	/**
	 * Rebuilds dynamicServers from one saved block of newline-separated key=value lines in the
	 * format saveDynamicAddr writes, producing at most one server.
	 */
	private void loadDynamicAddr() {
	    if (context != null) {
	        if (dynamicServers == null) {
                dynamicServers = new ObjectList();
            }
            // The list is cleared first, so a missing or empty saved value leaves no dynamic
            // server at all.
            dynamicServers.clear();

	        String content = SharedPrefsHelper.getString(context, "_sp_dynamic_server_address",
	                getSavedAddrName(networkType, operatorType));
	        if (content != null && content.length() > 0) {
	            String[] attrArray1 = content.split("\n");
	            if (attrArray1 == null || attrArray1.length <= 0) {
	                return;
	            }
	            int attrCount = attrArray1.length;
	            String name = null;
	            String ip = null;
	            // These defaults apply to any key missing from the text: TCP 9528, HTTP 80,
	            // enabled, visible, not vip, net 0.
	            int tcpPort = 9528;
	            int httpPort = 80;
	            boolean enabled = true;
	            boolean visible = true;
	            boolean vip = false;
	            int net = 0;
	            for (int i = 0; i < attrCount; i++) {
	                if (attrArray1[i] != null && attrArray1[i].length() > 0) {
	                    // A line must split into exactly two parts: "name=alpha" passes, while
	                    // "name=" splits into one part and "a=b=c" into three, and both of those
	                    // are skipped.
	                    String[] attrArray2 = attrArray1[i].split("=");
	                    if (attrArray2 == null || attrArray2.length != 2) {
	                        continue;
	                    }
	                    // A repeated key overwrites the earlier value, and unknown keys are
	                    // ignored.
	                    if (attrArray2[0].equals("name")) {
	                        name = attrArray2[1];
	                    } else if (attrArray2[0].equals("ip")) {
	                        ip = attrArray2[1];
	                    } else if (attrArray2[0].equals("tcp_port")) {
	                        String value = attrArray2[1];
	                        // A non-numeric port makes Integer.parseInt throw
	                        // NumberFormatException, and this method does not catch it.
	                        tcpPort = (value == null ? 9528 : Integer.parseInt(value));
	                    } else if (attrArray2[0].equals("http_port")) {
	                        String value = attrArray2[1];
	                        httpPort = (value == null ? 80 : Integer.parseInt(value));
	                    } else if (attrArray2[0].equals("enable")) {
	                        String value = attrArray2[1];
	                        enabled = (value == null ? true : Boolean.parseBoolean(value));
	                    } else if (attrArray2[0].equals("visible")) {
	                        String value = attrArray2[1];
	                        visible = (value == null ? true : Boolean.parseBoolean(value));
	                    } else if (attrArray2[0].equals("vip")) {
	                        String value = attrArray2[1];
	                        vip = (value == null ? false : Boolean.parseBoolean(value));
	                    } else if (attrArray2[0].equals("net")) {
	                        String value = attrArray2[1];
	                        net = (value == null ? 0 : Integer.parseInt(value));
	                    }
	                }
	            }
	            // The server is built even if name or ip never appeared, in which case those stay
	            // null.
	            ServerAddress server = new ServerAddress(name, ip, tcpPort, httpPort, enabled, visible, vip, net);
			    AppLog.logError("ServerManager", "parseAndInitDynamicAddr: " + server.toString());
			    dynamicServers.add(server);
			}
		}
	}
    
	/**
	 * Saves a server only when its net type is 4 and addr is non-null, writing addr as the ip. net
	 * is opType on network 2 and 0 otherwise: netType 2 with opType 3 saves net=3 under
	 * "tele_server", and netType 1 saves net=0 under "unknown_server". The lines use the same keys
	 * that loadDynamicAddr reads back.
	 */
	public void saveDynamicAddr(ServerAddress server, String addr, int netType, int opType) {
		if (server != null && server.getNetType() == 4 && addr != null) {
		    int net = (netType == 2 ? opType : 0);
		    StringBuffer strBuffer = new StringBuffer();
		    strBuffer.append("name=").append(server.getName()).append("\n")
		             .append("ip=").append(addr).append("\n")
		             .append("tcp_port=").append(server.getTcpPort()).append("\n")
		             .append("http_port=").append(server.getHttpPort()).append("\n")
		             .append("enable=").append(server.isEnabled()).append("\n")
		             .append("visible=").append(server.isVisible()).append("\n")
		             .append("vip=").append(server.isVip()).append("\n")
		             .append("net=").append(net);
		    SharedPrefsHelper.putString(context, "_sp_dynamic_server_address",
		            getSavedAddrName(netType, opType), strBuffer.toString());
		    AppLog.logError("ServerManager", "savePropertiesAddr: content="
		            + strBuffer.toString());
		}
	}

	/**
	 * Walks the document with a pull parser until END_DOCUMENT (value 1). Each server start tag
	 * becomes a ServerAddress, using the same defaults as the saved dynamic format, and is filed
	 * by its net attribute.
	 */
	private void parseAddrXml(InputStream inputStream) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != 1) {
                // getName is null for text and other non-tag events, and "server".equals handles
                // that null.
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        if ("server".equals(nodeName)) {
                            String name = parser.getAttributeValue(null, "name");
                            String ip = parser.getAttributeValue(null, "ip");
                            String value = parser.getAttributeValue(null, "tcp_port");
                            // Missing attributes take their defaults; a non-numeric port or net
                            // throws an exception that is caught below and ends the parse.
                            int tcpPort = value == null ? 9528 : Integer.parseInt(value);
                            value = parser.getAttributeValue(null, "http_port");
                            int httpPort = value == null ? 80 : Integer.parseInt(value);
                            value = parser.getAttributeValue(null, "enable");
                            boolean enabled = value == null ? true : Boolean.parseBoolean(value);
                            value = parser.getAttributeValue(null, "visible");
                            boolean visible = value == null ? true : Boolean.parseBoolean(value);
                            value = parser.getAttributeValue(null, "vip");
                            boolean vip = value == null ? false : Boolean.parseBoolean(value);
                            value = parser.getAttributeValue(null, "net");
                            int net = value == null ? 0 : Integer.parseInt(value);
                            ServerAddress server = new ServerAddress(name, ip, tcpPort, httpPort, enabled,
                                    visible, vip, net);
                            AppLog.logInfo("ServerManager", "parseStaticAddr: " + server.toString());
                            addServerByType(net, server);
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed here in every case, so callers must not read it afterwards.
                inputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Net values 1 to 4 go to their own lists; 0 and any other value, such as 7, go to
     * defaultServers.
     */
    private void addServerByType(int net, ServerAddress server) {
        switch (net) {
            case 1: {
                typeOneServers.add(server);
                break;
            }
            case 2: {
                typeTwoServers.add(server);
                break;
            }
            case 3: {
                typeThreeServers.add(server);
                break;
            }
            case 4: {
                typeFourServers.add(server);
                break;
            }
            case 0:
            default: {
                defaultServers.add(server);
                break;
            }
        }
    }

    /**
     * Unconditionally sets the cursor to 0 and rebuilds both the dynamic entry and the ordered
     * list for the given network.
     */
    public void init(int networkType, int operatorType) {
        serverIndex = 0;
        this.networkType = networkType;
        this.operatorType = operatorType;
        loadDynamicAddr();
        buildServerList();
    }
    
    public void reset(int networkType, int operatorType) {
        AppLog.logVerbose("ServerManager", "reset: this.networkType=" + this.networkType 
                + ",this.operatorType=" + this.operatorType + ",networkType=" + networkType 
                + ",operatorType=" + operatorType);
        
        // changed is false only when the network is the same and, on network 2, the operator is
        // also the same: (2,1) to (2,3) rebuilds, (1,1) to (1,3) does not, and (2,1) to (1,1)
        // rebuilds.
        boolean changed = !(networkType == this.networkType && ((networkType == 2 
                && this.operatorType == operatorType) || this.networkType != 2));
        
        // The cursor goes back to 0 even when nothing changed, so the same list is retried from
        // its first server.
        serverIndex = 0;
        this.networkType = networkType;
        this.operatorType = operatorType;
        
        if (changed) {
            loadDynamicAddr();
            buildServerList();
            logServerList();
        } else {
            logServerList();
        }
    }

    /**
     * Logs each entry by index, or the reason the list is empty.
     */
    private void logServerList() {
        if (serverList != null && serverList.size() > 0) {
            for (int i = 0; i < serverList.size(); i++) {
                if (serverList.getOrNull(i) != null) {
                    AppLog.logError("ServerManager", i + ":" + serverList.getOrNull(i).toString());
                } else {
                    AppLog.logError("ServerManager", i + ":null");
                }
            }
        } else if (serverList == null) {
            AppLog.logError("ServerManager", "serverList==null");
        } else if (serverList.size() == 0) {
            AppLog.logError("ServerManager", "serverList.size() == 0");
        }
    }

    /**
     * Joins the per-type lists in priority order; type 4 always comes first and type 5 is the
     * dynamic server. On networks other than 0 and 1, operators 1 to 3 move their own type just
     * behind type 4: operator 2 gives 4, 2, 5, 1, 3, while an unknown operator gives 4, 5, 1, 2,
     * 3.
     */
    private void buildServerList() {
        if (serverList == null) {
            serverList = new ObjectList();
        }
        // Cleared first so that repeated builds do not stack entries.
        serverList.clear();

        switch (networkType) {
        default: {
            if (operatorType == 1) {
                addServersOfType(4);
                addServersOfType(1);
                addServersOfType(5);
                addServersOfType(2);
                addServersOfType(3);
            } else if (operatorType == 2) {
                addServersOfType(4);
                addServersOfType(2);
                addServersOfType(5);
                addServersOfType(1);
                addServersOfType(3);
            } else if (operatorType == 3) {
                addServersOfType(4);
                addServersOfType(3);
                addServersOfType(5);
                addServersOfType(1);
                addServersOfType(2);
            } else {
                addServersOfType(4);
                addServersOfType(5);
                addServersOfType(1);
                addServersOfType(2);
                addServersOfType(3);
            }
        }
            break;
        case 0:
        // Networks 0 and 1 ignore the operator and use the same order as an unknown operator.
        case 1: {
            addServersOfType(4);
            addServersOfType(5);
            addServersOfType(1);
            addServersOfType(2);
            addServersOfType(3);
        }
            break;
        }
    }
    
    /**
     * Appends every element of that type's list in order; unknown types and empty lists add
     * nothing.
     */
    private void addServersOfType(int type) {
        ObjectList list = getServersOfType(type);
        if (list == null || list.size() <= 0) {
            return;
        }

        int size = list.size();
        for (int i = 0; i < size; i++) {
            serverList.add(list.getOrNull(i));
        }
    }

    /**
     * Type 5 maps to dynamicServers, and any value outside 0 to 5 yields null.
     */
    private ObjectList getServersOfType(int type) {
        ObjectList list;
        switch (type) {
        case 0:
            list = defaultServers;
            break;
        case 1:
            list = typeOneServers;
            break;
        case 2:
            list = typeTwoServers;
            break;
        case 3:
            list = typeThreeServers;
            break;
        case 4:
            list = typeFourServers;
            break;
        case 5:
            list = dynamicServers;
            break;
        default:
            list = null;
            break;
        }

        return list;
    }
    
    /**
     * Returns the server at the cursor without moving it; callers use removeServer to move on to
     * the next one.
     */
    public ServerAddress getNextServer() {
        if (serverList != null) {
            AppLog.logError("ServerManager", "serverIndex=" + serverIndex + ",size=" + serverList.size());
        } else {
            AppLog.logError("ServerManager", "serverList == null");
        }
        
        // An empty list is rebuilt first, and the read below then uses the current cursor.
        if (serverList == null || serverList.size() <= 0) {
            loadDynamicAddr();
            buildServerList();
        } else if (serverIndex < 0 || serverIndex >= serverList.size()) {
            return null;
        }
        
        if (serverList.getOrNull(serverIndex) != null) {
            AppLog.logError("ServerManager", "getNextServer: serverIndex="
                    + serverIndex + ":" + ((ServerAddress) serverList.getOrNull(serverIndex)).toString());
        } else {
            AppLog.logError("ServerManager", "getNextServer: serverIndex="
                    + serverIndex + ": null" );
        }
        
        return (ServerAddress) serverList.getOrNull(serverIndex);
    }

    /**
     * Advances the cursor past the current server; nothing is taken out of serverList, so reset
     * can walk the same list again.
     */
    public void removeServer() {
        AppLog.logError("ServerManager", "removeServer: serverIndex="
                + serverIndex);
        serverIndex++;
    }
	
	/**
	 * Returns the live list itself, so changes a caller makes affect later getNextServer calls.
	 */
	public ObjectList getServerList() {
		return serverList;
	}
	
}
