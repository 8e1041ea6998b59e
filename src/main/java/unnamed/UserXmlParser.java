/*
 * Reads a user XML response into a HashMap of strings. The code and msg attributes of a ret
 * element and sixteen attributes of an item element are stored under their attribute names. The
 * map is created at the document start, so a later element overwrites values from an earlier one
 * of the same name. Parse and read errors are logged, and whatever was filled so far is returned.
 */
package unnamed;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserXmlParser
{
	
	public static HashMap parse(InputStream in)
	{
		// A null stream returns null before any reader or parser is made.
		if(in == null) return null;
		XmlPullParser parser;
        HashMap map = null;
        Reader reader = null;
        
        try
        {
        parser = Xml.newPullParser();
        // The reader decodes with the platform default charset and is handed to the parser in
        // place of the raw stream.
        reader = new InputStreamReader(in);
        parser.setInput(reader);
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String tagName = parser.getName();
            switch (eventType)
            {
                case XmlPullParser.START_DOCUMENT:
                    // START_DOCUMENT is the first event, so the map exists before any tag is
                    // handled.
                    if (map == null)
                    {
                        map = new HashMap();
                    }
                    break;

                case XmlPullParser.START_TAG:
                    if ("ret".equals(tagName))
                    {
                    	// getAttributeValue returns null for an absent attribute, so the key is
                    	// still stored, with a null value.
                    	String code = parser.getAttributeValue(null, "code");
                		String msg = parser.getAttributeValue(null, "msg");
                		
                		map.put("msg", msg);
                		map.put("code", code);
                    }
                    else if ("item".equals(tagName))
                    {
                    	String ckemail = parser.getAttributeValue(null, "ckemail");
                		String ckmobile = parser.getAttributeValue(null, "ckmobile");
                		String userid = parser.getAttributeValue(null, "userid");
                		String account = parser.getAttributeValue(null, "account");
                		String qsid = parser.getAttributeValue(null, "qsid");
                		String regtime = parser.getAttributeValue(null, "regtime");
                		String amount = parser.getAttributeValue(null, "amount");
                		String online = parser.getAttributeValue(null, "online");
                		String online_glt = parser.getAttributeValue(null, "online_glt");
                		String online_mob = parser.getAttributeValue(null, "online_mob");
                		String onlinelevel = parser.getAttributeValue(null, "onlinelevel");
                		String upgradetim = parser.getAttributeValue(null, "upgradetim");
                		String score = parser.getAttributeValue(null, "score");
                		String scorelevel = parser.getAttributeValue(null, "scorelevel");
                		String email = parser.getAttributeValue(null, "email");
                		String mobile = parser.getAttributeValue(null, "mobile");
                		
                		// Keys match the attribute names exactly, including online_glt and
                		// upgradetim.
                		map.put("ckemail", ckemail);
                		map.put("ckmobile", ckmobile);
                		map.put("userid", userid);
                		map.put("account", account);
                		map.put("qsid", qsid);
                		map.put("regtime", regtime);
                		map.put("amount", amount);
                		map.put("online", online);
                		map.put("online_glt", online_glt);
                		map.put("online_mob", online_mob);
                		map.put("onlinelevel", onlinelevel);
                		map.put("upgradetim", upgradetim);
                		map.put("score", score);
                		map.put("scorelevel", scorelevel);
                		map.put("email", email);
                		map.put("mobile", mobile);
                    }
                    break;
                case XmlPullParser.END_TAG:
	
                    break;
            }
            eventType = parser.next();
               }
        }
        catch(XmlPullParserException e)
		{
			// Only these checked exceptions are caught, and they return the partial map; runtime
			// errors propagate after the finally block runs.
			e.printStackTrace();
		}
        catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Both the reader and the underlying stream are closed whatever the outcome, and
			// closing the stream after the reader closes the same source a second time.
			if(reader != null)
			{
				try
				{
					reader.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
			if(in != null)
			{
				try
				{
					in.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
        // map is null here only if setting up the parser failed with a caught exception before the
        // document start event.
        return map;
	}

}
