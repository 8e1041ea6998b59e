/*
 * Shows search cursor rows as name, code and pinyin lines. newView inflates search_list_item and
 * fills it, and bindView refills recycled rows the same way. Both take the name text from column
 * 2, the code text from column 1 and the pinyin from column 3.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

public class SearchHistoryAdapter extends CursorAdapter {

    public SearchHistoryAdapter(Context context, Cursor c) {
        super(context, c);
    }

    @Override
    public void bindView(View v, Context ctx, Cursor cursor) {
        TextView nameText = (TextView) v.findViewById(R.id.nameText);
        TextView codeText = (TextView) v.findViewById(R.id.codeText);
        TextView pinyinText = (TextView) v.findViewById(R.id.pinyinText);
        nameText.setText(cursor.getString(2));
        codeText.setText(cursor.getString(1));
        pinyinText.setText(cursor.getString(3));
    }
    
	/**
	 * Returns column 1 of the row at the position, or null when there is no cursor or the position
	 * is out of range. moveToPosition also moves the adapter's shared cursor.
	 */
	public String getNameAt(int position){
		return getCursor()!=null&&getCursor().moveToPosition(position)?getCursor().getString(1):null;
	}
	
	/**
	 * Same lookup as getNameAt, but reads column 2.
	 */
	public String getCodeAt(int position){
		return getCursor()!=null&&getCursor().moveToPosition(position)?getCursor().getString(2):null;
	}

    @Override
    public View newView(Context ctx, Cursor cursor, ViewGroup vg) {
        // The parent with attachToRoot false keeps the layout's parameters without adding the row
        // to the list itself.
        View v = LayoutInflater.from(ctx).inflate(R.layout.search_list_item, vg,
                false);
        TextView nameText = (TextView) v.findViewById(R.id.nameText);
        TextView codeText = (TextView) v.findViewById(R.id.codeText);
        TextView pinyinText = (TextView) v.findViewById(R.id.pinyinText);
        nameText.setText(cursor.getString(2));
        codeText.setText(cursor.getString(1));
        pinyinText.setText(cursor.getString(3));
        return v;
    }

}
