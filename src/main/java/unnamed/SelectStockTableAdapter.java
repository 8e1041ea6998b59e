/*
 * Renders stock selection rows in three columns from SelectStockTableData: a shortened left text,
 * the column-4 value, and a right value whose column and colour depend on selectType. Missing
 * cells show the loading text or --.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.component.SelectStockInCommonUseTable;
import com.evtanix.plat.androidTV.R;

public class SelectStockTableAdapter extends BaseAdapter {
	final SelectStockInCommonUseTable table;
	String emptyText;
	int layoutId;
	String loadingText;
	private String rightText;
	private int rightColor;
	private SelectStockTableData data;
	
	public SelectStockTableAdapter(SelectStockInCommonUseTable selectstockincommonusetable)
	{
		emptyText = "--";
		layoutId = R.layout.view_table_select_stock_result;
		table = selectstockincommonusetable;
		loadingText = selectstockincommonusetable.getResources().getString(R.string.list_loading);
	}
	
	public SelectStockTableData getData(){
		return data;
	}
	
	public void setData(SelectStockTableData selectstocktabledata){
		data = selectstocktabledata;
	}
	
	public int getCount(){
		int i = 0;
		if (data != null){
			// A positive totalCount wins, so the list can be longer than the rows held; those rows
			// show fallback text.
			i = data.totalCount;
			if (i <= 0)
				i = data.rowCount;
		}
		return i;
	}
	
	public Object getItem(int position){
		return null;
	}
	
	public long getItemId(int position){
		return position;
	}
	
	public View getView(int index, View convertView, ViewGroup viewgroup){
		View inflate = convertView;
		if (inflate == null)
			inflate = View.inflate(table.getContext(), layoutId, null);
		// Positions become rows of the current block; e.g. rowOffset 20 and position 25 read row
		// 5.
		if (data != null && data.rowOffset > 0)
			index -= data.rowOffset;
		String s = loadingText;
		TextView textview = (TextView)inflate.findViewById(R.id.select_stock_left);
		if (data != null){
			String s2 = data.getText(index, 55);
			if (!s2.equals("--"))
				s = s2;
		}
		if (s != null)
			s = s.replaceAll(" ", "");
		// Spaces are removed, then texts over five characters are cut; e.g. "ABCDEFG" shows
		// "ABCDE..".
		if (s != null && s.length() > 5)
		{
			s = (new StringBuilder())
					.append(s.substring(0, 5))
					.append("..")
					.toString();
		}
		textview.setText(s);
		TextView textview1 = (TextView)inflate.findViewById(R.id.select_stock_center);
		String s3 = emptyText;
		if (data != null){
			String s1 = data.getText(index, 4);
			if (!s1.equals("--"))
				s3 = s1;
		}
		textview1.setText(s3);
		// rightText is reset per row but rightColor is not, so a branch that sets no colour keeps
		// the previous row's colour.
		rightText = emptyText;
		updateRightColumn(index);
		int i = -1;
		if (rightColor != -1)
			i = rightColor;
		TextView textview2 = (TextView)inflate.findViewById(R.id.select_stock_right);
		textview2.setText(rightText);
		textview2.setTextColor(i);
		return inflate;
	}

	/**
	 * Types 4, 10, 11 and 12 read column key 10 with its stored colour; types 1 and 2 read the
	 * getSubCode column coloured by sign; type 3 reads that column with its stored colour; other
	 * types leave --.
	 */
	private void updateRightColumn(int rowIndex){
		int ctype;
		if (table.selectType != 4
				&& table.selectType != 10
				&& table.selectType != 11
				&& table.selectType != 12)
		{
			if (table.selectType == 1 || table.selectType == 2) {
				ctype = AppUtils.getSubCode(table.selectType, table.modelId);
				if (ctype != 0){
					rightText = data.getText(rowIndex, ctype);
					if (rightText != null){
						if ("--".equals(rightText))
							rightColor = -1;
						else{
							String s = rightText;
							String s1;
							if (s.endsWith("%"))
								s1 = s.split("%")[0];
							else
								s1 = s;
							// E.g. "2.5%" parses to 2.5 and gives red (-65536), "-0.3" gives green
							// (-16711936), values within 1e-7 of zero give white.
							float f = Float.parseFloat(s1);
							if (f > 1.0E-07F)
								rightColor = -65536;
							else
								if (f < -1E-07F)
									rightColor = -16711936;
								else
									rightColor = -1;
						}
					}
				}
			} else
				if (table.selectType == 3)
				{
					ctype = AppUtils.getSubCode(table.selectType, table.modelId);
					if (ctype != 0)
					{
						rightColor = data.getColor(rowIndex, ctype);
						rightText = data.getText(rowIndex, ctype);
					}
				}
		}
		else
		{				
			rightColor = data.getColor(rowIndex, 10);
			rightText = data.getText(rowIndex, 10);
		}
	}
}
