/*
 * Shows the chart value at a vertical pixel position in a floating label. createModel builds one
 * CurveDataList from the settings that are not enabled and carry flag 1048576, and stores it as
 * the series' secondary paint. setModel later reads that list back as this view's model.
 * updateModelData turns y into a value text, plus a percentage in duplicate-scale mode, for every
 * entry, then rebuilds the HTML for the current orientation. The parent must be a CurveUnit,
 * because its CurveScale supplies the pixel height and the duplicate-scale flag.
 */
package com.evtanix.android.component.curve;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.androidTV.R;

import java.util.List;

import unnamed.CurveData;
import unnamed.CurveDataItem;
import unnamed.CurveDataList;
import unnamed.CurveModel;
import unnamed.CurveSeries;
import unnamed.CurveSetting;
import unnamed.CurveUnitDesc;
import unnamed.DecimalFormatter;
import unnamed.ValueRange;

public class CurveLeftFloater extends CurveFloater {
	
	public CurveLeftFloater(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}
	
	public CurveLeftFloater(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public CurveLeftFloater(Context paramContext) {
		super(paramContext);
	}	
	
	/*
	 * 创建自定义窗口内的数据
	 */
	@Override
	public void createModel(List settingList, CurveSeries series) {
		// The list is created lazily on the first matching setting, so a series with no such
		// setting gets no secondary paint. Each match adds two entries: a title/colour entry with
		// the placeholder value "--", then the setting itself.
		int listSize = settingList.size();
		CurveDataList fl = null;
		for (int i = 0; i < listSize; i++) {		
			CurveUnitDesc settings;
			if (!((CurveSetting) settingList.get(i)).isEnabled()) {
				settings = ((CurveSetting) settingList.get(i)).getSettings();
				if (settings.hasFlag1048576()) {
					if (fl == null) {
						fl = new CurveDataList();
						series.setSecondaryPaint(fl);
					}
					int textColorVal = settings.getColorAt(0);
					// Flag 262144 suppresses the title, and flag 512 swaps the background from the
					// text colour to the setting's own background.
					String titleText = settings.hasFlag262144() ? null : settings
							.getTitle();
					int bkColorValue = settings.hasFlag512() ? settings
							.getBackground() : textColorVal;
					fl.addItem(titleText, bkColorValue, "--", textColorVal);
					fl.addItem((CurveSetting) settingList.get(i));
				}
			}
		}
	}

	@Override
	public void updateModelData(int flag, CurveData cData, int x, int y, int offset) {
		// -1 in either coordinate means there is no position, so the view keeps its old state.
		if (y == -1 || x == -1){
			return ;
		}
		int count = model.getItemCount();
		if (count <= 0){
			return ;
		}			
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
		boolean isScaleTextFilled = false;
		for (int i = 0; i < count; i++) {
			CurveUnitDesc unitDesc = model.getItem(i);
			CurveDataItem item = model.getDataItem(i);
			if (unitDesc == null || item == null){
				continue;
			}
			// The |= form still calls fillScaleText for every entry. The result is true if at
			// least one entry received a text.
			isScaleTextFilled |= fillScaleText(item, unitDesc, y, cData);
		}
		// Orientation 1 renders the full entry list, orientation 2 a summary. Any other value
		// leaves htmlText unchanged.
		switch (orientation) {
		case 1:
			htmlText = buildHtml(model);
			break;
		case 2:

			htmlText = buildSummaryHtml(model);
			break;
		default:
			break;
		}
		
		startScrollY(x, y);
		model.setUpdating(isScaleTextFilled);
	}

	/*
	 * 填充刻度文字
	 */
	private boolean fillScaleText(CurveDataItem item, CurveUnitDesc unitDesc,
			int y, CurveData cData) {
		boolean isFill = false;
		ValueRange valueRange = cData.getValueRange();
		if (valueRange == null){
			return isFill;
		}
		// Here max is taken from getMin and min from getOffset. Every value below is interpolated
		// between these two.
		double max = valueRange.getMin();
		double min = valueRange.getOffset();
		CurveScale curveScale = ((CurveUnit) (getParent())).getCurveScale();
		if (curveScale == null){
			return isFill;
		}
		double percent = 0;
		// The percentage span is the distance between the two bounds relative to min. For example,
		// max 11 and min 10 give 10, so the top edge reads +10%.
		if (curveScale.isDupScale()) {
			percent = 100 * Math.abs(max - min) / min;
		}
		
		double topPercent = -percent;
		
		int decimalDigits;
		if (unitDesc.hasFlag128()) {
			decimalDigits = cData.getDecimalDigits();
		} else {
			decimalDigits = unitDesc.getStyle();
		}

		int scaleContentHeight = curveScale.getHeight()
				- curveScale.getPaddingBottom();
		// aixY is the pixel row of the reference line, at half the content height. For example,
		// height 200 with padding 0 gives aixY 100.
		int aixY = (scaleContentHeight - 0) / 2;

		StringBuffer scaleText = new StringBuffer();
		Resources res = this.getResources();
		int riseColor = res.getColor(R.color.curve_rise);
		int downColor = res.getColor(R.color.curve_down);
		int referColor = res.getColor(R.color.curve_reference);
		StringBuffer tempSb = new StringBuffer();
		if (y < aixY) {
			// For y 50 with the numbers above, percentTop is 50/100 = 0.5, so value_top = max -
			// (max - min) * 0.5 and percent_top = percent * 0.5.
			float percentTop = ((float) y) / ((float) scaleContentHeight - aixY);
			
			double value_top = max - ((max - min) * percentTop);
			double percent_top = percent - ((percent * percentTop));

			if (curveCtrl.isKline()) {
				item.setRange(-1, curveScale.getSingleTextColor());
			} else {
				item.setRange(-1, riseColor);
			}

			if (!curveCtrl.isDapan()) {
				DecimalFormatter.formatDecimal(value_top, decimalDigits, true,
						tempSb);
				scaleText.append(tempSb);
			} else {
				// Dapan values are cast to int, dropping every decimal (truncated toward zero).
				int temp = (int) value_top;
				scaleText.append(temp);
			}

			if (curveScale.isDupScale()) {
				scaleText.append("<br>").append('+');
				DecimalFormatter.formatDecimal(percent_top, decimalDigits, true,
						tempSb);
				scaleText.append(tempSb).append('%');
				setTextLineNum(2);
			}

		} else if (y == aixY) {
			// Exactly on the reference row only the colour changes, and the entry's value is set
			// to an empty string.
			item.setRange(-1, referColor);
		} else {
			float percentBottom = ((float) (y - aixY))
					/ ((float) scaleContentHeight - aixY);

			// Below the centre the value continues downward from min by the same span. For
			// example, y 150 gives percentBottom 0.5 and value_bottom = min - (max - min) * 0.5.
			double value_bottom = min - ((max - min) * percentBottom);
			double percent_bottom = Math.abs(topPercent
					* (percentBottom));

			if (curveCtrl.isKline()) {
				item.setRange(-1, curveScale.getSingleTextColor());
			} else {
				item.setRange(-1, downColor);
			}

			// In duplicate mode the negative percentage comes first and the value goes on a second
			// "<br>" line, the reverse of the upper half.
			if (curveScale.isDupScale()) {
				
				scaleText.append("-");
				DecimalFormatter.formatDecimal(percent_bottom, decimalDigits,
						true, tempSb);
				scaleText.append(tempSb).append('%');
				setTextLineNum(2);

				if (!curveCtrl.isDapan()) {
					DecimalFormatter.formatDecimal(value_bottom, decimalDigits,
							true, tempSb);
					scaleText.append("<br>").append(tempSb);
				} else {
					int temp = (int) value_bottom;
					scaleText.append("<br>").append(temp);
				}
				
			} else {
				if (!curveCtrl.isDapan()) {
					DecimalFormatter.formatDecimal(value_bottom, decimalDigits,
							true, tempSb);
					scaleText.append(tempSb);
				} else {
					int temp = (int) value_bottom;
					scaleText.append(temp);
				}
			}
		}

		item.setValue(scaleText.toString());
		isFill = true;
		
		return isFill;
	}

	@Override
	public void setModel(CurveModel model) {
		CurveDataList fl;
		// Any model that is not a CurveSeries leaves the current model untouched.
		if (model instanceof CurveSeries) {
			fl = ((CurveSeries) model).getSecondaryPaint();
			this.model = fl;
		}
	}

}
