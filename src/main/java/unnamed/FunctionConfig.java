/*
 * Loads two kinds of configuration. init first reads function.properties from the app assets into
 * a static Properties shared by every instance, which getInt reads with a fallback default. It
 * then parses XML resource stream 13 to overwrite layout ids in PageLayouts.pageLayouts. The XML
 * pass keeps one FunctionEntry and one LayoutEntry and fills them from tag attributes as events
 * arrive, so a function's attributes must come before its layout tags.
 */
package unnamed;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 *  描述：<br>
 *  功能选择配置文件加载器<br>
 */
public class FunctionConfig {

    private static Properties properties;
    private String fileName;
    private Context context;

    public FunctionConfig() {
        this.fileName = "function.properties";
        // The context is taken at construction, so the activity must exist before this object is
        // created.
        this.context = AppFacade.getActivity().getActivity();
    }

    public void init() {
        this.loadProperties();

        this.loadLayouts();
    }

    /**
     * Returns false only on an IOException, which also clears the shared properties. A null
     * context skips loading and returns true, leaving any earlier properties in place. The stream
     * is closed in finally, and a failing close is ignored.
     */
    private boolean loadProperties() {

        boolean result = true;
        InputStream in = null;
        try {
            if (context != null) {
                in = context.getAssets().open(fileName);
                properties = new Properties();
                properties.load(in);
            }
        } catch (IOException e) {
            properties = null;
            result = false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e1) {
            }
        }
        return result;
    }

    /**
     * Returns def when properties were never loaded, when the key is missing, or when its text is
     * not an integer.
     */
    public int getInt(String paramString, int def) {
        if (properties != null) {
            String cautionStr = null;
            cautionStr = properties.getProperty(paramString);
            if (cautionStr != null) {
                try {
                    return Integer.parseInt(cautionStr);
                } catch (NumberFormatException e) {
                    // do nothing for parsing number error
                }
            }
        }
        return def;
    }

    /**
     * 从xml中加载控件layout id，替换 PageLayouts 中对应的 layout id
     */
    private void loadLayouts() {
        XmlPullParser parser = null;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        DataInputStream fis = AppComponentHolder.getAppFrame().getSession().openResourceStream(13);
        try {
            parser.setInput(fis, "UTF-8");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        int type = 0;
        try {
            type = parser.getEventType();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        // These two objects are reused across the whole document, so an attribute missing on a
        // later element keeps the value set by an earlier one.
        FunctionEntry function = new FunctionEntry(this);
        LayoutEntry layout = new LayoutEntry(this);
        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_DOCUMENT://文档开始
                    AppLog.logDebug("FunctionManager", "start document ");
                    break;
                case XmlPullParser.END_DOCUMENT://文档结束
                    AppLog.logDebug("FunctionManager", "end document ");
                    break;
                case XmlPullParser.START_TAG://标签开始
                    AppLog.logDebug("FunctionManager", "start tag " + parser.getName());
                    int count = parser.getAttributeCount();
                    for (int i = 0; i < count; i++) {//获取属性们
                        String name = parser.getAttributeName(i);//属性名
                        String value = parser.getAttributeValue(i);//属性值
                        if (parser.getName().equals("function")) {
                            if (name.equals("name")) {
                                function.name = value;
                            } else if (name.equals("relativeid")) {
                                function.relativeId = value;
                            } else if (name.equals("useid")) {
                                function.useId = Integer.parseInt(value);
                            }
                        }
                        if (parser.getName().equals("layout")) {
                            if (name.equals("id")) {
                                layout.layoutId = value;
                            } else if (name.equals("name")) {
                                layout.layoutName = value;
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG://标签结束
                    // On each closing layout tag whose id equals the current function's useid, the
                    // layout name is turned into an Android resource id; getIdentifier gives 0
                    // when no such layout exists. That id is written into the first pageLayouts
                    // row whose column 0 equals relativeid. For example, a function with
                    // relativeid "100" and useid "2", followed by layouts with ids "1" and "2",
                    // changes only the row whose column 0 is 100, and only to the second layout.
                    if (parser.getName().equals("layout") && Integer.parseInt(layout.layoutId) == function.useId) {
                        int layoutId = context.getResources().getIdentifier(layout.layoutName, "layout", context.getPackageName());
                        for (int i = 0; i < PageLayouts.pageLayouts.length; i++) {
                            if (Integer.parseInt(function.relativeId) == PageLayouts.pageLayouts[i][0]) {
                                PageLayouts.pageLayouts[i][1] = layoutId;
                                break;
                            }
                        }
                    }
                    AppLog.logDebug("FunctionManager", "end tag " + parser.getName());
                    break;
                default:
                    break;
            }
            // If next fails, parsing stops.
            try {
                type = parser.next();//下一个解析事件
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                type = XmlPullParser.END_DOCUMENT;
            } catch (IOException e) {
                e.printStackTrace();
                type = XmlPullParser.END_DOCUMENT;
            }
        }
    }

}
