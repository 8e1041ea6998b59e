/*
 * Shows a row or column of colored key/value labels for one curve series, built as HTML font
 * markup from a CurveDataList. createModel gathers the flagged settings into a list stored on the
 * series, and setModel later takes that list back as the model. updateModelData formats each item
 * from the current CurveData and sets the list's updating flag when anything changed. updateModel
 * then turns the list into a Spanned that is posted to the UI thread. Orientation, line spacing
 * and breakIndex from XML decide where line breaks and spaces go.
 */
package com.evtanix.android.component.curve;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.TextView;

import java.util.List;

import unnamed.CurveData;
import unnamed.CurveDataItem;
import unnamed.CurveDataList;
import unnamed.CurveModel;
import unnamed.CurveModelControl;
import unnamed.CurveSeries;
import unnamed.CurveSetting;
import unnamed.CurveTextUpdateTask;
import unnamed.CurveUnitDesc;
import unnamed.DataBuffer;
import unnamed.DecimalFormatter;
import unnamed.StyleableIds;

public class CurveColorText extends TextView implements CurveModelControl{

	protected int orientation;

	protected int lineSpacingExtra;
	protected float lineSpacingMultiplier;
	protected StringBuffer buffer;
	
	protected boolean upUnit;
	protected CurveDataList model;// 显示的内容列表 
	public static final int ORIENTATION_HORIZONTAL = 0x0001;
	public static final int ORIENTATION_VERTICAL = 0x0002;
	

	public CurveColorText(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		readAttributes(context, attrs);
	}
	
	public CurveColorText(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public CurveColorText(Context context) {
		this(context, null);
	}
	
	/**
	 * Styled attribute slots 0 to 3 hold orientation, spacing extra, spacing multiplier and
	 * breakIndex. Line spacing goes to the TextView only for vertical layout, because horizontal
	 * layout uses the multiplier's integer part as a count of spaces between items in buildHtml.
	 */
	private final void readAttributes(Context context, AttributeSet attrs) {
		orientation = ORIENTATION_HORIZONTAL;
		buffer = new StringBuffer();

		if (context != null && attrs != null) {
			TypedArray tArray = context.obtainStyledAttributes(attrs,
					StyleableIds.attrSet3);

			//显示方式，默认为水平显示
			orientation = tArray.getInt(0,
					ORIENTATION_HORIZONTAL);
			lineSpacingExtra = tArray.getDimensionPixelSize(1, 0);
			lineSpacingMultiplier = tArray.getFloat(2, 0);
			breakIndex = tArray.getInteger(3, 0);
			
			if(orientation == ORIENTATION_VERTICAL)
				setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
		}
	}

	/**
	 * 
	 * @param orientation
	 *            : horizontal | vertical
	 */
	public void setOrientation (int orientation) {
		this.orientation = orientation;
	}

	/**
	 * Horizontal layout keeps these values only for buildHtml's space count, while vertical layout
	 * applies them at once as TextView line spacing.
	 */
	public void setCellSpacing (int extra, float mutliplier) {
		lineSpacingExtra = extra;
		lineSpacingMultiplier = mutliplier;
		
		if(orientation == ORIENTATION_VERTICAL)
			setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
	}
	
	/**
	 * Position of the item after which horizontal text may wrap; 0 turns off both wrap checks in
	 * buildHtml.
	 */
	private int breakIndex;
	
	/**
	 * Walks the items in order and emits one font tag when start equals end, otherwise the key in
	 * color start and the value in color end; a null key or value is left out. With breakIndex 3
	 * and five items, item 2 gets a break after it, or before it when the text so far plus item 2
	 * is wider than the view. Items 3 and 4 then wrap whenever their running width passes the view
	 * width.
	 */
	private String buildHtml () {
		int size = model.getCount();
		StringBuilder builder = new StringBuilder();
		int lastIndex = size - 1;
		String buffer = "";
		boolean newLine = false;
		for (int i=0; i<size; i++) {
			CurveDataItem item = model.getDataItem(i);
			String key = item.getKey();
			String value = item.getValue();
			int start = item.getStart();
			int end = item.getEnd();
			
			switch (orientation) {
			case ORIENTATION_HORIZONTAL:
				//测量文本宽度
				if(i == breakIndex-1 && i > 0 && i != size-1){
					// Measures the rendered plain text rather than the markup, so tags do not
					// count toward width; a width of 0 before layout skips the break.
					String measureStr = Html.fromHtml(builder.toString())
							.toString()
							+ key
							+ value;
					float xLenght = this.getPaint().measureText(measureStr);

					if (xLenght > this.getWidth() && this.getWidth() > 0) {
						newLine = true;
						builder.append("<br>");
						// Seeds the second-line width with this item, which now opens that line.
						buffer = key + value;
					}
				}
				//开始第二行计数
				if(breakIndex > 0 && i >= breakIndex){
					buffer += key + value;
					float xLenght = this.getPaint().measureText(buffer);
					// The break goes before the overflowing item and the count restarts empty, so
					// that item's own width is not carried into the new line.
					if (xLenght > this.getWidth() && this.getWidth() > 0) {
						builder.append("<br>");
						buffer = "";
					}
				}
				break;
			}

			//添加到显示列表
			if (start == end && (key != null || value != null)) {
				builder.append("<font color=\"");
				builder.append(start);
				builder.append("\">");
				if (key != null)
					builder.append(key);
				
				if (value != null)
					builder.append(value);
				
				builder.append("</font>");
			}
			else {
				if (key != null) {
					builder.append("<font color=\"");
					builder.append(start);
					builder.append("\">");
					builder.append(key);
					builder.append("</font>");
				}
				
				if (value != null) {
					builder.append("<font color=\"");
					builder.append(end);
					builder.append("\">");
					builder.append(value);
					builder.append("</font>");
				}
			}
			
			// Separators follow every item but the last, and only once some markup exists.
			if(i != lastIndex && builder.length() > 0){
				switch (orientation) {
				case ORIENTATION_HORIZONTAL:
					if(i == breakIndex-1 && i > 0 && i != size-1){
						// Skips the second break when one was already placed before this item.
						if(newLine == false)
							builder.append("<br>");
						break;
					}
					
					// Spaces are inserted inside the closing tag just written, so they take that
					// item's color; a multiplier of 2.7 gives two spaces.
					if(this.lineSpacingMultiplier > 0){
						int _num = (int)this.lineSpacingMultiplier;
						for (int j = 0; j < _num; j++) {
							builder.insert(builder.length()-"</font>".length(), "&nbsp;");
						}
					}
					break;
					
				case ORIENTATION_VERTICAL:
					builder.append("<br>");
					break;
				}
			}
		}
		
		return builder.toString();
	}
	
	public void setCurveCtrl(CurveCtrl controller) {
	}

	/**
	 * Does nothing unless the list is flagged as updating, so a call after an updateModelData pass
	 * that changed nothing costs no work. The text reaches the view through CurveTextUpdateTask
	 * via post, which runs it on the UI thread.
	 */
	public void updateModel () {
		if (model == null || !model.isUpdating())
			return;
		
		String html = buildHtml();
		if (html != null) {
			Spanned text = null;
			if (html.length() > 0) {
				text = Html.fromHtml(html);
			} else {
				text = Html.fromHtml("");
			}
					
			if (text != null)
				post(new CurveTextUpdateTask(this, text));
		}
	}
	
	public CurveModel getModel () {
		return model;
	}

	@Override
	public void setModel(CurveModel model) {
		// Only a CurveSeries is accepted, and its highlight list becomes the model; any other
		// argument leaves the current model in place.
		if (model instanceof CurveSeries) {
			this.model = ((CurveSeries)model).getHighlightPaint();
		}
	}

	@Override
	public void updateModelData(int index, CurveData data, int startX,
			int endX, int dataIndex) {

			// Hidden views and negative indexes skip formatting entirely and leave the updating
			// flag unchanged.
			if (index >= 0 && getVisibility() == VISIBLE && model != null) {
				int count = model.getCount();
				if (count > 0) {
					boolean modified = false;
					for (int i=0; i<count; i++) {
						CurveUnitDesc settings = model.getItem(i);
						CurveDataItem item = model.getDataItem(i);
						// These two precision codes show only the title with an empty value, and
						// they always count as a change.
						if(settings.getPrecision() == 8238 || 
								settings.getPrecision() == 8239){
							item.setKeyValue(settings.getTitle(), "");
							modified = true;
						}else{
						if (settings != null && item != null) {
							int itemIndex = index;
							// Settings with this flag show the newest data point whatever index
							// was passed; with no data the whole pass returns before the flag is
							// set.
							if (settings.hasFlag16384())
							{
								itemIndex = data.getDataCount() - 1;
								if(itemIndex < 0)
									return;
							}
														
							modified |= updateItem(item, settings, itemIndex, data);
						}
						}
					}
					
					// The flag ends up true only if some item changed, which is what lets
					// updateModel rebuild.
					model.setUpdating(modified);
				}
			}
		}

	/**
	 * Formats one item's value and color from the buffer named by the last sub-index, and returns
	 * whether the text or end color changed. A missing buffer clears the item, and an invalid
	 * value shows the title with "--"; both cases return true without comparing.
	 */
	protected boolean updateItem (CurveDataItem paint, CurveUnitDesc settings,
			int index, CurveData data) {
		
		boolean modified = false;
		StringBuffer text = new StringBuffer();
		text.setLength(0);
		
		int decimals = settings.hasFlag128() ?
				data.getDecimalDigits() : settings.getStyle();
				
		int[] indexes = settings.getSubIndices();
		DataBuffer buffer = data.getBuffer(indexes[indexes.length-1]);
		if (buffer == null) {
			paint.setKeyValue(null, null);
			return true;
		}
		
		double value = 0;
		if (settings.hasFlag32768()) {
			Object tag = buffer.getTag();
			if (tag instanceof Double) {
				value = ((Double)tag).doubleValue();
			}
		} else {
			double[] values = buffer.getValues();
			// An index past the end of the values yields a fixed placeholder number instead of
			// throwing.
			value = index < values.length ? values[index] : -2.147483648E9;
		}
		
		if (CurveData.isInvalid(value)) {
			paint.setKeyValue(settings.getTitle(), "--");
			return true;
		}
		
		if (!settings.hasFlag262144()) {
			String title = settings.getTitle();
			if (title != null) {
				int count = data.getDataCount();
				int last = count - 1;
				// The key switches to the other literal only for that exact title at the newest
				// data point.
				paint.setKey("数值".equals(title) && last == index ? "新" : title);
			}
		} else {
			paint.setKey(null);
		}
		
		String unit = null;
		int techID = getTechId();
		// A scale of 2 turns 50 into 25 before formatting.
		if (settings.getScale() != 1F)
			value /= settings.getScale();

		if (!settings.isType5())
		{
			if (techID == 7130)
				unit = "股";
			else if (techID == 7030)
				unit = "股";
		}
		String buf;
		// Only reversed buffers go through CurveData.formatValue, and only that path appends the
		// unit.
		if(buffer.isReversed()){
			buf = CurveData.formatValue(value, text);
		}else{
			buf = null;
		}
		if (buf != null) {
			text.append(buf);
			if (unit != null)
				text.append(unit);
		} else {
			DecimalFormatter.formatDecimal(value, decimals, true, text);
			if (settings.isType3()) {
				if (value >= 0 && settings.hasFlag256())
					text.insert(0, '+');
				text.append('%');
			} else if (settings.isType2() && value >= 0) {
				text.insert(0, '+');
			} else if (settings.isType5()) {
				// Time-like values get one leading zero and then a colon, so 930 with 0 decimals
				// becomes 0930 and then 09:30; a two-character result gets the zero but no colon.
				if (text.length() < 4)
					text.insert(0, '0');
				if (text.length() == 4)
					text.insert(2, ':');
			}
		}
		
		String oldString = paint.getValue();
		String newString = text.toString();
		paint.setValue(newString);
		modified |= !newString.equals(oldString);
		// Under flag 256 only the value color follows the per-point color index. Otherwise both
		// colors follow it when the setting has more than one color, and flag 512 keeps the start
		// color as the background set in addItem.
		if (settings.hasFlag256()) {
			int oldColor = paint.getEnd();
			int[] indexes2 = buffer.getIndexes();
			if(indexes2 != null && index < indexes2.length){				
				int color = indexes2[index];
				paint.setEnd(color);
				modified |= oldColor != color;
			}

		} else {
			if (settings.getColors().length > 1) {
				int oldColor = paint.getEnd();
				int[] indexes2 = buffer.getIndexes();
				if(indexes2 != null && index < indexes2.length){
					int color = indexes2[index];
					paint.setEnd(color);
					if (!settings.hasFlag512())
						paint.setStart(color);						
					modified |= oldColor != color;
				}
			}
		}
		
		return modified;
	}
	
	/**
	 * Returns -1 when the direct parent is not a CurveUnit, which matches neither tech id checked
	 * in updateItem.
	 */
	private int getTechId () {
		ViewParent parent = getParent();
		if (parent instanceof CurveUnit) {
			return ((CurveUnit)parent).getCurrentTechId();
		}
		
		return -1;
	}

	@Override
	public void setUpUnit(boolean value) {
		upUnit = value;
	}

	@Override
	public void createModel(List settings, CurveSeries series) {
		// Settings whose isEnabled returns true are skipped. The list is created on the first
		// setting with flag 32 and stored as the series' highlight list, so a series with no such
		// setting is left untouched.
		int count = settings.size();
		CurveDataList list = null;
		for (int i=0; i<count; i++) {
			CurveSetting setting = (CurveSetting)settings.get(i);
			if (setting.isEnabled())
				continue;
			
			CurveUnitDesc desc = setting.getSettings();
			if (desc.hasFlag32()) {
				if (list == null) {
					list = new CurveDataList();
					series.setHighlightPaint(list);
				}
				addItem(list, setting);
			}
		}
	}
	
	/**
	 * Adds the display item and then the setting to the same list, because updateModelData reads
	 * getDataItem(i) and getItem(i) with the same i. The two precision codes start with a null
	 * value and all others with "--"; the start color is the background under flag 512.
	 */
	protected void addItem (CurveDataList list, CurveSetting setting) {
		CurveUnitDesc desc = setting.getSettings();
		String text = desc.getPrecision() == 8238 || 
				desc.getPrecision() == 8239?
				null : "--";
		int color = desc.getColorAt(0);
		list.addItem(desc.hasFlag262144() ? null : desc.getTitle(),
				desc.hasFlag512() ? desc.getBackground() : color,
						text, color);
		list.addItem(setting);
	}

	/**
	 * Blanks every key and value and forces a rebuild so the view shows nothing; hold is not read.
	 */
	@Override
	public void clearModel(boolean hold) {
		//清空显示列表
		if(model != null){
			int count = model.getCount();
			for (int i = 0; i < count; i++) {
				model.getDataItem(i).setValue("");
				model.getDataItem(i).setKey("");
			}
			model.setUpdating(true);
			updateModel();
		}
	}

	/**
	 * Sets the flag so updateModel rebuilds even when no item changed.
	 */
	@Override
	public void forceUpdate() {
		if (model != null) {
			model.setUpdating(true);
			updateModel();
		}
	}
}
