/*
 * Holds a parsed list as named String-array columns with row and column counts set directly by the
 * parsers; getColumn returns null for a missing or non-array column.
 */
package unnamed;

public class ListResult extends JsonValue
{
	protected java.util.Hashtable columns;
	protected int rowCount, columnCount;
	public String[] getColumn(String key)
	{
		String[] value = null;
		if(columns != null && columns.size() > 0)
		{
			Object val = columns.get(key);
			if(val instanceof String[])
			{
				value = (String[])val;
			}
		}
		return value;
	}
	public int getRowCount()
	{
		return rowCount;
	}
	
	public int getColumnCount()
	{
		return columnCount;
	}

}
