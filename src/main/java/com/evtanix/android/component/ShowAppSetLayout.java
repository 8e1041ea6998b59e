/*
 * Runs a settings page for choosing a server from a list read out of an XML file. onFinishInflate
 * calls loadConfig, which parses the bundled asset with parseXml only when no file of that name
 * exists yet in the app's files directory; otherwise it returns null and the page works with an
 * empty server list. The ip of each server fills a spinner, with one empty entry in front, and the
 * spinner's selection listener is given this layout. The listener and other callers use the static
 * accessors to read the servers and set currentServer. writeIpPortForXml later serializes
 * currentServer as the only server element of a private file.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import unnamed.AppSetSelectionListener;
import unnamed.PageComponent;
import unnamed.ServerInfo;
import unnamed.TypedPayload;

//服务器地址设置页面
public class ShowAppSetLayout extends LinearLayout implements View.OnClickListener, PageComponent {

    /**
     * Set only in onFinishInflate, so writeIpPortForXml must not be called before the view has
     * finished inflating.
     */
    private Context context;

    /**
     * Rebuilt at each START_DOCUMENT event, and parseXml returns this same list object, so after
     * loading, servers and parsedServers refer to one list.
     */
    private ArrayList parsedServers;
    /**
     * Never null once onFinishInflate has run: a null from loadConfig becomes an empty list.
     */
    private ArrayList servers;

    /**
     * Starts as a default ServerInfo until setCurrentServer replaces it; its fields are exactly
     * what writeXml writes out.
     */
    private ServerInfo currentServer = new ServerInfo();

    /**
     * Static, so every instance shares one list, and each inflation replaces it. Index 0 is "" and
     * index i+1 holds servers.get(i).getIp().
     */
    private static ArrayList ipNames;

    /**
     * Used both as the asset name to parse and as the name checked for in the files directory.
     */
    public final static String STR_IP_PORT_FOR = "ip_port_for.xml";

    /**
     * Priority given to a server whose "net" attribute is missing.
     */
    public final static int NET_TYPE_UNKNOW = 0x00;

    private Spinner ipSpinner;
    private ArrayAdapter spinnerAdapter;

    private TextView netStateView;
    private TextView netTypeView;

    public ShowAppSetLayout(Context paramContext) {
        super(paramContext);
    }

    public ShowAppSetLayout(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    /**
     * Returns null in two cases: when the file already exists in the files directory, and when the
     * asset cannot be opened (FileNotFoundException). Any other IOException from open propagates
     * to the caller.
     */
    public ArrayList loadConfig(Context paramContext) throws IOException {
        ArrayList localArrayList = null;
        InputStream is;
        try {
            // The path is built only for the existence check; the content itself is never read
            // from this location.
            String str = paramContext.getFilesDir().getPath() + File.separator + STR_IP_PORT_FOR;
            File flie = new File(str);
            boolean exist = flie.exists();
            if (exist) {
                // 本地已存在该文件时不读取配置
                is = null;
            } else {
                is = paramContext.getAssets().open(STR_IP_PORT_FOR);
            }
            if (is != null) {
                localArrayList = parseXml(is);
            }

        } catch (FileNotFoundException e) {
            // The exception comes from open, so localArrayList is still null when it is returned
            // here.
            e.printStackTrace();
            return localArrayList;
        }
        try {
            // parseXml already closes the stream in its finally block, so this close only repeats
            // that step.
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return localArrayList;
    }

    /**
     * 解析xml配置文件中的服务器IP和端口
     *
     * @param is 配置文件的流
     * @return ArrayList<ServerInfo>格式化结果
     */
    public ArrayList parseXml(InputStream is) {
        // Returns null only for a null stream. Otherwise it returns parsedServers, so if parsing
        // fails midway, the entries added before the failure are kept.
        ArrayList addressInfo = null;
        ServerInfo info = null;
        if (is != null) {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(is, "UTF-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String nodeName = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            // Each document starts a fresh list, so repeated parses do not
                            // accumulate entries.
                            parsedServers = new ArrayList();
                            break;
                        case XmlPullParser.START_TAG:
                            // 进入一个元素节点，读element属性值
                            if ("server".equals(nodeName)) {
                                String name = parser.getAttributeValue(null, "name");
                                String ip = parser.getAttributeValue(null, "ip");
                                String tcpPort = parser.getAttributeValue(null, "tcp_port");
                                // A missing tcp_port defaults to 9528 and a missing http_port to
                                // 80. A non-numeric value throws NumberFormatException, which the
                                // generic catch handles, ending the parse with the servers read so
                                // far.
                                int itcpPort = (tcpPort == null) ? 9528 : Integer.parseInt(tcpPort);
                                String httpPort = parser.getAttributeValue(null, "http_port");
                                int ihttpPort = (httpPort == null) ? 80 : Integer.parseInt(httpPort);
                                String enable = parser.getAttributeValue(null, "enable");
                                // Boolean.parseBoolean is true only for "true" in any case, so
                                // enable="yes" reads as false, while an absent attribute reads as
                                // true.
                                boolean ienable = (enable == null) ? true : (Boolean.parseBoolean(enable));
                                String visible = parser.getAttributeValue(null, "visible");
                                boolean ivisible = (visible == null) ? true : (Boolean.parseBoolean(visible));
                                String vip = parser.getAttributeValue(null, "vip");
                                boolean ivip = (vip == null) ? false : (Boolean.parseBoolean(vip));
                                String stringPriority = parser.getAttributeValue(null, "net");
                                // The "net" attribute becomes the priority, the same value that
                                // writeXml writes back from getPriority.
                                int priority = (stringPriority == null ? NET_TYPE_UNKNOW : Integer.parseInt(stringPriority));
                                String forValue = parser.getAttributeValue(null, "forValue");
                                // Example: a server element with only a name attribute gives that
                                // name, a null ip, tcp 9528, http 80, enabled, visible, not vip,
                                // priority 0 and a null forValue.
                                info = new ServerInfo(name, ip, itcpPort, ihttpPort, ienable, ivisible, ivip, priority, forValue);
                                parsedServers.add(info);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        default:
                            break;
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
                // The stream is closed on every path, so the caller must not read from it again.
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            addressInfo = parsedServers;
        }
        return addressInfo;
    }

    /**
     * 将指定的流写入一个xml文件
     *
     * @param os address_ip_port_for.xml配置文件的流
     */
    private void writeXml(OutputStream os) {
        // Writes one address root holding a single server element built from currentServer. Every
        // exception is printed and swallowed, so the caller gets no signal when the write fails.
        try {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(os, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "address");
            serializer.startTag(null, "server");
            serializer.attribute(null, "name", currentServer.getName());
            serializer.attribute(null, "ip", currentServer.getIp());
            serializer.attribute(null, "tcp_port", String.valueOf(currentServer.getTcpPort()));
            serializer.attribute(null, "http_port", String.valueOf(currentServer.getHttpPort()));
            serializer.attribute(null, "enable", String.valueOf(currentServer.isEnable()));
            serializer.attribute(null, "visible", String.valueOf(currentServer.isVisible()));
            // The vip attribute comes from isSecure, matching the field that parseXml fills from
            // "vip".
            serializer.attribute(null, "vip", String.valueOf(currentServer.isSecure()));
            serializer.attribute(null, "net", String.valueOf(currentServer.getPriority()));
            serializer.attribute(null, "forValue", currentServer.getForValue());
            serializer.endTag(null, "server");
            serializer.endTag(null, "address");
            serializer.endDocument();
            // Flushes before closing so the serializer's buffered output reaches the file.
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.context = getContext();

        try {
            // An IOException other than FileNotFoundException skips the rest of this block,
            // leaving the spinner without an adapter and ipNames unchanged.
            Object serversList = loadConfig(context);
            this.servers = (serversList == null) ? new ArrayList() : ((ArrayList) serversList);

            ipNames = new ArrayList();
            // The empty first entry shifts every server by one: spinner position p corresponds to
            // servers index p - 1.
            ipNames.add("");

            for (Iterator localIterator = this.servers.iterator(); localIterator.hasNext(); ) {
                ServerInfo localServerInfo = (ServerInfo) localIterator.next();
                ipNames.add(localServerInfo.getIp());
            }

            this.ipSpinner = ((Spinner) findViewById(R.id.ipSpinner));
            // The adapter is backed by the ipNames list that exists at this point; a later
            // inflation assigns a new list to the static field and does not update this adapter.
            spinnerAdapter = new ArrayAdapter(context, R.layout.page_show_appset_spinner_item, ipNames);
            this.ipSpinner.setAdapter(spinnerAdapter);
            // The listener receives this layout so it can reach servers and currentServer through
            // the static accessors.
            this.ipSpinner.setOnItemSelectedListener(new AppSetSelectionListener(this));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opening with MODE_PRIVATE replaces any earlier content of the file.
     */
    public void writeIpPortForXml() {
        OutputStream localFileOutputStream = null;
        try {
            localFileOutputStream = context
                    .openFileOutput("address_ip_port_for.xml", Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // writeXml is called even when opening failed and the stream is still null; its catch-all
        // then handles whatever the serializer throws.
        writeXml(localFileOutputStream);
    }

    /**
     * The PageComponent callbacks below have no work here; all setup happens in onFinishInflate.
     */
    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void parseRuntimeParam(TypedPayload arg0) {
    }

    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Returns the shared list built by the most recent inflation, or null if no instance has
     * inflated yet.
     */
    public static ArrayList getIpNames() {
        return ipNames;
    }

    /**
     * Sets the server that the next writeIpPortForXml call will write, and returns that server.
     */
    public static ServerInfo setCurrentServer(ShowAppSetLayout layout, ServerInfo currentServer) {
        layout.currentServer = currentServer;
        return currentServer;
    }

    public static ArrayList getServers(ShowAppSetLayout layout) {
        return layout.servers;
    }

    public static TextView getNetTypeView(ShowAppSetLayout layout) {
        return layout.netTypeView;
    }

    /**
     * The status views are never looked up in this class; they hold only what callers set through
     * these static setters.
     */
    public static TextView setNetTypeView(ShowAppSetLayout layout, TextView netTypeView) {
        layout.netTypeView = netTypeView;
        return netTypeView;
    }

    public static TextView getNetStateView(ShowAppSetLayout layout) {
        return layout.netStateView;
    }

    public static TextView setNetStateView(ShowAppSetLayout layout, TextView netStateView) {
        layout.netStateView = netStateView;
        return netStateView;
    }


}
