/*
 * Runs the same LIKE query as the search adapter against the local stock list and turns each row
 * into a SecurityInfo. Null or empty input yields an empty list, never null.
 */
package unnamed;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * Searches the local stock list either by name,
 * or by pinyin and code.
 */
public class StockSearchQuery {

    public Cursor searchCursor(CharSequence searchstring) {
        Cursor c = null;
        String sql = null;
        if ((searchstring == null) || (searchstring.length() == 0)) {
            // This null becomes an empty list in search.
            return null;
        } else {
            StringBuffer sb = new StringBuffer();
            String s = searchstring.toString().toUpperCase();
            // quotes are doubled so the text stays inside the SQL literal
            String escaped = s.replace("'", "''");
            String field = "_id,code,name,pinyin,market,star,frequency,market_order,pinyin_key,code_key";
            // AppUtils.containsChinese picks the query. Uppercasing and quote doubling happen
            // first, so both queries see the escaped text.
            if (AppUtils.containsChinese(s)) {
                sb.append(String.format("SELECT %s FROM %s WHERE name LIKE '%s%%' GROUP BY %s ORDER BY %s", field, "hx_stocklist", escaped, "code", "length(name) ASC, frequency DESC, length(pinyin_key) ASC"));
            } else {
                sb.append(String.format("SELECT %s FROM %s WHERE pinyin LIKE '%s%%' or code LIKE '%%%s%%' GROUP BY %s ORDER BY %s", field, "hx_stocklist", escaped, escaped, "code", "frequency DESC, length(pinyin), market_order  ASC , pinyin ASC"));
            }
            sql = sb.toString();
            c = AppFacade.queryStockCursorByName(sql);
        }

        return c;
    }
    
    public ArrayList search(String searchstring){
        ArrayList results = new ArrayList();
        SecurityInfo tempInfo = null;
        // moveToNext, starting before the first row, visits each row exactly once.
        Cursor c = searchCursor(searchstring);
        String code = null;
        String name = null;
        String market = null;
        String pinyin = null;
        if(c!=null){
        while(c.moveToNext()){
            // Indexes follow the select list: 1 code, 2 name, 3 pinyin, 4 market. The cursor is
            // closed after the last row is read.
            name = c.getString(2);
            code = c.getString(1);
            market = c.getString(4);
            pinyin = c.getString(3);
            tempInfo = new SecurityInfo(name, code, market, pinyin);
            results.add(tempInfo);
        }
        c.close();
        }
        return results;
    }

    public static String IMEI_QUERY_CODE = "*#06#";
}
