/*
 * Cursor-backed adapter for a stock search box. On a background thread, each typed constraint
 * becomes a LIKE query over the local stock list: by name when it contains Chinese characters,
 * otherwise by pinyin prefix or code substring. Rows show code, name and pinyin with the matched
 * part highlighted. Two exact inputs skip the query: the IMEI code sends message 1 to the handler,
 * and "setlog" toggles debug logging. The last cursor is kept in a field so getCodeAt and
 * getNameAt can read rows by position.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StockSearchAdapter extends CursorAdapter
  implements Filterable
{
  public static String imeiCode = "*#06#";
  public static String setLogCommand = "setlog";
  /**
   * The last cursor seen by newView, bindView or the built-in query. closeCursor closes it, and
   * getCodeAt and getNameAt read from it.
   */
  private Cursor cursor;
  /**
   * Set from the constraint on each filter run and used by the row views for highlighting; null
   * until the first filter.
   */
  private String keyword;
  private Handler handler;

  @Override
  public CharSequence convertToString(Cursor cursor)
  {
      // Text the filter uses for a chosen row: the code column at index 1.
      return getCursorCode(cursor);

  }

  private boolean containsChinese(String keyword) {
    Pattern pattern = null;
    Matcher matcher = null;
    if (keyword != null) {
      // The range covers the CJK unified ideographs block, and one such character anywhere in the
      // text is enough.
      pattern = Pattern.compile("[一-龥]+");
      matcher = pattern.matcher(keyword);
    }
    return (matcher != null) ? matcher.find() : false;
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent)
  {
    AppLog.logError("StockListAdapter", "Enter into newView");
    LayoutInflater mInflater = LayoutInflater.from(context);
    View view = mInflater.inflate(R.layout.view_simple_table_item2, parent, false);
    TextView textItem0 = (TextView)view.findViewById(R.id.search_log_list_item0);
    TextView textItem1 = (TextView)view.findViewById(R.id.search_log_list_item1);
    TextView textItem2 = (TextView)view.findViewById(R.id.search_log_list_item2);
    // Needs more than three columns so that indices 1 to 3 (code, name and pinyin in queryStocks'
    // select list) exist.
    if (cursor.getColumnCount() > 3)
    {
      textItem0.setText(highlight(cursor.getString(1), this.keyword));
      textItem1.setText(highlight(cursor.getString(2), this.keyword));
      textItem2.setText(highlight(cursor.getString(3), this.keyword));
    }
    this.cursor = cursor;
    return view;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor)
  {
    AppLog.logError("StockListAdapter", "Enter into bindView");
    TextView textItem0 = (TextView)view.findViewById(R.id.search_log_list_item0);
    TextView textItem1 = (TextView)view.findViewById(R.id.search_log_list_item1);
    TextView textItem2 = (TextView)view.findViewById(R.id.search_log_list_item2);

    if (cursor.getColumnCount() > 6)
    {
      String pinyinText = cursor.getString(5);
      String codeText = cursor.getString(6);

      int start = 0;
      int end = 0;
      if ((codeText != null) && (codeText.contains(this.keyword))) {
        start = codeText.toUpperCase().indexOf(this.keyword.toUpperCase());
        end = start + this.keyword.length();
        textItem0.setText(highlight(cursor.getString(1), start, end));
      } else {
        textItem0.setText(highlight(cursor.getString(1), this.keyword));
      }

      if ((pinyinText != null) && (pinyinText.contains(this.keyword))) {
        start = pinyinText.toUpperCase().indexOf(this.keyword.toUpperCase());
        end = start + this.keyword.length();
        textItem1.setText(highlight(cursor.getString(2), start, end));
        textItem2.setText(highlight(cursor.getString(3), start, end));
      } else {
        textItem1.setText(highlight(cursor.getString(2), this.keyword));
        textItem2.setText(highlight(cursor.getString(3), this.keyword));
      }
    }
    this.cursor = cursor;
  }

  /**
   * Highlights the first case-insensitive match. Target "Abc" with keyword "bC" gives start 1 and
   * end 3, so "bc" gets the background span. No match (start -1) or a null argument returns the
   * target unchanged.
   */
  public static CharSequence highlight(String target, String keyword) {
    if ((keyword == null) || (target == null)) {
      return target;
    }
    int start = target.toUpperCase().indexOf(keyword.toUpperCase());
    int end = start + keyword.length();

    if ((start >= 0) && (end > start) && (target.length() >= end)) {
      SpannableStringBuilder style = new SpannableStringBuilder(target);

      BackgroundColorSpan span = new BackgroundColorSpan(-30208);
      style.setSpan(span, start, end, 33);
      return style;
    }
    return target;
  }

  /**
   * Applies the same span to a range the caller gives. An empty range, a negative start or an end
   * past the target's length returns the target without a span.
   */
  public static CharSequence highlight(String target, int start, int end)
  {
    if (target == null) {
      return target;
    }

    if ((start >= 0) && (end > start) && (target.length() >= end)) {
      SpannableStringBuilder style = new SpannableStringBuilder(target);

      BackgroundColorSpan span = new BackgroundColorSpan(-30208);
      style.setSpan(span, start, end, 33);
      return style;
    }
    return target;
  }

  @Override
  public Object getItem(int position)
  {
    Cursor cursor = getCursor();
    // The code column of the row at position, or the empty string when there is no cursor or the
    // position is out of range.
    return cursor != null ? cursor.moveToPosition(position) ? cursor.getString(1) : "" : "";
  }

  public String getCursorCode(Cursor cursor) {
    String out = "";
    if (cursor.getColumnCount() > 1) {
      out = cursor.getString(1);
    }
    return out;
  }

  @Override
  public Cursor runQueryOnBackgroundThread(CharSequence constraint)
  {
    // The keyword is stored before the checks so that rows bound after this filter highlight the
    // new text. Constraints shorter than two characters return null without a query.
    this.keyword = constraint == null ? null : constraint.toString();
    Cursor cursor = null;
    if ((constraint == null) || ("".equals(this.keyword)) || (this.keyword.length() < 2))
    {
      AppLog.logError("StockListAdapter", "constraint is null or ''");
    }
    else if (this.keyword.equals(imeiCode))
    {
      if (this.handler != null)
        this.handler.sendEmptyMessage(1);
    }
    else if (this.keyword.equals(setLogCommand))
    {
      AppLog.toggleDebugLog();
    }
    else if (getFilterQueryProvider() != null)
    {
      // A filter provider set on the adapter takes precedence over the built-in query, and its
      // cursor is not stored in the field.
      cursor = getFilterQueryProvider().runQuery(constraint);
    }
    else
    {
      // Message 2 tells the handler the query found nothing, either as a null cursor or as zero
      // rows.
      this.cursor = queryStocks(constraint);
      if (this.cursor == null) {
        if (this.handler != null)
          this.handler.sendEmptyMessage(2);
      }
      else
      {
        int count = this.cursor.getCount();
        AppLog.logError("StockListAdapter", "runQueryOnBackgroundThread cursor.getCount():" + this.cursor.getCount());
        if (count == 0 && this.handler != null) {
          this.handler.sendEmptyMessage(2);
        }
      }
      cursor = this.cursor;
    }
    return cursor;
  }

  public Cursor queryStocks(CharSequence constraint)
  {
    Cursor cursor = null;
    if ((constraint == null) || (constraint.length() == 0))
    {
      return null;
    }

    StringBuffer sql = new StringBuffer();
    // single quotes are doubled so the input stays inside the SQL string literal
    String keywords = constraint.toString().toUpperCase().replace("'", "''");
    // Detection runs on the uppercased, escaped text; neither step changes Chinese characters.
    boolean isContainsChinese = containsChinese(keywords);
    if (isContainsChinese)
    {
      // Chinese input matches name prefixes: keyword X gives name LIKE 'X%'. GROUP BY code
      // collapses duplicate codes, and shorter names come first.
      sql.append(String.format("SELECT %s FROM %s WHERE name LIKE '%s%%' GROUP BY %s ORDER BY %s", new Object[] { "_id,code,name,pinyin,market,star,frequency,market_order,pinyin_key,code_key", "hx_stocklist", keywords, "code", "length(name) ASC, frequency DESC, length(pinyin_key) ASC" }));
    }
    else
    {
      // Other input matches pinyin prefixes or code substrings: "60" gives pinyin LIKE '60%' or
      // code LIKE '%60%'. Results are ordered by frequency first.
      sql.append(String.format("SELECT %s FROM %s WHERE pinyin LIKE '%s%%' or code LIKE '%%%s%%' GROUP BY %s ORDER BY %s", new Object[] { "_id,code,name,pinyin,market,star,frequency,market_order,pinyin_key,code_key", "hx_stocklist", keywords, keywords, "code", "frequency DESC, length(pinyin), market_order  ASC , pinyin ASC" }));
    }

    AppLog.logError("runQuery", sql.toString());

    long startTime = System.currentTimeMillis();
    cursor = AppFacade.queryStockCursorByName(sql.toString());
    long spentTime = System.currentTimeMillis() - startTime;
    AppLog.logError("runQuery", "time:" + spentTime);
    return cursor;
  }

  public String getCodeAt(int i)
  {
    String code = null;
    // Null when there is no stored cursor, the index is out of range, or column 1 is missing. The
    // move also repositions the shared cursor.
    if ((this.cursor != null) && (this.cursor.moveToPosition(i)) && (this.cursor.getColumnCount() > 1))
    {
      code = this.cursor.getString(1);
    }
    return code;
  }

  public String getNameAt(int i)
  {
    String name = null;
    if ((this.cursor != null) && (this.cursor.moveToPosition(i)) && (this.cursor.getColumnCount() > 2))
    {
      name = this.cursor.getString(2);
    }
    return name;
  }

  /**
   * After this, getCodeAt and getNameAt return null until another query stores a cursor.
   */
  public void closeCursor()
  {
    if (this.cursor != null)
    {
      this.cursor.close();
      this.cursor = null;
    }
  }

  protected StockSearchAdapter()
  {
    super(null,null);
  }

  public StockSearchAdapter(Context context, Cursor cursor)
  {
    super(context, cursor);
  }

  /**
   * Receives message 1 (the IMEI code was typed) and message 2 (no results).
   */
  public void setHandler(Handler handler)
  {
    this.handler = handler;
  }
}
