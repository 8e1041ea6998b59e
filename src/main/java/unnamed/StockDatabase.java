/*
 * Wraps a DatabaseAdapter with SQL, built by string concatenation, over four tables: the stock
 * list, self stocks, version numbers and a search log. String values are passed through quote.
 * Self-stock membership is cached in a Vector only after replaceSelfStocks first fills it. Until
 * then isSelfStock counts rows in the table, and once the cache exists addSelfStock and
 * removeSelfStock keep it in step. Stock lookups share a one-entry cache of the last StockInfo
 * found, and searches raise a frequency count and stamp a log that lists recent stocks.
 */
package unnamed;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class StockDatabase {
	private DatabaseAdapter database;

	/**
	 * Null until replaceSelfStocks runs; while it is null, isSelfStock queries hx_selfstock, and
	 * addSelfStock and removeSelfStock do not update it.
	 */
	private Vector selfStockCodes;

	/**
	 * The last stock that findStock returned; it is reused for the same code and replaced only by
	 * a successful query.
	 */
	private StockInfo cachedStock;
	private final static int[] keyCodes = { 17, 18, 19, 20, 33, 34, 35, 36, 144,
			146 };

	public StockDatabase(DatabaseAdapter db) {
		database = db;
	}

	public int getDbVersion() {
		return database.open();
	}

	public int getDbSchemaVersion() {
		return database.close();
	}

	public String getStockName(String code) {
		StockInfo stock = findStock(code);
		return stock != null ? stock.getName() : null;
	}

	public String getStockPinyin(String code) {
		StockInfo stock = findStock(code);
		return stock != null ? stock.getMarket() : null;
	}

	/**
	 * With the cache, membership is an exact Vector.contains match. Without it, a count query on
	 * hx_selfstock decides, and a missing row or a null count gives false.
	 */
	public boolean isSelfStock(String code) {

		boolean result = false;
		if (selfStockCodes != null) {
			result = selfStockCodes.contains(code);
		} else {
			StringBuffer sqlStr = new StringBuffer();
			sqlStr.append("select count(_id) from ");
			sqlStr.append("hx_selfstock")
					.append(" where ")
					.append("code")
					.append(" = ")
					.append(quote(code));
			Cursor cursor = queryDatabase(sqlStr.toString());
			if (cursor != null && cursor.moveToFirst()) {
				String countStr = cursor.getString(0);
				if (countStr != null && Integer.parseInt(countStr) > 0) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 
	 * @param name
	 *            版本名
	 */
	public int getVersionOf(String name) {
		// Stays -1 when hx_version has no row for the name or the version is null;
		// Integer.parseInt throws on non-numeric text.
		int value = -1;

		StringBuffer sb = new StringBuffer();
		sb.append("select ").append("version").append(" from ")
				.append("hx_version").append(" where ").append("name")
				.append(" = ").append(quote(name));

		Cursor cursor = queryDatabase(sb.toString());
		if (cursor != null && cursor.moveToFirst()) {
			String countStr = cursor.getString(0);
			if (countStr != null) {
				value = Integer.parseInt(countStr);
			}
		}
		return value;
	}

	public int getMaxVersion() {
		// max(version) over an empty table yields a single null, which leaves the result at -1.
		int value = -1;

		StringBuffer sb = new StringBuffer();
		sb.append("select ").append("max(version)").append(" from ")
				.append("hx_version").append(";");

		Cursor cursor = queryDatabase(sb.toString());
		if (cursor != null && cursor.moveToFirst()) {
			String countStr = cursor.getString(0);
			if (countStr != null) {
				value = Integer.parseInt(countStr);
			}
		}
		return value;
	}

	/**
	 * Duplicates are skipped through isSelfStock, so adding the same code twice writes only one
	 * row.
	 */
	public void addSelfStock(String code, String name) {
		if (isSelfStock(code)) {
			return;
		}
		StringBuffer sqlStr = new StringBuffer();
		sqlStr.append("insert into ").append("hx_selfstock").append("(")
				.append("code").append(",").append("name").append(") values ")
				.append("(").append(quote(code)).append(",").append(quote(name))
				.append(")");
		database.execSql(sqlStr.toString());
		if (selfStockCodes != null) {
			selfStockCodes.add(code);
		}
	}

	/**
	 * WHERE 1 matches every row, so the table is emptied before the new codes are inserted without
	 * a name. The cache is then rebuilt from the same array. A null array leaves both the table
	 * and the cache empty. A null entry is written as the text null but is left out of the cache.
	 */
	public void replaceSelfStocks(String[] selfStocks) {
		StringBuffer sql = new StringBuffer();
		sql.append("DELETE FROM ").append("hx_selfstock").append(" WHERE 1");
		database.execSql(sql.toString());
		if (selfStocks != null) {
			for (int i = 0; i < selfStocks.length; i++) {
				sql.setLength(0);
				sql.append("INSERT INTO ").append("hx_selfstock")
						.append("(").append("code").append(") VALUES (")
						.append(quote(selfStocks[i])).append(")");
				database.execSql(sql.toString());
			}
		}
		refreshSelfStockCache(selfStocks);
	}

	/**
	 * Column 0 of each row is the operation, and columns 1 onward line up with fields[1] onward;
	 * fields[0] is never used as a column, and rows always go to hx_stocklist whatever tableName
	 * is. For fields {op, code, name}, the row {+, 600000, X} becomes INSERT INTO
	 * hx_stocklist(code,name) VALUES ('600000','X'), and {-, 600000, X} becomes DELETE FROM
	 * hx_stocklist WHERE code = '600000' and name = 'X'.
	 */
	public void applyStockChanges(String tableName, String[] fields,
			String[][] values, int version, boolean isAll) {
		if (fields == null || values == null || values.length == 0) {
			return;
		}
		StringBuffer sql = new StringBuffer();

		try {
			for (int i = 0; i < values.length; i++) {
				sql.setLength(0);
				if ("+".equals(values[i][0])) {
					// Add
					sql.append("INSERT INTO ").append("hx_stocklist").append("(");
					for (int ft = 1; ft < fields.length; ft++) {
						sql.append(fields[ft]);
						if (ft < fields.length - 1) {
							sql.append(",");
						}
					}
					sql.append(") VALUES (");
					for (int vt = 1; vt < fields.length; vt++) {
						sql.append(quote(values[i][vt]));
						if (vt < fields.length - 1) {
							sql.append(",");
						}
					}
					sql.append(")");
				} else if ("-".equals(values[i][0])) {
					// Delete
					sql.append("DELETE FROM ").append("hx_stocklist").append(" WHERE ");
					for (int vt = 1; vt < fields.length; vt++) {
						sql.append(fields[vt]).append(" = ");
						sql.append(quote(values[i][vt]));
						if (vt < fields.length - 1) {
							sql.append(" and ");
						}
					}
					sql.append("");
				}
				database.execSql(sql.toString());
			}
		} catch (Exception e) {
			return;
		}
		if (isAll) {
			updateVersion("ALL", version);
		} else {
			updateVersion(tableName, version);
		}
	}

	/**
	 * ALL sets the version on every hx_version row; any other name updates only its own row. The
	 * number is written as a double-quoted literal, for example version = "12".
	 */
	private void updateVersion(String tableName, int version) {
		StringBuffer sql = new StringBuffer();
		if ("ALL".equals(tableName)) {
			sql.append("UPDATE ").append("hx_version").append(" SET ")
					.append("version").append(" = \"" + version + "\"");
		} else {
			sql.append("UPDATE ").append("hx_version").append(" SET ")
					.append("version").append(" = \"" + version + "\"")
					.append(" WHERE ").append("name").append(" = ").append(quote(tableName));
		}
		database.execSql(sql.toString());
	}

	/**
	 * Returns null when the search log is empty. The IN query has no ORDER BY, so the rows do not
	 * follow recency order.
	 */
	public Cursor queryStocksByRecentSearch(int limit) {
		List stockCodes = getRecentSearchCodes(limit);
		if (stockCodes.size() == 0) {
			return null;
		}
		String sql = new StringBuilder().append("SELECT ").append("_id")
				.append(", ").append("code").append(", ").append("name")
				.append(", ").append("pinyin").append(" FROM ")
				.append("hx_stocklist").append(" WHERE code").append(" in (")
				.append(joinCodes(stockCodes)).append(")").toString();

		return queryStockList(sql);
	}

	protected Cursor queryStockList(String sql) {
		return database.query(sql);
	}

	/**
	 * Each code is quoted and the codes are comma-separated, so 600000 and 000001 become '600000',
	 * '000001'; a null or empty list gives an empty string.
	 */
	private String joinCodes(List stockCodes) {
		String str = "";
		if (stockCodes != null && stockCodes.size() != 0) {
			StringBuilder sb = new StringBuilder(
					quote((String) stockCodes.get(0)));
			for (int i = 1; i < stockCodes.size(); i++) {
				sb.append(", " + quote((String) stockCodes.get(i)));
			}
			str = sb.toString();
		}
		return str;
	}

	private Cursor queryRecentLog(String sql) {
		return database.query(sql);
	}

	/**
	 * Grouping by last_time keeps one code per timestamp, newest first, up to limit rows. The
	 * cursor is closed after reading; an exception is printed, and whatever was collected is
	 * returned.
	 */
	private List getRecentSearchCodes(int limit) {
		String sql = new StringBuilder().append("SELECT ").append("code")
				.append("  FROM ").append("hx_searchlog")
				.append(" group by last_time")
				.append(" ORDER BY ").append("last_time")
				.append(" DESC LIMIT ").append(limit).toString();

		List stockCodes = new ArrayList();
		Cursor cur = null;
		try {
			cur = queryRecentLog(sql);
			if (cur != null) {
				int count = cur.getCount();
				if (cur.moveToFirst() && count > 0) {
					for (int i = 0; i < count; i++) {
						stockCodes.add(cur.getString(0));
						cur.moveToNext();
					}
				}
				closeCursor(cur);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return stockCodes;
	}

	/**
	 * Matches the code column against e.name and market against e.alias, the same mapping
	 * saveStock writes with. The cursor is closed only when a row was found.
	 */
	private boolean stockExists(SecurityInfo e) {
		boolean r = false;
		Cursor cur = queryStockList(new StringBuilder()
				.append("select code from hx_stocklist where code=")
				.append(quote(e.name)).append(" and market=")
				.append(quote(e.alias)).toString());
		if (cur != null) {
			if (cur.getCount() > 0) {
				r = true;
				cur.close();
			}
		}
		return r;
	}

	/**
	 * Requires a non-empty code other than -- and a non-empty alias. An existing row gets its name
	 * from _sec.code, and its pinyin from _sec.symbol only when symbol is non-empty. A new row
	 * stores name, code, alias and symbol (empty if null) as code, name, market and pinyin.
	 */
	public void saveStock(SecurityInfo _sec) {
		if (_sec != null && _sec.code != null && !"".equals(_sec.code)
				&& !"--".equals(_sec.code) && _sec.alias != null
				&& !"".equals(_sec.alias)) {
			StringBuffer sql = null;
			if (stockExists(_sec)) {
				sql = new StringBuffer("update hx_stocklist set name=");
				sql.append(quote(_sec.code));
				if (!TextUtils.isEmpty(_sec.symbol))
					sql.append(", pinyin=").append(quote(_sec.symbol));
				sql.append(" where code=");
				sql.append(quote(_sec.name)).append(" and market=");
				sql.append(quote(_sec.alias));
			} else {
				sql = new StringBuffer(
						"insert into hx_stocklist(code,name,market,pinyin) values(");
				sql.append(quote(_sec.name)).append(",");
				sql.append(quote(_sec.code)).append(",");
				sql.append(quote(_sec.alias)).append(",");
				sql.append(quote(_sec.symbol == null ? "" : _sec.symbol))
						.append(") ");
			}
			this.database.execSql(sql.toString());
		}
	}

	public static void closeCursor(Cursor cur) {
		if ((cur != null) && (!cur.isClosed()))
			cur.close();
	}

	/**
	 * String.valueOf turns null into the text null; sqlEscapeString then wraps the value in single
	 * quotes and doubles any inner ones, so O'Neil becomes 'O''Neil'.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Only codes present in hx_stocklist are recorded: their frequency rises by one, and their
	 * search-log time is updated, or a log row is inserted on the first search.
	 */
	public void recordSearch(String stockCode) {
		if (stockCode == null)
			return;

		Cursor cur = queryStockExists(stockCode);
		if ((cur != null) && (cur.moveToFirst())) {
			incrementFrequency(stockCode);
			Cursor cur2 = querySearchLogExists(stockCode);
			if ((cur2 != null) && (cur2.moveToFirst())) {
				updateSearchLogTime(stockCode);
			} else {
				insertSearchLog(stockCode);
			}
		}
	}

	private void insertSearchLog(String stockCode) {
		StringBuffer sqlStr = new StringBuffer();
		sqlStr.append("INSERT INTO ").append("hx_searchlog").append("(")
				.append("code").append(",").append("last_time")
				.append(") values ").append("(").append(quote(stockCode))
				.append(",'").append(System.currentTimeMillis()).append("')");
		database.execSql(sqlStr.toString());
	}

	/**
	 * Deletes every row with this code and returns true whether or not a row existed.
	 */
	public boolean removeSelfStock(String code) {
		StringBuffer sb = new StringBuffer();
		sb.append("delete from ").append("hx_selfstock").append(" where ").append("code").append(" = ")
				.append(quote(code));
		database.execSql(sb.toString());
		if (selfStockCodes != null) {
			selfStockCodes.remove(code);
		}
		return true;
	}

	/**
	 * Returns null rather than an empty array when no self stocks are stored; DISTINCT collapses
	 * duplicate codes.
	 */
	public String[] getSelfStockCodes() {
		String[] codes = null;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT DISTINCT(").append("code").append(")").append(" FROM ").append("hx_selfstock");
		Cursor cursor = database.query(sb.toString());
		if (cursor != null) {
			int count = cursor.getCount();
			if (cursor.moveToFirst() && count > 0) {
				codes = new String[count];
				for (int i = 0; i < count; i++) {
					codes[i] = cursor.getString(0);
					cursor.moveToNext();
				}
			}
		}
		return codes;
	}

	protected Cursor queryDatabase(String sql) {
		return database.query(sql);
	}

	public Cursor queryLocal(String sql) {
		return database.rawQuery(sql);
	}

	/**
	 * Creates the cache on first use, which switches isSelfStock from SQL to memory from then on;
	 * null entries are skipped.
	 */
	private void refreshSelfStockCache(String[] selfStockArray) {
		if (selfStockCodes != null) {
			selfStockCodes.removeAllElements();
		} else {
			selfStockCodes = new Vector();
		}
		if (selfStockArray != null) {
			int size = selfStockArray.length;
			for (int i = 0; i < size; i++) {
				if (selfStockArray[i] != null) {
					selfStockCodes
							.add(selfStockArray[i]);
				}
			}
		}
	}

	/**
	 * A repeat of the cached code returns without a query. Otherwise the row with the lowest
	 * pinyin_key is read, with columns 1 to 5 holding code, name, pinyin, market and star in
	 * select order. A miss returns null and keeps the old cache.
	 */
	private StockInfo findStock(String code) {
		StockInfo destStock = null;
		if (code != null) {
			if (cachedStock != null && code.equals(cachedStock.getCode())) {
				destStock = cachedStock;
			} else {
				StringBuffer stockSQL = new StringBuffer();
				stockSQL.append("select ").append("_id").append(", ").append("code").append(", ").append("name")
						.append(", ").append("pinyin").append(", ").append("market")
						.append(", ").append("star").append(" from ").append("hx_stocklist").append(" where ")
						.append("code").append(" = ").append(quote(code))
						.append(" order by ").append("pinyin_key")
						.append(" asc limit 1");
				Cursor cursor = queryDatabase(stockSQL.toString());
				if (cursor != null && cursor.moveToFirst()) {
					String dbCode = cursor.getString(1);
					String dbName = cursor.getString(2);
					String dbPinyin = cursor.getString(3);
					String dbMarket = cursor.getString(4);
					String dbStart = cursor.getString(5);
					cachedStock = new StockInfo(dbCode, dbName, dbPinyin,
							dbMarket, dbStart);
					destStock = cachedStock;
				}
			}
		}
		return destStock;
	}

	private Cursor queryStockExists(String stockCode) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ").append("code").append(" FROM ").append("hx_stocklist").append(" WHERE ").append("code")
				.append(" = ").append(quote(stockCode));
		return queryDatabase(sb.toString());
	}

	private Cursor querySearchLogExists(String stockCode) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ").append("code").append(" FROM ").append("hx_searchlog").append(" WHERE ").append("code")
				.append(" = ").append(quote(stockCode));
		return queryDatabase(sb.toString());
	}

	private void incrementFrequency(String stockCode) {
		StringBuffer upStr = new StringBuffer();
		upStr.append("UPDATE ").append("hx_stocklist").append(" SET ").append("frequency").append(" = ")
				.append("frequency").append(" + 1").append(" WHERE ")
				.append("code").append(" = ").append(quote(stockCode));
		database.execSql(upStr.toString());
	}

	private void updateSearchLogTime(String stockCode) {
		StringBuffer upStr = new StringBuffer();
		upStr.append("UPDATE ").append("hx_searchlog")
				.append(" SET ")
				.append("last_time").append(" = ")
				.append(System.currentTimeMillis())
				.append(" WHERE ")
				.append("code").append(" = ").append(quote(stockCode));
		database.execSql(upStr.toString());

	}
}
