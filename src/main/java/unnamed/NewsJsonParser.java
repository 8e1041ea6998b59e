/*
 * Parses a JSON news list from a stream into a ListResult with four String-array columns, keyed
 * id, title, stime and url. The whole stream is read into one string. The root object must have
 * code and count strings and an item array, and each array element adds one row. Any missing key,
 * malformed JSON or read error yields null.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsJsonParser implements TreeParser
{
	
	@Override
	public JsonValue parse(InputStream in)
	{
		if (in == null) return null;

		StringBuilder sb = null;
		String tag = "StuffInnerLetterStruct";
		sb = new StringBuilder();
		String res;
		ListResult sr = null;
		// read the whole response
		BufferedReader bf = new BufferedReader(new InputStreamReader(in));
		try
		{
			// readLine drops line terminators, so lines are joined with no separator; JSON accepts
			// this because line breaks between tokens are only whitespace.
			res = bf.readLine();
			while(res != null)
			{
				sb.append(res);
				res = bf.readLine();
			}
			AppLog.logInfo(tag, sb.toString());
			JSONObject root = new JSONObject(sb.toString());
			// both keys are required; a missing one throws
			root.getString("code");
			root.getString("count");
			JSONArray mItem = root.getJSONArray("item");
			sr = new ListResult();
			java.util.Hashtable meta = new java.util.Hashtable();
			ArrayList<String> ID = new ArrayList<String>();
			ArrayList<String> TITLE = new ArrayList<String>();
			ArrayList<String> DATE = new ArrayList<String>();
			ArrayList<String> URL = new ArrayList<String>();
			for(int i = 0; i < mItem.length(); i++)
			{
				JSONObject tmp = (JSONObject)mItem.opt(i);
				// getString throws JSONException for a missing key, so one incomplete item makes
				// the whole result null rather than skipping that row.
				ID.add(tmp.getString("id"));
				TITLE.add(tmp.getString("title"));
				DATE.add(tmp.getString("stime"));
				URL.add(tmp.getString("url"));
			}
			java.util.Hashtable dict = new java.util.Hashtable();
			String[] Id = ID.toArray(new String[]{});
			String[] title = TITLE.toArray(new String[]{});
			String[] time = DATE.toArray(new String[]{});
			String[] url = URL.toArray(new String[]{});
			dict.put("title", title);
			dict.put("id", Id);
			dict.put("stime", time);
			dict.put("url", url);
			// meta stays empty for this format.
			sr.meta = meta;
			sr.columns = dict;
			// Each loop pass either adds to all four lists or throws, so their sizes match and the
			// title count serves as the row count.
			sr.rowCount = TITLE.size();
			sr.columnCount = dict.size();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
			sr = null;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			sr = null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			sr = null;
		}
		return sr;
	}

}
