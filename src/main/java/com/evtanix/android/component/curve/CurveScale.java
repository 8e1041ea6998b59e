/*
 * A View that draws the axis labels of a curve chart, either as text along a horizontal or
 * vertical line or as a stack of bitmaps. Layout comes from XML attributes, or from defaults when
 * no attributes are given. setModel takes the CurveChart out of a CurveSeries, and createModel
 * builds that chart from the settings. updateModelData passes the current value range into the
 * chart, and onDraw formats and places each label. The parent must be a CurveUnit whose model is
 * set, because both drawing and updateScaleState cast getParent and read its series.
 */
package com.evtanix.android.component.curve;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.androidTV.R;

import java.util.List;

import unnamed.AppLog;
import unnamed.CurveChart;
import unnamed.CurveData;
import unnamed.CurveModel;
import unnamed.CurveModelControl;
import unnamed.CurveSeries;
import unnamed.CurveSetting;
import unnamed.CurveUnitDesc;
import unnamed.DecimalFormatter;
import unnamed.StyleableIds;
import unnamed.ValueRange;

public class CurveScale extends View implements CurveModelControl {

	public static String LOG_TAG = "CurveScale";

	/* 坐标刻度的对齐方式 */
	public static final int SCALE_ALIGN_LEFT = 1;
	public static final int SCALE_ALIGN_RIGHT = 2;

	/* 坐标刻度放置方式 */
	public static final int SCALE_ORIENTATION_HORIZONTAL = 0x0a;
	public static final int SCALE_ORIENTATION_VERTICAL = 0x0b;

	protected CurveCtrl curveCtrl;

	protected CurveChart scaleModel;
	protected Paint paint = new Paint();

	/* 刻度的对齐 */
	private int scaleAlign;
	/* 刻度的方位 */
	private int scaleOrientation;
	/* 文字高宽度的缩放值 */
	private float textScale;
	/* 坐标刻度的总格数 */
	private int totalScaleCount;
	/* 显示的刻度格数 */
	private int showScaleCount;
	/* 是否显示重复刻度 */
	private boolean dupScale;
	/* 是否显示单一颜色 */
	private boolean singleColor;

	/**
	 * Index of a label that is never drawn. -1, the default, skips none.
	 */
	private int skipIndex;

	private boolean scaleGraph;// 是否显示图片刻度，默认显示字符刻度

	private int singleTextColor;

	public boolean isScaleGraph() {
		return scaleGraph;
	}

	public void setScaleGraph(boolean scaleGraph) {
		this.scaleGraph = scaleGraph;
	}

	public CurveScale(Context context) {
		this(context, null);
	}

	public CurveScale(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CurveScale(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		// Without attributes both scale counts stay 0, so drawScale draws nothing until
		// setTotalSacleCount and setShowSacleCount give positive values.
		if (context == null || attrs == null) {
			this.scaleAlign = SCALE_ALIGN_LEFT;
			this.scaleOrientation = SCALE_ORIENTATION_HORIZONTAL;
			this.textScale = 1.0f;
			this.skipIndex = -1;
			singleTextColor = getResources().getColor(
					R.color.curve_scale_default);
			return;
		}

		// Attribute indices are positions in StyleableIds.attrSet13: 0 align, 1 orientation, 2
		// text size, 3 text scale, 4 and 5 counts, 6 duplicate, 7 single colour, 8 colour, 9
		// skipped index.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				StyleableIds.attrSet13);
		this.scaleAlign = ta.getInt(0, SCALE_ALIGN_LEFT);
		this.scaleOrientation = ta.getInt(1, SCALE_ORIENTATION_HORIZONTAL);
		this.setTextSize(ta.getDimension(2, 0));
		this.textScale = ta.getFloat(3, 1.0f);
		this.totalScaleCount = ta.getInteger(4, 0);
		this.showScaleCount = ta.getInteger(5, 0);
		this.dupScale = ta.getBoolean(6, false);
		this.singleColor = ta.getBoolean(7, false);
		this.skipIndex = ta.getInteger(9, -1);
		singleTextColor = ta.getColor(8, getResources().getColor(
				R.color.curve_scale_default));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int path = View.MeasureSpec.getMode(widthMeasureSpec);
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		if (path == View.MeasureSpec.EXACTLY) {
			// leave as it is
		} else {
			// measureWidth returns 0 unless the orientation is vertical, and measureHeight returns
			// 0 unless it is horizontal, so only one axis is measured from the text.
			width = measureWidth(path, width);
		}

		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode == View.MeasureSpec.EXACTLY) {
			// leave as it is
		} else {
			height = measureHeight(heightMode, height);
		}

		// When neither dimension can be worked out, the default View measurement is used.
		if (width == 0 && height == 0) {
			// no size is specified!
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			this.setMeasuredDimension(width, height);
		}
	}

	private int measureWidth(int mode, int size) {
		int result = 0;
		if (scaleOrientation == SCALE_ORIENTATION_VERTICAL) {
			// A width from an earlier measure pass is reused. Only the first pass derives it from
			// the paint.
			result = getMeasuredWidth();
			if (result == 0) {
				// For example, padding 4 + 4 with a "7" that is 10 px wide and textScale 1.5 gives
				// 8 + 15 = 23.
				result = getPaddingLeft() + getPaddingRight()
						+ (int) (paint.measureText("7") * textScale);
			}

			if (mode == View.MeasureSpec.AT_MOST) {
				result = Math.min(result, size);
			}
		}

		return result;
	}

	private int measureHeight(int mode, int size) {
		int result = 0;
		if (scaleOrientation == SCALE_ORIENTATION_HORIZONTAL) {
			// get height from measured height
			result = getMeasuredHeight();
			if (result == 0) {
				// One line of text: padding plus the paint's descent-to-ascent span.
				result = getPaddingTop() + getPaddingBottom()
						+ (int) (paint.descent() - paint.ascent());
			}
			if (mode == View.MeasureSpec.AT_MOST) {
				result = Math.min(result, size);
			}
		}

		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		AppLog.logDebug("CurveScale", "onDraw");

		if (this.getVisibility() == VISIBLE) {
			drawScale(canvas);
		}
	}

	private void drawScale(Canvas canvas) {
		if (scaleModel == null) {
			AppLog.logError(LOG_TAG, "scale model is null");
			return;
		}

		if (totalScaleCount <= 0 || showScaleCount <= 0) {
			return;
		}

		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = this.getMeasuredWidth() - getPaddingRight();
		int bottom = this.getMeasuredHeight() - getPaddingBottom();

		float width = right - left;
		float height = bottom - top;

		if (scaleGraph) {

			int size = scaleModel.getDrawableCount();
			if (size > 0) {

				if (size > 1) {
					// With several bitmaps, the height is split into equal cells stacked from the
					// top. For example, 90 px and three bitmaps give 30 px cells.
					height = height / size;
				}

				for (int i = 0; i < size; i++) {

					BitmapDrawable bitmapDrawable = ((BitmapDrawable) scaleModel.getDrawable(i));

					Bitmap bp = bitmapDrawable.getBitmap();
					float scale = 1.0f;

					// shrink in steps of 10% until the bitmap fits into one cell
					Bitmap bpNew;
					// The first pass already uses 0.9, so even a bitmap that fits is shrunk once.
					// The loop stops when the bitmap is smaller than the cell in both
					// dimensions, or after the smallest step of 0.1.
					do {
						scale = scale - 0.1f;
						Matrix matrix = new Matrix();
						matrix.postScale(scale, scale);
						bpNew = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(),
								bp.getHeight(), matrix, false);
					} while ((bpNew.getWidth() >= width
							|| bpNew.getHeight() >= height) && scale > 0.15f);

					// Each bitmap is centred within the width and its cell, then shifted down by i
					// cells.
					float resetx = (width - bpNew.getWidth()) / 2;
					float resety = (height - bpNew.getHeight()) / 2;
					canvas.drawBitmap(bpNew, resetx, resety + i * height, paint);
				}
			}

		} else {
			// Text mode needs at least one label item, otherwise nothing is drawn.
			int scaleCount = scaleModel.getItemCount2();
			if (scaleCount <= 0) {
				return;
			}

			float textHeight = paint.descent() - paint.ascent();
			// Converts the top padding into a text baseline so the first line's ascent starts at
			// the padding.
			int textDrawBaseline = (int) (top - paint.ascent());

			// Spacing divides by the last index of totalScaleCount, not by the number of model
			// items.
			int totalScaleIndex = totalScaleCount - 1;
			int modelScaIndex = scaleCount - 1;

			float align = left;

			float ay = textDrawBaseline;

			CurveUnit curveUnit = (CurveUnit) getParent();
			CurveSeries curveSeries = curveUnit.getModel();
			CurveData cData = null;
			if (curveSeries != null) {
				cData = curveSeries.getDataSource();
				if (cData == null){
					return;
				}
			}

			switch (scaleOrientation) {
			case SCALE_ORIENTATION_HORIZONTAL:
				float step = 0;
				if (scaleCount > 1) {
					// For example, width 300 and totalScaleCount 4 give a step of 100, placing
					// labels at left + 0, 100, 200 and 300.
					step = width / totalScaleIndex;
				}

				for (int i = 0; i < scaleCount; i++) {
					if (i == skipIndex) {
						continue;
					}

					// Horizontal labels are read in reverse, so the last model item is drawn
					// leftmost.
					int index = modelScaIndex - i;
					String scaleValueStr = scaleModel.getItemText(index);

					StringBuffer sb = new StringBuffer();
					CurveUnitDesc unitDesc = scaleModel.getFormatter();

					// Reformatting happens only without duplicate scale, for non-empty text, with
					// a formatter that is not type 5. The text must then parse as a double.
					// Otherwise the raw item text is drawn.
					if (!dupScale) {
						if (!"".equals(scaleValueStr) && unitDesc != null) {

							if (!unitDesc.isType5()) {
								int digit;
								if (unitDesc.hasFlag128()) {
									digit = cData.getDecimalDigits();
								} else {
									digit = unitDesc.getStyle();
								}
								double value = Double
										.parseDouble(scaleValueStr);

								unitDesc.getPrecision();
								float scale = 1.0F;
								if (unitDesc.getScale() != 1.0F) {
									value /= unitDesc.getScale();
									scale = unitDesc.getScale();
								}

								// The unit is set once per pass, on the first label actually drawn
								// (index 1 when index 0 is skipped), from the first and last item
								// values. Every later label then shares that unit.
								if (i == 0 || (i == 1 && skipIndex == 0)) {
									CurveData.initUnit(Double.parseDouble(scaleModel.getItemText(0))
											/ scale,
											Double.parseDouble(scaleModel
													.getItemText(scaleCount - 1))
													/ scale);
								}
								CurveData.formatUnit(value, sb);
								// Only when no unit scaling applies are decimals appended. Values
								// of 10000 or more get a single decimal to keep horizontal labels
								// short.
								if (CurveData.unitScale == 1) {
									if (value >= 10000.0D) {
										DecimalFormatter.formatDecimal(value,
												1, true, sb);
									} else {
										DecimalFormatter.formatDecimal(value,
												digit, true, sb);
									}
								}
								scaleValueStr = sb.toString();
							}
						}
					}

					if (scaleValueStr == null) {
						continue;
					}

					int clr = scaleModel.getItemColor(index);

					paint.setColor(clr);

					float x = left + i * step;

					// The first label is left-aligned and the label at the last step right-aligned
					// so both edges stay inside the view. The rest are centred on their position.
					if (i == 0) {
						paint.setTextAlign(Paint.Align.LEFT);
					} else if (i == totalScaleIndex) {
						paint.setTextAlign(Paint.Align.RIGHT);
					} else {
						paint.setTextAlign(Paint.Align.CENTER);
					}
					canvas.drawText(scaleValueStr, x, ay, paint);
				}
				break;
			case SCALE_ORIENTATION_VERTICAL:
				float stepv = 0;
				if (scaleCount > 1) {
					stepv = height / totalScaleIndex;
				}

				// Only right alignment changes the paint here. Otherwise x stays at the left
				// padding.
				if (scaleAlign == SCALE_ALIGN_RIGHT) {
					paint.setTextAlign(Paint.Align.RIGHT);
					align = right;
				}

				for (int i = 0; i < scaleCount; i++) {
					if (i == skipIndex) {
						continue;
					}

					String scaleValueStr = scaleModel.getItemText(i);

					StringBuffer sb = new StringBuffer();
					CurveUnitDesc unitDesc = scaleModel.getFormatter();

					if (!dupScale) {
						if (!"".equals(scaleValueStr) && unitDesc != null) {

							if (!unitDesc.isType5()) {
								int digit;
								if (unitDesc.hasFlag128()) {
									digit = cData.getDecimalDigits();
								} else {
									digit = unitDesc.getStyle();
								}
								// Dapan scales always show whole numbers on the vertical axis.
								if(curveCtrl.isDapan()){
									digit = 0;
								}
								double value = Double
										.parseDouble(scaleValueStr);

								float scale = 1.0F;
								if (unitDesc.getScale() != 1.0F) {
									value /= unitDesc.getScale();
									scale = unitDesc.getScale();
								}

								if (i == 0 || (i == 1 && skipIndex == 0)) {
									CurveData.initUnit(Double.parseDouble(scaleModel.getItemText(0))
											/ scale,
											Double.parseDouble(scaleModel
													.getItemText(scaleCount - 1))
													/ scale);
								}
								CurveData.formatUnit(value, sb);
								if (CurveData.unitScale == 1) {
									DecimalFormatter.formatDecimal(value,
											digit, true, sb);
								}
								scaleValueStr = sb.toString();
							}
						}
					}
					if (scaleValueStr == null) {
						continue;
					}

					int clr = scaleModel.getItemColor(i);

					paint.setColor(clr);

					ay = textDrawBaseline + i * stepv;

					// Middle labels move up half a text height to centre on their tick. The last
					// moves up a full height so it ends above the bottom edge.
					if (i != 0) {
						if (i == totalScaleIndex) {
							ay -= textHeight;
						} else {
							ay -= (textHeight / 2);
						}
					}

					// Duplicate-scale text can hold several lines split on "\n". They run
					// downward, except on the last label, where they run upward to stay inside the
					// view.
					if (this.isDupScale()) {
						String[] txtArr = scaleValueStr.split("\n");
						for (int j = 0; j < txtArr.length; j++) {
							canvas.drawText(txtArr[j], align, ay, paint);
							if (i == totalScaleIndex) {
								ay -= textHeight;
							} else {
								ay += textHeight;
							}
						}

					} else {
						canvas.drawText(scaleValueStr, align, ay, paint);
					}
				}
				break;
			}
		}
	}

	public void setScaleAlign(int scaleAlign) {
		this.scaleAlign = scaleAlign;
	}

	public void setScaleOrientation(int scaleOrientation) {
		this.scaleOrientation = scaleOrientation;
	}

	public void setTextSize(float textSize) {
		if (textSize > 0) {
			paint.setTextSize(textSize);
		}
	}

	public int getTotalSacleCount() {
		return totalScaleCount;
	}

	public void setTotalSacleCount(int totalSacleCount) {
		this.totalScaleCount = totalSacleCount;
	}

	public int getShowSacleCount() {
		return showScaleCount;
	}

	public void setShowSacleCount(int showSacleCount) {
		this.showScaleCount = showSacleCount;
	}

	public boolean isDupScale() {
		return dupScale;
	}

	public void setDupScale(boolean dupScale) {
		this.dupScale = dupScale;
	}

	public boolean isSingleColor() {
		return singleColor;
	}

	public void setSingleColor(boolean singleColor) {
		this.singleColor = singleColor;
	}

	public int getSingleTextColor() {
		return singleTextColor;
	}

	// ----------------------------------------------------------------------
	// Model control
	// ----------------------------------------------------------------------
	public String getReqStr() {
		return "";
	}

	@Override
	public void setCurveCtrl(CurveCtrl ctrl) {
		curveCtrl = ctrl;
	}

	@Override
	public void setModel(CurveModel model) {
		if (model instanceof CurveSeries) {
			scaleModel = ((CurveSeries) model).getCurve();
		}

		updateScaleState();
	}

	/**
	 * Series index 7135 switches to bitmap mode with three labels. The three drawables are added
	 * only while the chart has none, so repeated setModel calls do not add them again. Every other
	 * series uses text labels with the configured show count.
	 */
	private void updateScaleState() {
		if (this.scaleModel != null) {
			CurveUnit parent = (CurveUnit) getParent();
			CurveSeries call = parent.getModel();
			if (call.getIndex() == 7135) {
				this.scaleModel.setLabelCount(3);
				setTotalSacleCount(3);
				setScaleGraph(true);
				if (this.scaleModel.getDrawableCount() == 0) {
					this.scaleModel.addDrawable(this.getResources().getDrawable(
							R.drawable.dpqyb_qing));
					this.scaleModel.addDrawable(this.getResources().getDrawable(
							R.drawable.dpqyb_yun));
					this.scaleModel.addDrawable(this.getResources().getDrawable(
							R.drawable.dpqyb_yu));
				}
			} else {
				this.scaleModel.setLabelCount(getShowSacleCount());
				setScaleGraph(false);
			}
		}
	}

	@Override
	public void updateModel() {
		if (scaleModel != null) {
			postInvalidate();
		}
	}

	@Override
	public void setUpUnit(boolean upunit) {

	}

	@Override
	public CurveModel getModel() {
		return scaleModel;
	}

	@Override
	public void createModel(List settingList, CurveSeries series) {
		// One chart is created lazily and attached to the series. Each later matching setting
		// overwrites its decimals, formatter, base flag and colours, so the last match wins.
		CurveChart curve = null;
		int listSize = settingList.size();
		for (int i = 0; i < listSize; i++) {
			if (!((CurveSetting) settingList.get(i)).isEnabled()) {
				CurveUnitDesc settings = ((CurveSetting) settingList.get(i))
						.getSettings();
				if (settings.hasFlag4096()) {
					if (curve == null) {
						curve = new CurveChart();
						series.setCurve(curve);
					}
					curve.setDecimals(settings.getStyle());
					curve.setFormatter(settings);

					AppLog.logInfo("createModel",
							String.valueOf(settings.getPrecision()));

					curve.setHasBase(settings.hasFlag65536());

					curve.setShowPercent(isDupScale());

					curve.setPercentDecimals(2);
					int bold_clr, rise_clr, down_clr;
					Resources res = this.getResources();

					// In single-colour mode rise, fall and reference all use the configured single
					// text colour.
					if (this.isSingleColor()) {

						bold_clr = getSingleTextColor();
						rise_clr = down_clr = bold_clr;
					} else {

						rise_clr = res.getColor(R.color.curve_rise);
						down_clr = res.getColor(R.color.curve_down);
						bold_clr = res.getColor(R.color.curve_reference);
					}
					curve.setColors(rise_clr, down_clr, bold_clr);
				}
			}
		}
	}

	@Override
	public void updateModelData(int flag, CurveData cData, int x, int y, int offset) {
		if (scaleModel == null) {
			return;
		}
		// K-line dapan data always shows 0 decimals. Otherwise data decimals are copied only when
		// the formatter has flag 128.
		if (curveCtrl.isKline() && curveCtrl.isDapan()) {
			scaleModel.setDecimals(0);
		} else {
			if (scaleModel.getFormatter().hasFlag128()) {
				scaleModel.setDecimals(cData.getDecimalDigits());
				scaleModel.setPercentDecimals(cData.getDecimalDigits());
			}
		}

		ValueRange value_range = cData.getValueRange();
		// Without a range the labels are cleared instead of keeping stale values.
		if (value_range == null) {
			scaleModel.clearItems();
			return;
		}
		scaleModel.updateValues(value_range.getMin(), value_range.getMax(), value_range.getOffset());
	}

	@Override
	public void clearModel(boolean anim) {
		if (scaleModel == null) {
			return;
		}
		// Blanks every label text but keeps the items, then marks the chart ready and schedules a
		// redraw.
		int childCount = scaleModel.getItemCount2();
		for (int i = 0; i < childCount; i++) {
			scaleModel.getItem3(i).setText("");
		}
		scaleModel.setReady(true);
		updateModel();
	}
	
	@Override
	public void forceUpdate() {
		if (scaleModel == null) {
			return;
		}
		// Same as clearModel but keeps the label texts.
		scaleModel.setReady(true);
		updateModel();
	}

}
