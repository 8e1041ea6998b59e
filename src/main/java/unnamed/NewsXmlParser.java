/*
 * Pull-parses an XML news page into a ListResult. The page fields columnName, total, pages and
 * currentPage go into meta. The text of seq, title, ctime, source, url, digest and imgurl elements
 * is appended to matching lists, which become seven String-array columns. Any parse or runtime
 * error yields null, and once parsing starts the stream is closed in every case.
 */
package unnamed;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewsXmlParser implements TreeParser
{
	
	@Override
	public JsonValue parse(InputStream in)
	{
	           ListResult sr = null;
	           ArrayList<String> ID = null;
	           ArrayList<String> DATE = null;
	           ArrayList<String> SRC = null;
	           ArrayList<String> URL = null;
	           ArrayList<String> TITLE = null;
	           ArrayList<String> CONTENT = null;
	           ArrayList<String> IMG =null;
	           java.util.Hashtable meta = null;
	           java.util.Hashtable dict = null;
	   // Returning before the try keeps the finally block from touching a null stream.
	   if(in == null) return null;
	   try
	   {
	   XmlPullParser parser = Xml.newPullParser();
	   parser.setInput(in, "UTF-8");
	   int eventType = parser.getEventType();
	   while(eventType != XmlPullParser.END_DOCUMENT)
	   {
		   // getName is null for text and document events, and the literal-first equals checks
		   // handle that.
		   String tag = parser.getName();

		   switch(eventType)
		   {
		   // START_DOCUMENT is the first event, so the lists exist before any START_TAG is seen.
		   case XmlPullParser.START_DOCUMENT:
				   //root 结点进行设置 
				   meta = new java.util.Hashtable();
				   
				   //创建 ArrayList集合
				   ID = new ArrayList<String>();
				   TITLE = new ArrayList<String>();
				   DATE = new ArrayList<String>();
				   SRC = new ArrayList<String>();
				   URL = new ArrayList<String>();
				   CONTENT = new ArrayList<String>();
				   IMG = new ArrayList<String>();
				   break;
		   case XmlPullParser.START_TAG:
				if("columnName".equals(tag))
				{
					// nextText consumes the element's text and its end tag. An element that
					// contains child elements makes it throw, which ends parsing with a null
					// result.
					String columnName = parser.nextText();
					meta.put("columnName", columnName);
				}
				else if("total".equals(tag))
				{
					String total = parser.nextText();
					meta.put("total", total);
				}
				else if("pages".equals(tag))
				{
					String pages = parser.nextText();
					meta.put("pages", pages);
				}
				else if("currentPage".equals(tag))
				{
					String currentPage = parser.nextText();
					meta.put("currentPage", currentPage);
				}
				else if("seq".equals(tag))
				{
					String id = parser.nextText();
					ID.add(id);
				}
				else if("title".equals(tag))
				{
					String title = parser.nextText();
					TITLE.add(title);
				}
				else if("ctime".equals(tag))
				{
					String time = parser.nextText();
					DATE.add(time);
				}
				else if("source".equals(tag))
				{
					String source = parser.nextText();
					SRC.add(source);
				}
				else if("url".equals(tag))
				{
					String url = parser.nextText();
					URL.add(url);
				}
				else if("digest".equals(tag))
				{
					String digest = parser.nextText();
					CONTENT.add(digest);
				}
				else if("imgurl".equals(tag))
				{
					String imgurl = parser.nextText();
					IMG.add(imgurl);
				}
				break;
				case XmlPullParser.END_TAG:
					break;
			}
			eventType = parser.next();
		}
		// Columns are filled independently, so an item missing a tag leaves that column shorter
		// and its later values shift up a row.
		sr = new ListResult();
		//设置dict
		dict = new java.util.Hashtable();
		String[] seq = (String[])ID.toArray(new String[]{});
		String[] title = (String[])TITLE.toArray(new String[]{});
		String[] ctime = (String[])DATE.toArray(new String[]{});
		String[] source = (String[])SRC.toArray(new String[]{});
		String[] url = (String[])URL.toArray(new String[]{});
		String[] digest = (String[])CONTENT.toArray(new String[]{});
		String[] imgurl = (String[])IMG.toArray(new String[]{});
		dict.put("seq", seq);
		dict.put("title", title);
		dict.put("ctime", ctime);
		dict.put("source", source);
		dict.put("url", url);
		dict.put("digest", digest);
		dict.put("imgurl", imgurl);
		sr.meta = meta;
		sr.columns = dict;
		// rowCount follows the seq column only.
		sr.rowCount = ID.size();
		sr.columnCount = dict.size();
	}
	catch(XmlPullParserException e)
	{
		e.printStackTrace();
		sr = null;
	}
	catch(IOException e)
	{
		e.printStackTrace();
		sr = null;
	}
	catch(Exception e)
	{
		// Catching Exception also turns runtime errors into a null result.
		e.printStackTrace();
		sr = null;
	}
	finally
	{
		// The stream is closed here even on success, so callers cannot read it again.
		try
		{
			in.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	return sr;
	}
}
