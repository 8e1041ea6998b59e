/*
 * Searches stocks through a remote service. The keyword is put into a URL template string
 * resource, the response bytes are decoded as GBK, and each line is parsed into a SecurityInfo.
 * Returns null when decoding fails or the text is empty, and StockSearch then falls back to the
 * local search.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.plat.androidTV.HexinApplication;
import com.evtanix.plat.androidTV.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class OnlineStockSearch {
    public ArrayList fetchOnline(String kw) {
    	ArrayList result = null;
                HexinApplication app = HexinApplication.getInstance();
        // kw must already be URL-encoded; StockSearch passes it encoded in GBK.
        String url = String.format(app.getString(R.string.stock_search_url), kw);
        byte[] bytes = HttpUtil.requestBytes(url);
        String s = null;
        try {
            s = new String(bytes, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return result;
        }
        if (!TextUtils.isEmpty(s)) {
            result = parseResults(s);
        }
        return result;
    }
    
    private ArrayList parseResults(String str) {
        ArrayList results = null;
        if (str == null || "".equals(str))
            return results;
        // 每行一条记录，字段以“|”分隔：代码|名称|拼音|市场
        String[] array = str.split("\n");
        if ((array != null) && (array.length > 0)) {
            results = new ArrayList();
            for (String object : array) {
                String[] temp = object.split("\\|");
                // Lines with fewer than four fields, such as a trailing empty line, are skipped,
                // and fields after the fourth are ignored. Note the constructor order: name, code,
                // market, pinyin.
                if (temp != null && temp.length >= 4) {
                    String code = temp[0];
                    String name = temp[1];
                    String pinyin = temp[2];
                    String marketCode = temp[3];
                    results.add(new SecurityInfo(name, code, marketCode, pinyin));
                }
            }
        }
        return results;
    }
}
