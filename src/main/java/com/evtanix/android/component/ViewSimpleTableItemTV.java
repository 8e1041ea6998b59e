/*
 * One quote slot showing a name, price, change, change percent and an up or down arrow image. The
 * child views are looked up in onFinishInflate, so setValues and setTrend may be called only after
 * inflation; StockIndexTableTV fills each slot through these two methods.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

/**
 * 显示一行的view
 */

public class ViewSimpleTableItemTV extends RelativeLayout {

  private TextView nameView;

  private TextView priceView;

  private TextView changeView;

  private TextView changePercentView;

  private ImageView trendImage;

  public ViewSimpleTableItemTV(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * 0 selects the up arrow and 1 the down arrow; any other value keeps the current background.
   */
  protected void setTrend(int trend) {
    switch (trend) {
      case 0:
        trendImage.setBackgroundResource(R.drawable.upsign_tv);
        break;
      case 1:
        trendImage.setBackgroundResource(R.drawable.downsign_tv);
        break;
      default:
        break;
    }
  }

  /**
   * One color is applied to the three numeric texts, while the name keeps its layout color.
   */
  protected void setValues(String name, String price, String change, String percent, int color) {
    nameView.setText(name);
    priceView.setText(price);
    priceView.setTextColor(color);
    changeView.setText(change);
    changeView.setTextColor(color);
    changePercentView.setText(percent);
    changePercentView.setTextColor(color);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    changePercentView = (TextView) findViewById(R.id.view_simple_table_item_zhangfu);
    changeView = (TextView) findViewById(R.id.view_simple_table_item_zhange);
    nameView = (TextView) findViewById(R.id.view_simple_table_item_name);
    priceView = (TextView) findViewById(R.id.view_simple_table_item_price);
    trendImage = (ImageView) findViewById(R.id.up_down_sign);
  }
}
