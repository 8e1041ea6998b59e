/*
 * Searches online when connected and falls back to the local stock table when there is no
 * connection or the online search returns null.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class StockSearch {
	public static ArrayList search(String searchstring) {
		ArrayList results=null;
		String encoded = null;
		if (DataDispatcher.isConnected()) {
			try {
				// If encoding fails, encoded stays null and is still passed to the online search.
				encoded = URLEncoder.encode(searchstring, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			results = onlineSearch.fetchOnline(encoded);
		} 
		
		if (results == null) {
			// 查询本地
			results = localSearch.search(searchstring);
		}
		return results;
	}
	
	public static StockSearchQuery localSearch = new StockSearchQuery();
	public static OnlineStockSearch onlineSearch = new OnlineStockSearch();
}
