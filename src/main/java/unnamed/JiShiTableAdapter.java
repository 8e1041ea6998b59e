/*
 * Turns a JiShiTableData snapshot into simple table rows: a name, a colored price, a sign and
 * value pair, and a cell whose background shows rise, fall or flat. Every cell value is fetched by
 * column id from the data. Placeholder text is shown when there is no data or the row is out of
 * range. simpleFormat and the owner's sort id decide which column feeds the sign and value pair.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.component.JiShiDDETable;
import com.evtanix.plat.androidTV.R;

public class JiShiTableAdapter extends BaseAdapter {
   String emptyValue = "--";
   private JiShiTableData data;
   /**
    * -1 is 0xFFFFFFFF, opaque white, used for the price when the row has no data.
    */
   int defaultColor = -1;

   final JiShiDDETable owner;
   public boolean simpleFormat = true;

   int layoutId = R.layout.view_simple_table_item;

   String loadingText;

   public JiShiTableAdapter(JiShiDDETable table) {
      this.owner = table;
      this.loadingText = table.getResources().getString(
            R.string.list_loading);
   }

   public JiShiTableData getData() {
      return this.data;
   }

   public void setData(JiShiTableData data) {
      this.data = data;
   }

   /**
    * A positive pinnedCount caps the list; otherwise every row shows. pinnedCount 5 gives 5,
    * pinnedCount 0 with rowCount 20 gives 20, and no data gives 0.
    */
   @Override
   public int getCount() {
      int i = 0;
      if (this.data != null) {
         i = this.data.pinnedCount;
         if (i <= 0)
            i = this.data.rowCount;
      }
      return i;
   }

   @Override
   public Object getItem(int position) {
      return null;
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // A positive offset maps list positions back to data rows, e.g. offset 10 turns position 12
      // into row 2; a result outside 0..rowCount-1 shows placeholders.
      if (this.data != null) {
         if (this.data.offset > 0)
            position -= this.data.offset;
      } else {
         position = 0;
      }
      if (convertView == null) {
         convertView = View.inflate(this.owner.getContext(), this.layoutId,
               null);
      }
      TextView label = (TextView) convertView
            .findViewById(R.id.view_simple_table_item_name);
      String nameText = this.loadingText;
      if ((this.data != null) && (position >= 0) && (position < this.data.rowCount)) {
         // Column 55 gives the name; the "--" missing marker keeps the loading text instead.
         String t = this.data.getText(position, 55);
         if (!t.equals("--"))
            nameText = t;
      }
      if (nameText != null)
         nameText = nameText.replaceAll(" ", "");

      label.setText(nameText);
      TextView vol = (TextView) convertView
            .findViewById(R.id.view_simple_table_item_price);

      int i = this.defaultColor;
      if ((this.data != null) && (position >= 0) && (position < this.data.rowCount)) {
         i = this.data.getColor(position, 10);
      }
      vol.setTextColor(i);
      String valueText = this.emptyValue;
      if ((this.data != null) && (position >= 0) && (position < this.data.rowCount)) {
         valueText = this.data.getText(position, 10);
      }
      vol.setText(valueText);
      String signText = "";
      View label1 = convertView
            .findViewById(R.id.view_simple_table_item_zhangfu);
      StringBuffer vola = new StringBuffer();
      String switchText = null;
      int id = 0;
      if ((this.data != null) && (position >= 0) && (position < this.data.rowCount)) {
         if (!this.simpleFormat) {
            valueText = this.data.getText(position, 34313);
            id = 34313;
            signText = AppUtils.getSignAndFormat(valueText, vola);
            switchText = vola.toString();
         } else {
            int j;
            // Sort ids 34818 and 10 are read through column 3240; any other sort id is itself the
            // column read.
            if (isSpecialCode(JiShiDDETable.getOrderById(this.owner))) {
               j = (int) 3240L;
               id = j;
               valueText = this.data.getText(position, j);
            } else {
               j = JiShiDDETable.getOrderById(this.owner);
               id = j;
               valueText = this.data.getText(position, j);
            }
            // Sign columns split into a sign for the sign cell and formatted text for the value
            // cell; other columns only lose a leading + or -.
            if (isSignCode(id)) {
               signText = AppUtils.getSignAndFormat(valueText, vola);
               switchText = vola.toString();
            } else
               switchText = stripSign(valueText).toString();
         }
      }

      ((TextView) convertView
            .findViewById(R.id.view_simple_table_item_switch0))
            .setText(switchText == null ? this.emptyValue : switchText);
      ((TextView) convertView.findViewById(R.id.view_simple_table_item_sign0))
            .setText(signText == null ? "" : signText);
      // Uses the last id and text picked above; with no row data the id stays 0, so the background
      // is the normal one.
      label1.setBackgroundDrawable(this.owner.getContext().getResources()
            .getDrawable(getBackgroundRes(id, valueText)));
      label1.setOnClickListener(this.owner);
      return convertView;
   }

   public int getBackgroundRes(int id, String text) {
      int i = R.drawable.data_normal_bac;
      if (isSignCode(id))
         i = parseBackgroundRes(text);
      return i;
   }

   /**
    * Drops a trailing percent, parses the number and treats anything within 1e-7 of zero as flat:
    * "2.5%" gives rise, "-0.3" gives fall and "0.00" gives normal. Null or unparseable text throws
    * inside the try, so the background stays normal.
    */
   public int parseBackgroundRes(String text) {
      int i = R.drawable.data_normal_bac;
      try {
         float f = 0.0F;
         if ((text != null) && (text.endsWith("%"))) {
            text = text.split("%")[0];
         }
         f = Float.parseFloat(text);
         if (f > 1.0E-07F) {
            i = R.drawable.data_raise_unsign_bac;
         } else if (f < -1.0E-07F) {
            i = R.drawable.data_fall_unsign_bac;
         }
      } catch (Throwable ignored) {
      }
      return i;
   }

   /**
    * Removes one leading sign, e.g. "-1.20" becomes "1.20"; null gives an empty buffer.
    */
   private StringBuffer stripSign(String text) {
      StringBuffer buffer = new StringBuffer();
      buffer.setLength(0);
      if (text != null)
         try {
            if ((text.startsWith("+")) || (text.startsWith("-"))) {
               buffer.append(text.substring(1));
            } else {
               buffer.append(text);
            }
         } catch (Throwable ignored) {
            buffer.setLength(0);
            buffer.append(text);
         }
      return buffer;
   }

   /**
    * The long literals compare after widening, so 3240L matches id 3240.
    */
   public boolean isSignCode(int id) {
      return (id == 48) || (id == 49) || (id == 34311)
            || (id == 34818) || (id == 34821)
            || (id == 34387) || (id == 34313)
            || (id == 34370) || (id == 34371)
            || (id == 34372) || (id == 3240L)
            || (id == 3241L) || (id == 3243L)
            || (id == 3244L) || (id == 34379)
            || (id == 34376) || (id == 550043L)
            || (id == 3252L);
   }

   private boolean isSpecialCode(int id) {
      return (id == 34818) || (id == 10);
   }
}
