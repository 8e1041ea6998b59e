/*
 * Caches the three text views of one result row, stored as that row's tag.
 */
package unnamed;

import android.widget.TextView;

class ViewHolder {
    public TextView codeView;
    public TextView nameView;
    public TextView pinyinView;

    final SecurityResultAdapter adapter;

    ViewHolder(SecurityResultAdapter adapter)
    {
      this.adapter = adapter;
    }
  }
