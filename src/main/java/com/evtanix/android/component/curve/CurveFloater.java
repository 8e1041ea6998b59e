/*
 * Displays a floating label for a curve. It turns a CurveDataList into coloured HTML and, in the
 * model's buffer, keeps a plain-text copy of the visible characters so the text width can be
 * measured. updateModel parses the stored htmlText and posts it to the view to be shown as text.
 * onDraw paints a rounded background, the inherited text and an optional border, all shifted by
 * the offsets that startScrollX and startScrollY compute from a target coordinate.
 */
package com.evtanix.android.component.curve;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import unnamed.CurveDataItem;
import unnamed.CurveDataList;
import unnamed.CurveFloaterTextTask;
import unnamed.CurveModel;
import unnamed.StyleableIds;

public class CurveFloater extends CurveColorText {

	/**
	 * Values compared against the inherited orientation field. Only UP gives a background a
	 * non-zero size in computeWidth and computeHeight.
	 */
	public static final int UP = 1;
	public static final int DOWN = 2;

	protected CurveCtrl curveCtrl;
	private Scroller scroller;

	protected String htmlText;
	protected StringBuilder htmlBuilder = new StringBuilder();
	private boolean wrapWidth, wrapHeight;
	private boolean borderEnabled;
	private boolean visibilityLocked;
	private int borderColor, backgroundColor;
	private int cornerRadiusX, cornerRadiusY;
	/**
	 * Canvas translation applied in onDraw and set only by startScrollX and startScrollY.
	 */
	private int scrollOffsetX, scrollOffsetY;
	private int indentation, wrapIndex;
	/**
	 * Number of stacked text lines. It multiplies the single-line height both for the background
	 * and for vertical clamping.
	 */
	private int textLineNum = 1;
	private RectF rect;

	public CurveFloater(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initAttributes(context, attrs);
	}

	public CurveFloater(Context context, AttributeSet attrs) {
		super(context, attrs);

		initAttributes(context, attrs);
	}

	public CurveFloater(Context context) {
		super(context);
	}

	private final void initAttributes(Context context, AttributeSet attrs) {
		borderColor = Color.WHITE;

		scroller = new Scroller(context);

		// Styled attributes are read by index from StyleableIds.attrSet10. Without attributes,
		// only the two wrap flags are set to true and the other fields keep their Java defaults.
		if (context != null && attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.attrSet10);
			borderColor = array.getColor(0, Color.WHITE);
			backgroundColor = array.getColor(1, Color.BLACK);
			indentation = array.getInteger(2, 0);
			wrapIndex = array.getInteger(3, 0);
			borderEnabled = array.getBoolean(4, true);
			cornerRadiusX = array.getInteger(5, 0);
			cornerRadiusY = array.getInteger(6, 0);
			visibilityLocked = array.getBoolean(7, false);
			// super is called because the overridden setVisibility ignores every call once
			// visibilityLocked is true.
			if (visibilityLocked) {
				super.setVisibility(View.VISIBLE);
			}

			wrapWidth = array.getBoolean(8, true);
			wrapHeight = array.getBoolean(9, true);

			array.recycle();

		} else {
			this.wrapWidth = true;
			this.wrapHeight = true;
		}
	}

	/**
	 * 根据数据列表行关联字段组合Html
	 * 
	 * @param model
	 *            数据列表
	 */
	protected String buildHtml(CurveDataList model) {
		String html = null;

		if (model != null) {
			int count = model.getCount();
			if (count > 0) {
				// Both builders are cleared so that nothing from an earlier call leaks into this
				// result.
				htmlBuilder.setLength(0);
				getBuffer().setLength(0);
				// The leading indentation goes into the HTML only, so the measured buffer does not
				// include it.
				for (int j = 0; j < indentation; j++) {
					htmlBuilder.append("&nbsp;");
				}
				for (int i = 0; i < count; i++) {

					CurveDataItem item = model.getDataItem(i);

					if (item == null) {
						continue;
					}

					String key = item.getKey();
					String value = item.getValue();
					int startColor = item.getStart();
					int endColor = item.getEnd();

					// When both colours match, key and value share one font span. Otherwise each
					// part gets its own span, the key in start and the value in end.
					if ((startColor == endColor) && (key != null || value != null)) {
						htmlBuilder.append("<font color=\"").append(startColor).append("\">");
						if (key != null) {
							htmlBuilder.append(key);
							getBuffer().append(key);
						}

						if (value != null) {
							htmlBuilder.append(value);
							getBuffer().append(value);
						}
						htmlBuilder.append("</font>");
					} else {
						if (key != null) {
							htmlBuilder.append("<font color=\"").append(startColor).append("\">");
							htmlBuilder.append(key);
							htmlBuilder.append("</font>");
							getBuffer().append(key);
						}

						if (value != null) {
							htmlBuilder.append("<font color=\"").append(endColor).append("\">");
							htmlBuilder.append(value);
							htmlBuilder.append("</font>");
							getBuffer().append(value);
						}
					}

					// 到达换行位置时换行，否则用&nbsp锁定空格分隔
					if (i == wrapIndex && i > 0 && i != count - 1) {
						htmlBuilder.append("<br>");
					} else if (i != count - 1 && getBuffer().length() > 0) {
						for (int j = 0; j < (int) lineSpacingMultiplier; j++) {
							htmlBuilder.append("&nbsp;");
							getBuffer().append(' ');
						}
					}
				}

				html = htmlBuilder.toString();
			}
		}

		// Returns null when the model is null or empty.
		return html;
	}

	/**
	 * 根据数据列表动态组合短格式Html
	 */
	protected String buildSummaryHtml(CurveDataList model) {
		String html = null;

		if (model != null) {
			int count = model.getCount();
			if (count > 0) {
				htmlBuilder.setLength(0);
				getBuffer().setLength(0);

				for (int i = 0; i < count; i++) {
					CurveDataItem dataItem = model.getDataItem(i);
					if (dataItem == null) {
						continue;
					}

					String key = dataItem.getKey();
					String value = dataItem.getValue();
					int startColor = dataItem.getStart();
					int endColor = dataItem.getEnd();

					// Counts only key and value characters. The two &nbsp; separators are left
					// out.
					int length = 0;

					// 分析长度,高出最长值时替换
					if ((startColor == endColor) && (key != null || value != null)) {
						htmlBuilder.append("<font color=\"").append(startColor).append("\">");
						if (key != null) {
							htmlBuilder.append(key);
							htmlBuilder.append("&nbsp;");
							htmlBuilder.append("&nbsp;");
							length += key.length();
						}
						if (value != null) {
							htmlBuilder.append(value);
							length += value.length();
						}
					} else {
						if (key != null) {
							htmlBuilder.append("<font color=\"").append(startColor).append("\">");
							htmlBuilder.append(key);
							htmlBuilder.append("&nbsp;");
							htmlBuilder.append("&nbsp;");
							length += key.length();
						}
						if (value != null) {
							htmlBuilder.append("<font color=\"").append(endColor).append("\">");
							htmlBuilder.append(value).append("</font>");
							length += value.length();
						}
					}
					// Puts one item on each line, with a break after every non-empty item except
					// the last.
					if (i != count - 1 && length > 0) {
						htmlBuilder.append("<br>");
					}

					// The buffer keeps only the longest line, with a key followed by two spaces to
					// match the two &nbsp; entities. It is used to measure the box width for the
					// stacked one-item-per-line layout.
					if (length > getBuffer().length()) {

						getBuffer().setLength(0);
						if (key != null) {
							getBuffer().append(key).append("  ");
						}
						if (value != null) {
							getBuffer().append(value);
						}
					}
				}

				html = htmlBuilder.toString();
			}
		}

		return html;
	}

	/**
	 * 清理
	 */
	@Override
	public void clearModel(boolean refresh) {
		if (model != null) {
			int count = model.getItemCount();
			// Each value is blanked and the model is flagged as updating, so updateModel goes on
			// to post the text again. The label is then hidden, unless its visibility is locked.
			for (int i = 0; i < count; i++) {
				model.getDataItem(i).setValue("");
				model.setUpdating(true);
			}
			updateModel();
			setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 模型有更新且Html文本不为空时，在UI线程上刷新显示的文字
	 */
	@Override
	public void updateModel() {
		// Needs a non-null model. The HTML is parsed on the calling thread, and the text is handed
		// to the view's queue through post, so it is applied on the UI thread.
		if (model.isUpdating() && htmlText != null && htmlText.length() != 0) {
			Spanned text = Html.fromHtml(htmlText);

			this.post(new CurveFloaterTextTask(this, text));
		}
	}

	@Override
	public CurveModel getModel() {
		return model;
	}

	/**
	 * @param curveCtrl
	 *            the curveCtrl to set
	 */
	@Override
	public void setCurveCtrl(CurveCtrl curveCtrl) {
		this.curveCtrl = curveCtrl;
	}

	private int computeWidth(Paint paint) {

		// Width rules: if the width does not wrap, use the measured width minus right padding. For
		// a single line, measure the buffer text and add both paddings. For several lines, use the
		// measured width plus both paddings.
		int width = 0;
		if (orientation == UP) {
			if (!wrapWidth) {
				width = getMeasuredWidth() - getPaddingRight();
			} else if (textLineNum == 1) {
				width = (int) paint.measureText(getBuffer().toString()) + getPaddingLeft() + getPaddingRight();
			} else {
				width = getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
			}
		}
		return width;
	}

	private int computeHeight(Paint paint) {
		int height = 0;
		if (orientation == UP) {
			if (!wrapHeight) {
				// One line's height comes from the paint's descent minus its ascent, with vertical
				// padding added when the height wraps.
				height = (int) (paint.descent() - paint.ascent());
			} else {
				height = (int) (paint.descent() - paint.ascent() + getPaddingTop() + getPaddingBottom());
			}
		}
		return height;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The translation is undone by the matching restore at the end, so the offsets do not
		// build up over later draws.
		canvas.save();
		canvas.translate(scrollOffsetX, scrollOffsetY);
		CharSequence charSequence = getText();
		if (charSequence != null && charSequence.length() > 0) {
			Paint paint = getPaint();
			Paint.Style style = paint.getStyle();
			// The paint's style and colour are saved here. They are restored before super.onDraw
			// so that the text keeps its own paint settings after the background fill.
			int color = paint.getColor();

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(backgroundColor);
			int width = computeWidth(paint);
			int height = computeHeight(paint);
			// The background spans textLineNum stacked lines, starting at the translated origin.
			setRect(0, 0, width, height * textLineNum);
			canvas.drawRoundRect(rect, cornerRadiusX, cornerRadiusY, paint);

			paint.setStyle(style);
			paint.setColor(color);

			super.onDraw(canvas);

			if (borderEnabled) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(borderColor);
				// The rect is moved half a pixel inward so the edge of the stroked border lines up
				// with the filled background.
				rect.inset(0.5f, 0.5f);
				canvas.drawRoundRect(rect, cornerRadiusX, cornerRadiusY, paint);

				paint.setStyle(style);
				paint.setColor(color);
			}
		}
		canvas.restore();
	}

	/**
	 * Reuses a single RectF instead of creating a new one on each draw.
	 */
	private void setRect(final float left, final float top, final float right, final float bottom) {
		if (rect == null) {
			rect = new RectF(left, top, right, bottom);
		} else {
			rect.set(left, top, right, bottom);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		if (!visibilityLocked) {
			super.setVisibility(visibility);
		}
	}

	/**
	 * @param borderColor
	 *            the borderColor to set
	 */
	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * @param indentation
	 *            the indentation to set
	 */
	public void setIndentation(int indentation) {
		this.indentation = indentation;
	}

	/**
	 * @param wrapIndex
	 *            the wrapIndex to set
	 */
	public void setWrapIndex(int wrapIndex) {
		this.wrapIndex = wrapIndex;
	}

	/**
	 * @param textLineNum
	 *            the textLineNum to set
	 */
	public void setTextLineNum(int textLineNum) {
		this.textLineNum = textLineNum;
	}

	/**
	 * The buffer belongs to the model, so these methods need a non-null model.
	 */
	private StringBuffer getBuffer() {
		return model.getBuffer();
	}

	public void startScrollY(int startY, int finalY) {
		// Centres the box vertically on finalY, then clamps it to between 0 and the view height
		// minus the box height. Example: box 40, view 300, finalY 290 gives y = 270, capped at
		// maxY = 260.
		int height = computeHeight(getPaint()) * textLineNum;
		int maxY = getHeight() - height;
		int y = Math.max(finalY - height / 2, 0);
		int scrollY = Math.min(y, maxY);
		scrollOffsetX = getScrollX();
		scrollOffsetY = scrollY;
	}
	
	
	public void startScrollX(int startX, int finalX) {
		// Centres the box horizontally on finalX, with its width measured from the buffer text
		// plus padding. Example: width 100, view 400, finalX 380 gives x = 330, capped at 300.
		int width = (int) getPaint().measureText(getBuffer().toString()) + getPaddingLeft() + getPaddingRight();
		int maxX = getWidth() - width;
		int x = Math.max(finalX - width / 2, 0);
		int scrolX = Math.min(x, maxX);
		scrollOffsetX = scrolX;
		scrollOffsetY = getScrollY();
	}
}
