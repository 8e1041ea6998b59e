/*
 * Shows a speech-bubble popup window that points an arrow at a screen coordinate, with optional
 * top and bottom bars around a content area. The outer class is a PopupWindow: it reads the screen
 * size and density once and normalizes a PopupConfig. On each show or update it builds a
 * PopupLayoutParams and tries canFit at the requested arrow side and ratio; if that fails,
 * relocate shrinks the popup and may flip the arrow side. applyPadding and layoutContent then set
 * the root padding and size the three stacked panels, and setDrawData hands the final geometry to
 * the nested root layout. That layout paints the frame, arrow, border and dividers in onDraw, and
 * rebuilds the shared clipPath that dispatchDraw uses to clip the child views.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import unnamed.PopupConfig;
import unnamed.PopupHost;
import unnamed.PopupLayoutParams;

/**
 * Holds all layout state for one popup. The nested mIRootLayout reads the package-visible fields
 * here (margins, colors, clipPath, contentHeight) while drawing, so changing them before the next
 * draw changes the bubble.
 */
public class PopupView extends PopupWindow implements PopupHost {

	/**
	 * When true, dismiss() does nothing, so neither outside touches nor callers can close the
	 * window.
	 */
	private boolean dismissBlocked = false;

	private int pendingGravity = -1;

	private Context context = null;

	/**
	 * Frame geometry in raw pixels: the margins leave room around the bubble for the shadow,
	 * borderWidth is the outline stroke and cornerRadius the rounding. Only the two bar heights
	 * below are scaled by density in measureScreen; these values are not.
	 */
	int marginTop = 10;
	int marginBottom = 22;
	int marginLeft = 16;
	int borderWidth = 1;
	int cornerRadius = 15;

	/**
	 * Bar heights start as 59 (60 minus the border) and are multiplied by density once in
	 * measureScreen; at density 2 each becomes 118.
	 */
	int topBarHeight = 60 - borderWidth;
	private int bottomBarHeight = 60 - borderWidth;
	/**
	 * arrowHalfWidth is half the base of the arrow triangle and arrowLength its depth from the
	 * frame edge; applyPadding reserves arrowLength on the arrow side.
	 */
	int arrowHalfWidth = 15;
	int arrowLength = 25;
	private float density = 1f;
	/**
	 * Starts at 22, but computePaddings overwrites it with marginLeft + cornerRadius (16 + 15 =
	 * 31); drawBubbleFrame uses it as the shadow band width and the corner gradient radius.
	 */
	int arrowInset = 22;

	/**
	 * Clamp limits for the arrow position, measured from the popup edge. They stay 0 until
	 * computePaddings runs in showAtAnchor, so an update before the first showAtAnchor does not
	 * keep the arrow off the rounded corners.
	 */
	private int arrowMinX = 0;
	private int arrowMinY = 0;
	private int arrowMaxY = 0;

	/**
	 * Root view of the window: it draws the bubble, and its padding positions the panel stack
	 * inside it.
	 */
	private mIRootLayout rootLayout = null;
	/**
	 * Height left inside the frame after the border, margins or arrow are taken off. applyPadding
	 * writes it and layoutContent reads it, so applyPadding must run first.
	 */
	private int contentAvailableHeight = 0;
	/**
	 * Height given to contentPanel by the last layoutContent; the divider drawing uses it to place
	 * the bottom divider under the content.
	 */
	int contentHeight = 0;
	/**
	 * Vertical stack of topPanel, contentPanel and bottomPanel, in that order.
	 */
	private LinearLayout container = null;

	private FrameLayout topPanel = null;
	private FrameLayout bottomPanel = null;
	private FrameLayout contentPanel = null;

	/**
	 * Normalized configuration shared with mIRootLayout, which also writes the final arrow side
	 * back into it.
	 */
	PopupConfig options = null;
	/**
	 * layoutState is rebuilt on each show or update. alternateLayoutState is a second fresh copy,
	 * used only when canFit rejects the first and relocate adjusts it.
	 */
	private PopupLayoutParams layoutState = null;
	private PopupLayoutParams alternateLayoutState = null;

	/**
	 * Usable screen size from measureScreen. screenHeight is the display height minus 50 pixels,
	 * and both values bound the popup size and the fit checks.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;

	private int backgroundColor = 0xFF000000;
	int fillColor = 0xFF3A3B3F;
	int strokeColor = 0xFFA1A2A6;
	int dividerColor = 0xFF757679;

	/**
	 * Last anchor point in screen pixels; update(width, height) reuses it because it takes no
	 * anchor.
	 */
	private int anchorX = 0;
	private int anchorY = 0;

	/**
	 * Stroke width for the divider lines. showTopDivider and showBottomDivider enable them, and
	 * each line also needs the matching bar enabled in options.
	 */
	int lineWidth = 1;
	boolean showTopDivider = false;
	boolean showBottomDivider = false;

	/**
	 * Extra padding added on top of the frame padding in applyPadding. The top and bottom values
	 * are also subtracted from the content height in layoutContent, and they shift the divider
	 * lines.
	 */
	private int paddingLeftExtra = 0;
	int paddingTopExtra = 0;
	private int paddingRightExtra = 0;
	private int paddingBottomExtra = 0;
	/**
	 * Outline of the bubble shrunk by clipInset; each onDraw rebuilds it and dispatchDraw applies
	 * it to the child views.
	 */
	Path clipPath = null;

	/**
	 * Inset of clipPath inside the drawn outline; with 0 the children are clipped to the outline
	 * itself.
	 */
	int clipInset = 0;

	/**
	 * simple pop window which we can use to create bubble window
	 * 
	 * @param contentWidth
	 *            total width of the window
	 * @param contentHeight
	 *            total height of the window
	 * @param arrowPlacement
	 *            1 arrow at top 2 arrow at bottom 3 arrow at left 4 arrow at
	 *            right
	 * @param arrowXPercent
	 *            arrow position as a fraction of the window edge
	 */
	public PopupView(Context context, int contentWidth, int contentHeight, int arrowPlacement,
			double arrowXPercent) {
		// Delegates with both bars hidden.
		this(context, contentWidth, contentHeight, arrowPlacement, arrowXPercent, false, false);
	}

	/**
	 * simple pop window which we can use to create bubble window
	 * 
	 * @param contentWidth
	 *            total width of the window
	 * @param contentHeight
	 *            total height of the window
	 * @param arrowPlacement
	 *            1 arrow at top 2 arrow at bottom 3 arrow at left 4 arrow at
	 *            right
	 * @param arrowXPercent
	 *            arrow position as a fraction of the window edge
	 * @param leading
	 *            whether the top bar is shown
	 * @param trailing
	 *            whether the bottom bar is shown
	 */
	public PopupView(Context context, int contentWidth, int contentHeight, int arrowPlacement,
			double arrowXPercent, boolean leading, boolean trailing) {
		super(context);

		// measureScreen must run before applyOptions, because the size clamp there reads
		// screenWidth and screenHeight. It must also run before initWindow, which sizes the window
		// from the clamped options.
		this.context = context;
		this.measureScreen();

		this.applyOptions(new PopupConfig(contentWidth, contentHeight, arrowPlacement, arrowXPercent,
				leading, trailing, true));

		this.initWindow();
	}

	/**
	 * Builds the views and makes the window background transparent, so only the bubble drawn by
	 * rootLayout is visible. It then sizes the window from options and installs rootLayout.
	 */
	private void initWindow() {
		// build the view hierarchy
		this.createViews();

		// window set up: fully transparent background
		ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
		shapeDrawable.setAlpha(0);
		this.setBackgroundDrawable(shapeDrawable);

		// default attributes of the window
		super.setWidth(options.width);
		// super is used so the already clamped option values go straight to the window without
		// passing through the overrides below.
		super.setHeight(options.height);

		// Focusable plus outside-touchable lets a touch outside the popup close it, and that close
		// goes through the dismiss override below.
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		// super is needed here: this class's setContentView puts a view inside contentPanel, while
		// the window itself must hold rootLayout.
		super.setContentView(rootLayout);
	}

	/**
	 * Normalizes a configuration in place and makes it current; it does not lay out or redraw a
	 * window that is already shown. A null argument becomes a 361 by 300 popup with the arrow on
	 * top and no ratio.
	 */
	public void applyOptions(PopupConfig options) {
		if (options == null) {
			options = new PopupConfig(361, 300, 1, -1, false, false, true);
		}

		// Arrow sides are 1 top, 2 bottom, 3 left and 4 right; any other value falls back to 1.
		options.arrowPlacement = (options.arrowPlacement < 1 || options.arrowPlacement > 4) ? 1
				: options.arrowPlacement;
		// Only a ratio strictly between 0 and 1 is kept. 0, 1, negatives and NaN all become -1,
		// which canFit treats as no fit, so layout goes through relocate.
		options.arrowRatio = (!(options.arrowRatio > 0d) || !(options.arrowRatio < 1d)) ? -1d
				: options.arrowRatio;
		// Sizes are clamped into 0 up to the screen size; for example, a width of 2000 on a
		// 1080-pixel screen becomes 1080.
		options.width = (options.width < 0) ? 0 : options.width;
		options.height = (options.height < 0) ? 0 : options.height;

		options.width = (options.width > screenWidth) ? screenWidth : options.width;
		options.height = (options.height > screenHeight) ? screenHeight : options.height;

		// The object itself is kept, not a copy, so later changes a caller makes to it show up in
		// the next layout pass.
		this.options = options;

		Log.v("Width is ", " " + this.options.width + " " + this.options.height + " "
				+ options.width + " " + options.height);
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	/**
	 * Ignored while dismissBlocked is set; otherwise the normal PopupWindow dismiss runs.
	 */
	@Override
	public void dismiss() {

		if (!dismissBlocked) {
			super.dismiss();
		}
	}

	/**
	 * Stores the new width in options, bounded above by the screen width, and sizes the window to
	 * it; the next layout pass reads the stored value.
	 */
	@Override
	public void setWidth(int width) {
		options.width = (width < 0) ? 0 : width;
		options.width = (width > screenWidth) ? screenWidth : width;

		super.setWidth(options.width);
	}

	/**
	 * Height counterpart of setWidth, bounded above by screenHeight.
	 */
	@Override
	public void setHeight(int height) {
		options.height = (height < 0) ? 0 : height;
		options.height = (height > screenHeight) ? screenHeight : height;

		super.setHeight(options.height);
	}

	/**
	 * Redirected so that a caller's content lands inside contentPanel between the bars, rather
	 * than replacing rootLayout, which draws the bubble.
	 */
	@Override
	public void setContentView(View v) {
		this.replaceContent(v);
	}

	/**
	 * Resizes the popup around the anchor stored by the last show or update. With an arrow it
	 * tries canFit first; otherwise relocate shrinks a second layout state and may flip its arrow
	 * side. Either way the window takes the computed width, height and position.
	 */
	@Override
	public void update(int width, int height) {

		options.width = width;
		options.height = height;

		// A fresh state on every call, built from the current options, so geometry from an earlier
		// call does not carry over.
		layoutState = new PopupLayoutParams(this, options);

		// clickable is read here as whether the bubble has an arrow; setDrawData stores it as
		// hasArrow.
		if (layoutState.clickable) {
			if (this.canFit(anchorX, anchorY, layoutState)) {

				this.applyPadding(layoutState);
				this.layoutContent(layoutState);

				// leftMargin and topMargin of the layout state carry the popup width and height
				// here, and offsetX and offsetY carry its top-left screen position.
				super.setWidth(layoutState.leftMargin);
				super.setHeight(layoutState.topMargin);

				// The root layout must get the same state before invalidate, so the drawn frame
				// matches the new size.
				rootLayout.setDrawData(layoutState);
				super.update(layoutState.offsetX, layoutState.offsetY, layoutState.leftMargin,
						layoutState.topMargin);

			} else {

				// canFit may have written partial offsets into layoutState, so relocate works on a
				// fresh state instead.
				alternateLayoutState = new PopupLayoutParams(this, options);

				this.relocate(anchorX, anchorY, alternateLayoutState);

				this.applyPadding(alternateLayoutState);
				this.layoutContent(alternateLayoutState);

				super.setWidth(alternateLayoutState.leftMargin);
				super.setHeight(alternateLayoutState.topMargin);

				rootLayout.setDrawData(alternateLayoutState);
				super.update(alternateLayoutState.offsetX, alternateLayoutState.offsetY,
						alternateLayoutState.leftMargin, alternateLayoutState.topMargin);

			}
		} else {
			// Without an arrow no fit check is made: the layout is applied and PopupWindow.update
			// receives only the requested size.
			this.applyPadding(layoutState);
			this.layoutContent(layoutState);
			super.setWidth(layoutState.leftMargin);
			super.setHeight(layoutState.topMargin);
			rootLayout.setDrawData(layoutState);
			super.update(width, height);
		}
		// Forces onDraw, which rebuilds clipPath for the new geometry.
		rootLayout.invalidate();
	}

	/**
	 * Same flow as update(width, height), but first records a new anchor in screen pixels.
	 */
	@Override
	public void update(int _anchorX, int _anchorY, int width, int height) {

		anchorX = _anchorX;
		anchorY = _anchorY;

		options.width = width;
		options.height = height;

		layoutState = new PopupLayoutParams(this, options);

		if (layoutState.clickable) {
			if (this.canFit(anchorX, anchorY, layoutState)) {

				this.applyPadding(layoutState);
				this.layoutContent(layoutState);

				super.setWidth(layoutState.leftMargin);
				super.setHeight(layoutState.topMargin);

				rootLayout.setDrawData(layoutState);
				super.update(layoutState.offsetX, layoutState.offsetY, layoutState.leftMargin,
						layoutState.topMargin);

			} else {

				alternateLayoutState = new PopupLayoutParams(this, options);

				this.relocate(anchorX, anchorY, alternateLayoutState);

				this.applyPadding(alternateLayoutState);
				this.layoutContent(alternateLayoutState);

				super.setWidth(alternateLayoutState.leftMargin);
				super.setHeight(alternateLayoutState.topMargin);

				rootLayout.setDrawData(alternateLayoutState);
				super.update(alternateLayoutState.offsetX, alternateLayoutState.offsetY,
						alternateLayoutState.leftMargin, alternateLayoutState.topMargin);

			}
		} else {
			this.applyPadding(layoutState);
			this.layoutContent(layoutState);
			super.setWidth(layoutState.leftMargin);
			super.setHeight(layoutState.topMargin);
			rootLayout.setDrawData(layoutState);
			// Without an arrow, the given anchor is used directly as the window position.
			super.update(_anchorX, _anchorY, width, height);
		}
		rootLayout.invalidate();
	}

	/**
	 * Takes the anchor as x and y relative to a view. The anchor is turned into screen pixels for
	 * the fit checks; the window's own screen origin is then subtracted again when the position
	 * goes to PopupWindow.update.
	 */
	@Override
	public void update(View v, int x, int y, int width, int height) {

		int[] pos = new int[2];
		int[] pos_in = new int[2];
		v.getLocationOnScreen(pos);
		v.getLocationInWindow(pos_in);
		Log.v(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>ooooooooooofffffff", " " + pos[0] + " ," + pos[1]
				+ " " + pos_in[0] + ", " + pos_in[1]);

		// offset between screen and window coordinates
		int tag_off_x = pos[0] - pos_in[0];
		int tag_off_y = pos[1] - pos_in[1];

		// Anchor in screen pixels: with the view above and x = 20, y = 40, the anchor is (120,
		// 340).
		anchorX = pos[0] + x;
		anchorY = pos[1] + y;

		options.width = width;
		options.height = height;

		layoutState = new PopupLayoutParams(this, options);

		if (layoutState.clickable) {
			if (this.canFit(anchorX, anchorY, layoutState)) {

				this.applyPadding(layoutState);
				this.layoutContent(layoutState);

				super.setWidth(layoutState.leftMargin);
				super.setHeight(layoutState.topMargin);

				rootLayout.setDrawData(layoutState);
				// Subtracting the window origin moves the screen-based offsets from canFit into
				// the coordinate frame of v's window.
				super.update(layoutState.offsetX - tag_off_x, layoutState.offsetY - tag_off_y,
						layoutState.leftMargin, layoutState.topMargin);

			} else {

				alternateLayoutState = new PopupLayoutParams(this, options);

				this.relocate(anchorX, anchorY, alternateLayoutState);

				this.applyPadding(alternateLayoutState);
				this.layoutContent(alternateLayoutState);

				super.setWidth(alternateLayoutState.leftMargin);
				super.setHeight(alternateLayoutState.topMargin);

				rootLayout.setDrawData(alternateLayoutState);
				super.update(alternateLayoutState.offsetX - tag_off_x,
						alternateLayoutState.offsetY - tag_off_y, alternateLayoutState.leftMargin,
						alternateLayoutState.topMargin);

			}
		} else {
			this.applyPadding(layoutState);
			this.layoutContent(layoutState);
			super.setWidth(layoutState.leftMargin);
			super.setHeight(layoutState.topMargin);
			rootLayout.setDrawData(layoutState);
			// Without an arrow, the anchor minus the window origin becomes the position directly.
			super.update(anchorX - tag_off_x, anchorY - tag_off_y, width, height);
		}
		rootLayout.invalidate();
	}

	/**
	 * Keeps at most one child in contentPanel: earlier content is removed before the new view is
	 * added.
	 */
	public void replaceContent(View v) {

		contentPanel.removeAllViews();
		contentPanel.addView(v);
	}

	/**
	 * Normalizes the side and ratio the same way applyOptions does; the change takes effect on the
	 * next show or update.
	 */
	public void setArrowPlacement(int arrowPlacement, double arrowXFactor) {

		options.arrowPlacement = (arrowPlacement < 1 || arrowPlacement > 4) ? 1 : arrowPlacement;
		options.arrowRatio = (!(arrowXFactor > 0d) || !(arrowXFactor < 1d)) ? -1d : arrowXFactor;

	}

	/**
	 * Stores the flag on the shared options object; nothing is laid out again here.
	 */
	public void setFlipEnabled(boolean enabled) {

		options.flipEnabled = enabled;
	}
	
	/**
	 * Shows the popup so its arrow points at (anchorX, anchorY) in screen pixels. computePaddings
	 * runs first, so the arrow clamp limits and the shadow inset are set. With an arrow, the fit
	 * is tested 50 pixels higher and the window is then shown 50 pixels lower than the computed
	 * offset. gravity is used only when there is no arrow.
	 */
	public void showAtAnchor(int anchorX, int anchorY, int gravity) {

		// The fields keep the unshifted anchor for later update calls; the 50-pixel shift below
		// changes only the parameter.
		this.anchorX = anchorX;
		this.anchorY = anchorY;

		this.computePaddings();

		layoutState = new PopupLayoutParams(this, options);
		if (layoutState.clickable) {
			int myHeigh = 50;
			// Example with the arrow on top: anchorY 400 is tested as 350, canFit sets offsetY to
			// 350, and the window is shown at 350 + 50 = 400. With the arrow at the bottom and a
			// height of 300, offsetY is 350 - 300 = 50 and the window is shown at 100, so its
			// bottom edge still meets 400.
			anchorY = anchorY - myHeigh;
			if (this.canFit(anchorX, anchorY, layoutState)) {

				Log.d("LOG", "CAN SHOW!" + layoutState.leftMargin + " " + layoutState.topMargin);
				this.applyPadding(layoutState);
				this.layoutContent(layoutState);

				super.setWidth(layoutState.leftMargin);
				super.setHeight(layoutState.topMargin);

				// PopupWindow treats gravity 0 as top-start, so the offsets place the window's
				// top-left corner.
				super.showAtLocation(new View(context), 0, layoutState.offsetX, layoutState.offsetY
						+ myHeigh);

			} else {
				Log.d("LOG", "RE SHOW!!!!!!!!");

				alternateLayoutState = new PopupLayoutParams(this, options);

				this.relocate(anchorX, anchorY, alternateLayoutState);

				this.applyPadding(alternateLayoutState);
				this.layoutContent(alternateLayoutState);

				super.setWidth(alternateLayoutState.leftMargin);
				super.setHeight(alternateLayoutState.topMargin);

				super.showAtLocation(new View(context), 0, alternateLayoutState.offsetX,
						alternateLayoutState.offsetY + myHeigh);

			}

		} else {

			// Without an arrow, canFit and relocate are skipped; the given gravity and anchor go
			// straight to showAtLocation, so the anchor acts as an offset from that gravity.
			this.applyPadding(layoutState);
			this.layoutContent(layoutState);
			super.setWidth(layoutState.leftMargin);
			super.setHeight(layoutState.topMargin);
			super.showAtLocation(new View(context), gravity, anchorX, anchorY);
		}
	}

	// reads the screen size and scales the bar heights by the display density
	private void measureScreen() {

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		density = displayMetrics.density;
		Log.v("_____________", displayMetrics.density + "");

		screenWidth = displayMetrics.widthPixels;
		// 50 pixels are held back from the display height; relocate adds them back when it turns
		// anchorY into a ratio for side arrows.
		screenHeight = displayMetrics.heightPixels - 50;

		// This runs once, from the constructor; a second call would multiply the bar heights by
		// density again.
		topBarHeight = ((int) (topBarHeight * density));
		bottomBarHeight = ((int) (bottomBarHeight * density));

	}

	// tries to place the popup at the anchor with the configured arrow side and
	// ratio; returns false when it does not fit on the screen
	private boolean canFit(int anchorX, int anchorY, PopupLayoutParams state) {

		boolean revert = false;

		// A ratio of -1 (none given, or out of range) never fits, so the caller relocates.
		if (state.weight == -1d) {
			revert = false;

		} else if (state.spanCount == 1 || state.spanCount == 2) {
			// arrow at top or bottom: position of the arrow along the width
			state.minSize = (int) (state.leftMargin * state.weight);
			// The arrow's x offset from the popup's left edge is width times ratio, clamped to
			// [arrowMinX, width - arrowMinX] so it clears the rounded corners. For width 300 and
			// ratio 0.1 that is 30, which is raised to 46 once computePaddings has run.
			state.minSize = (state.minSize < arrowMinX) ? arrowMinX : state.minSize;
			state.minSize = (state.minSize > (state.leftMargin - arrowMinX)) ? (state.leftMargin - arrowMinX)
					: state.minSize;

			// The popup's left edge is anchorX minus that offset, and both edges must stay on
			// screen; for example, anchorX 100 with an offset of 150 gives -50 and fails.
			if (!(anchorX - state.minSize >= 0)
					|| !((state.leftMargin + anchorX - state.minSize) <= screenWidth)) {
				revert = false;

			} else {
				state.offsetX = anchorX - state.minSize;
				state.extra = 0;

				// An arrow on top puts the popup below the anchor (offsetY = anchorY); an arrow at
				// the bottom puts it above (offsetY = anchorY - height). Each counts as a fit only
				// if the popup stays on screen.
				if (state.spanCount == 1) {
					if (!(state.topMargin + anchorY <= screenHeight)) {
						revert = false;
					} else {
						state.offsetY = anchorY;
						revert = true;
					}
				} else {
					if (!(anchorY - state.topMargin >= 0)) {
						revert = false;
					} else {
						state.offsetY = anchorY - state.topMargin;
						revert = true;
					}
				}
			}

		} else if (state.spanCount == 3 || state.spanCount == 4) {
			// arrow at left or right: position of the arrow along the height
			state.extra = (int) (state.topMargin * state.weight);
			// Same clamp along the height for side arrows, with separate top and bottom limits:
			// for a height of 300 the y offset stays within [40, 248] after computePaddings.
			state.extra = (state.extra < arrowMinY) ? arrowMinY : state.extra;
			state.extra = (state.extra > (state.topMargin - arrowMaxY)) ? (state.topMargin - arrowMaxY)
					: state.extra;

			if ((anchorY - state.extra >= 0)
					&& ((state.topMargin + anchorY - state.extra) <= screenHeight)) {
				state.offsetY = anchorY - state.extra;
				state.minSize = 0;

				// A left arrow places the popup right of the anchor and a right arrow places it
				// left of the anchor, so the arrow tip stays at anchorX.
				if (state.spanCount == 3) {
					if (!((state.leftMargin + anchorX) <= screenWidth)) {
						revert = false;
					} else {
						state.offsetX = anchorX;
						revert = true;
					}
				} else {
					if (!((anchorX - state.leftMargin) >= 0)) {
						revert = false;
					} else {
						state.offsetX = anchorX - state.leftMargin;
						revert = true;
					}
				}
			} else {
				revert = false;
			}
		} else {
			// Any other side value counts as a fit without setting offsets; applyOptions and
			// setArrowPlacement store only sides 1 to 4.
			revert = true;

		}

		return revert;
	}

	/**
	 * Derives the arrow clamp limits from the frame geometry. With the defaults: arrowInset = 16 +
	 * 15 = 31, arrowMinX = 31 + 15 = 46, arrowMinY = 10 + 15 + 15 = 40, arrowMaxY = 22 + 15 + 15 =
	 * 52.
	 */
	private void computePaddings() {

		arrowInset = marginLeft + cornerRadius;
		arrowMinX = arrowInset + arrowHalfWidth;

		arrowMinY = marginTop + cornerRadius + arrowHalfWidth;
		arrowMaxY = marginBottom + cornerRadius + arrowHalfWidth;

	}

	// places the popup around the anchor, shrinking it to the larger free side
	// and flipping the arrow side when it does not fit
	private void relocate(int anchorX, int anchorY, PopupLayoutParams as) {

		int weight = 0;
		if (as.spanCount == 1 || as.spanCount == 2) {

			// The ratio is taken from where the anchor sits on screen. An anchor at x 270 on a
			// 1080-pixel screen puts the arrow a quarter of the way along the popup, clamped off
			// the corners as in canFit.
			as.weight = ((double) anchorX) / ((double) screenWidth);
			as.minSize = (int) (as.leftMargin * as.weight);
			as.minSize = (as.minSize < arrowMinX) ? arrowMinX : as.minSize;
			as.minSize = (as.minSize > (as.leftMargin - arrowMinX)) ? (as.leftMargin - arrowMinX)
					: as.minSize;
			as.offsetX = anchorX - as.minSize;
			as.extra = 0;

			// The height is capped by the larger gap above or below the anchor. anchorY 300 on a
			// 1870-pixel screen gives a cap of 1570, so a 2000-pixel popup becomes 1570 high.
			weight = (anchorY > (screenHeight - anchorY)) ? anchorY : (screenHeight - anchorY);
			as.topMargin = (as.topMargin <= weight) ? as.topMargin : weight;

			// If the popup does not fit below the anchor, the arrow flips to the bottom and the
			// popup goes above. A bottom arrow whose top would go negative flips to the top the
			// same way. Because of the cap above, the flipped side always has room.
			if (as.spanCount == 1) {
				if (!(as.topMargin + anchorY <= screenHeight)) {
					as.spanCount = 2;
					as.offsetY = anchorY - as.topMargin;
				} else {
					as.offsetY = anchorY;

				}
			} else {
				as.offsetY = anchorY - as.topMargin;
				if (!(as.offsetY >= 0)) {
					as.spanCount = 1;
					as.offsetY = anchorY;
				}
			}

		} else if (as.spanCount == 3 || as.spanCount == 4) {

			// Side arrows divide by screenHeight + 50, the full display height read in
			// measureScreen, because 50 was subtracted there.
			as.weight = ((double) anchorY) / ((double) (screenHeight + 50));
			as.extra = (int) (as.topMargin * as.weight);
			as.extra = (as.extra < arrowMinY) ? arrowMinY : as.extra;
			as.extra = (as.extra > (as.topMargin - arrowMaxY)) ? (as.topMargin - arrowMaxY)
					: as.extra;
			as.offsetY = anchorY - as.extra;
			as.minSize = 0;

			// The width is capped by the larger gap left or right of the anchor, and a side that
			// does not fit flips to the other side, mirroring the vertical case.
			weight = (anchorX > (screenWidth - anchorX)) ? anchorX : (screenWidth - anchorX);
			as.leftMargin = (as.leftMargin <= weight) ? as.leftMargin : weight;

			if (as.spanCount == 3) {
				if (!((as.leftMargin + anchorX) <= screenWidth)) {
					as.spanCount = 4;
					as.offsetX = anchorX - as.leftMargin;
				} else {
					as.offsetX = anchorX;

				}
			} else {
				as.offsetX = anchorX - as.leftMargin;
				if (!(as.offsetX >= 0)) {
					as.spanCount = 3;
					as.offsetX = anchorX;
				}
			}
		}
	}

	/**
	 * Creates the view tree: rootLayout holds one vertical LinearLayout with topPanel,
	 * contentPanel and bottomPanel stacked in that order. It runs once, from initWindow;
	 * replaceContent and the layout methods rely on these fields being set.
	 */
	private void createViews() {

		// create root layout

		rootLayout = new mIRootLayout(this, context);
		// container
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);

		rootLayout.addView(container);

		topPanel = new FrameLayout(context);

		contentPanel = new FrameLayout(context);

		bottomPanel = new FrameLayout(context);

		container.addView(topPanel);
		container.addView(contentPanel);
		container.addView(bottomPanel);

	}

	// sets the root padding for the arrow side and computes the height left for content
	private void applyPadding(PopupLayoutParams state) {

		// Without an arrow, every side gets its margin plus the border plus the extra padding, and
		// left and right both use marginLeft. The content height is the total height minus both
		// borders and the top and bottom margins, for example 300 - 2 - 10 - 22 = 266.
		if (!state.clickable) {
			rootLayout.setPadding(marginLeft + borderWidth + paddingLeftExtra, marginTop
					+ borderWidth + paddingTopExtra, marginLeft + borderWidth + paddingRightExtra,
					marginBottom + borderWidth + paddingBottomExtra);

			contentAvailableHeight = state.topMargin - borderWidth * 2 - marginTop - marginBottom;
		} else {
			// With an arrow, the arrow side's margin is replaced by arrowLength. For a top arrow
			// and a height of 300, the top padding is 25 + 1 = 26 and the content height is 300 -
			// 2 - 25 - 22 = 251. Left and right arrows change only the horizontal padding, so
			// their content height equals the no-arrow case.
			switch (state.spanCount) {
			case 1:

				rootLayout.setPadding(marginLeft + borderWidth + paddingLeftExtra, arrowLength
						+ borderWidth + paddingTopExtra, marginLeft + borderWidth
						+ paddingRightExtra, marginBottom + borderWidth + paddingBottomExtra);
				contentAvailableHeight = state.topMargin - borderWidth * 2 - arrowLength
						- marginBottom;
				break;
			case 2:
				rootLayout.setPadding(marginLeft + borderWidth + paddingLeftExtra, marginTop
						+ borderWidth + paddingTopExtra, marginLeft + borderWidth
						+ paddingRightExtra, arrowLength + borderWidth + paddingBottomExtra);
				contentAvailableHeight = state.topMargin - borderWidth * 2 - arrowLength - marginTop;
				break;
			case 3:
				rootLayout.setPadding(arrowLength + borderWidth + paddingLeftExtra, marginTop
						+ borderWidth + paddingTopExtra, marginLeft + borderWidth
						+ paddingRightExtra, marginBottom + borderWidth + paddingBottomExtra);
				contentAvailableHeight = state.topMargin - borderWidth * 2 - marginTop - marginBottom;
				break;
			case 4:
				rootLayout.setPadding(marginLeft + borderWidth + paddingLeftExtra, marginTop
						+ borderWidth + paddingTopExtra, arrowLength + borderWidth
						+ paddingRightExtra, marginBottom + borderWidth + paddingBottomExtra);
				contentAvailableHeight = state.topMargin - borderWidth * 2 - marginTop - marginBottom;
				break;
			}
		}

		// The root layout gets the geometry here as well, so padding and drawing agree even before
		// the caller's own setDrawData.
		rootLayout.setDrawData(state);

	}

	/**
	 * Gives the top bar the full width and the density-scaled bar height, and makes it visible;
	 * the params object is the layout state's titleParams.
	 */
	private void layoutTopBar(PopupLayoutParams contentViewState) {

		contentViewState.titleParams.width = FrameLayout.LayoutParams.FILL_PARENT;
		contentViewState.titleParams.height = topBarHeight;

		topPanel.setVisibility(View.VISIBLE);
		topPanel.setLayoutParams(contentViewState.titleParams);

	}

	/**
	 * Same for the bottom bar, using the state's contentParams object.
	 */
	private void layoutBottomBar(PopupLayoutParams contentViewState) {

		contentViewState.contentParams.width = FrameLayout.LayoutParams.FILL_PARENT;
		contentViewState.contentParams.height = bottomBarHeight;
		bottomPanel.setLayoutParams(contentViewState.contentParams);
		bottomPanel.setVisibility(View.VISIBLE);

	}

	// shows or hides the top and bottom bars and gives the rest of the height to the content
	private void layoutContent(PopupLayoutParams contentViewState) {

		// Content height is what applyPadding left, minus each visible bar and the extra top and
		// bottom padding. With both bars at density 1 and 251 available, that is 251 - 59 - 59 =
		// 133. A hidden bar is set to GONE, so it takes no space in the vertical stack.
		if (contentViewState.showTitle && contentViewState.showBorder) {

			layoutTopBar(contentViewState);

			contentViewState.footerParams.width = FrameLayout.LayoutParams.FILL_PARENT;
			contentHeight = contentAvailableHeight - this.topBarHeight - this.bottomBarHeight
					- paddingTopExtra - this.paddingBottomExtra;

			contentViewState.footerParams.height = contentHeight;

			contentPanel.setLayoutParams(contentViewState.footerParams);

			this.layoutBottomBar(contentViewState);

		} else if (contentViewState.showTitle) {

			// Top bar only: the bottom bar is hidden and its height goes to the content.
			layoutTopBar(contentViewState);

			contentViewState.footerParams.width = FrameLayout.LayoutParams.FILL_PARENT;
			contentHeight = contentAvailableHeight - topBarHeight - paddingTopExtra
					- paddingBottomExtra;
			contentViewState.footerParams.height = contentHeight;
			contentPanel.setLayoutParams(contentViewState.footerParams);
			this.bottomPanel.setVisibility(View.GONE);

		} else if (contentViewState.showBorder) {

			// Bottom bar only: the same rule, mirrored.
			this.topPanel.setVisibility(View.GONE);

			contentViewState.footerParams.width = FrameLayout.LayoutParams.FILL_PARENT;
			contentHeight = contentAvailableHeight - bottomBarHeight - paddingTopExtra
					- paddingBottomExtra;
			contentViewState.footerParams.height = contentHeight;
			contentPanel.setLayoutParams(contentViewState.footerParams);

			this.layoutBottomBar(contentViewState);

		} else {

			// No bars: the content gets all the available height, less the extra padding.
			this.topPanel.setVisibility(View.GONE);

			contentViewState.footerParams.width = FrameLayout.LayoutParams.FILL_PARENT;
			contentHeight = contentAvailableHeight - paddingTopExtra - paddingBottomExtra;
			contentViewState.footerParams.height = contentHeight;
			contentPanel.setLayoutParams(contentViewState.footerParams);

			this.bottomPanel.setVisibility(View.GONE);

		}
	}

	// root layout that draws the bubble frame, the arrow and the shadow
	public static class mIRootLayout extends FrameLayout {

		/**
		 * Outer popup whose geometry, colors and clipPath this layout reads and writes while
		 * drawing.
		 */
		final PopupView owner;

		/**
		 * Copies of the last layout state: the size of the drawn area, the arrow side, and the
		 * arrow offset along x (top and bottom arrows) or y (side arrows). All are in pixels from
		 * this view's top-left corner.
		 */
		private int drawWidth = 0;
		private int drawHeight = 0;
		/**
		 * 1 top, 2 bottom, 3 left, 4 right
		 */
		private int arrowDirection = 1;
		private int arrowOffsetX = 0;
		private int arrowOffsetY = 0;

		/**
		 * When false, onDraw draws the plain rounded frame with no arrow.
		 */
		private boolean hasArrow = true;

		public mIRootLayout(PopupView owner, Context context) {
			super(context);

			this.owner = owner;
			// A background drawable, even a fully transparent one, makes the framework call onDraw
			// for this ViewGroup, and onDraw draws the whole bubble.
			this.setBackgroundColor(0x00000000);
		}

		/**
		 * Copies the geometry from a layout state; it does not invalidate, so callers invalidate
		 * or show the window afterwards.
		 */
		public void setDrawData(PopupLayoutParams layoutParams) {
			this.drawWidth = layoutParams.leftMargin;
			this.drawHeight = layoutParams.topMargin;
			this.arrowDirection = layoutParams.spanCount;
			this.arrowOffsetX = layoutParams.minSize;
			this.arrowOffsetY = layoutParams.extra;
			this.hasArrow = layoutParams.clickable;

			// Writing the side back into options makes a flip chosen by relocate the starting side
			// for the next show or update.
			this.owner.options.arrowPlacement = layoutParams.spanCount;

		}

		@Override
		protected void dispatchDraw(Canvas canvas) {

			try{
			// onDraw runs before dispatchDraw, so the children are clipped to the path built in
			// this frame's onDraw. Any exception from clipping is printed and the children draw
			// unclipped.
			canvas.clipPath(owner.clipPath);
			}catch(Exception    e){
				e.printStackTrace();
			}
			super.dispatchDraw(canvas);

		}

		/**
		 * Starts a new clipPath each frame, because the draw helpers append to it with arcTo and
		 * lineTo; reusing the old path would stack shapes from earlier frames. It then draws the
		 * shadow frame in the area the arrow does not take, followed by the matching bubble shape.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			// shadow is not avaiable in android , so we need to handwrite

			owner.clipPath = new Path();

			canvas.save();

			if (!this.hasArrow) {

				this.drawBubbleFrame(canvas, 0, 0, drawWidth, drawHeight);

				this.drawBorder(canvas);

			} else {

				switch (arrowDirection) {
				case 1:

					// For a top arrow, the shadow frame starts arrowLength - marginTop (25 - 10 =
					// 15) pixels lower and is that much shorter, so it lines up with the bubble
					// pushed down by the arrow. The other sides shift the same way along their own
					// axis.
					this.drawBubbleFrame(canvas, 0, owner.arrowLength - owner.marginTop, drawWidth,
							drawHeight - owner.arrowLength + owner.marginTop);
					this.drawTopArrow(canvas);

					break;
				case 2:

					this.drawBubbleFrame(canvas, 0, 0, drawWidth, drawHeight - owner.arrowLength
							+ owner.marginBottom);
					this.drawBottomArrow(canvas);

					break;
				case 3:

					this.drawBubbleFrame(canvas, owner.arrowLength - owner.marginLeft, 0, drawWidth
							- owner.arrowLength + owner.marginLeft, drawHeight);
					this.drawLeftArrow(canvas);

					break;
				case 4:

					this.drawBubbleFrame(canvas, 0, 0, drawWidth - owner.arrowLength + owner.marginLeft,
							drawHeight);
					this.drawRightArrow(canvas);

					break;
				}

			}

			canvas.restore();
		}

		/**
		 * Shared by the shadow shaders below. edgeStops and fadeStops give the positions, from 0
		 * at the gradient start to 1 at its end, for the three colors of each array.
		 */
		private int[] edgeColors = { 0x00000000, 0x00000000, 0x00000000 };

		private int[] fadeColors = { 0x00000000, 0x00000000, 0x00000000 };

		private float[] edgeStops = { 0.0f, 0.4f, 1.0f };

		private float[] fadeStops = { 0.0f, 0.6f, 1.0f };

		// shadow around the frame: radial gradients at the corners, linear ones along the edges
		private void drawBubbleFrame(Canvas canvas, int offsetX, int offsetY, int width, int height) {

			Paint p = new Paint();

			p.setAlpha(128);
			p.setAntiAlias(true);

			// top left
			p.setShader(new RadialGradient(owner.arrowInset + offsetX, owner.arrowInset
					+ offsetY, owner.arrowInset, edgeColors, edgeStops, Shader.TileMode.CLAMP));
			// Each corner is a quarter pie of radius arrowInset, filled with a radial gradient
			// centred on the corner's inner point. Android arc angles run clockwise from three
			// o'clock, so 180 plus a 90-degree sweep is the top-left quarter.
			canvas.drawArc(new RectF(offsetX, offsetY, offsetX + 2 * owner.arrowInset, offsetY + 2
					* owner.arrowInset), 180, 90, true, p);
			// top right
			p.setShader(new RadialGradient(offsetX + width - owner.arrowInset, offsetY
					+ owner.arrowInset, owner.arrowInset, edgeColors, edgeStops, Shader.TileMode.CLAMP));

			canvas.drawArc(new RectF(offsetX + width - 2 * owner.arrowInset, offsetY, offsetX + width,
					offsetY + 2 * owner.arrowInset), 270, 90, true, p);
			// bottom right
			p.setShader(new RadialGradient(offsetX + width - owner.arrowInset, offsetY
					+ height - owner.arrowInset, owner.arrowInset, edgeColors, edgeStops,
					Shader.TileMode.CLAMP));

			canvas.drawArc(new RectF(offsetX + width - 2 * owner.arrowInset, offsetY + height - 2
					* owner.arrowInset, offsetX + width, offsetY + height), 0, 90, true, p);
			// bottom left
			p.setShader(new RadialGradient(offsetX + owner.arrowInset, offsetY + height
					- owner.arrowInset, owner.arrowInset, edgeColors, edgeStops, Shader.TileMode.CLAMP));

			canvas.drawArc(new RectF(offsetX, offsetY + height - 2 * owner.arrowInset, offsetX + 2
					* owner.arrowInset, offsetY + height), 90, 90, true, p);

			// Each edge is a band arrowInset thick between the corner squares, shaded by a linear
			// gradient across the band. Top and left run from the outer edge inward; bottom and
			// right run from the inner side outward.
			p.setShader(new LinearGradient(offsetX, offsetY, offsetX, (offsetY + owner.arrowInset),
					fadeColors, fadeStops, Shader.TileMode.CLAMP));

			// top
			canvas.drawRect(offsetX + owner.arrowInset, offsetY, offsetX + width - owner.arrowInset,
					(offsetY + owner.arrowInset), p);

			p.setShader(new LinearGradient(offsetX, offsetY + height - owner.arrowInset, offsetX, offsetY
					+ height, edgeColors, edgeStops, Shader.TileMode.CLAMP));

			// bottom
			canvas.drawRect(offsetX + owner.arrowInset, offsetY + height - owner.arrowInset, offsetX
					+ width - owner.arrowInset, offsetY + height, p);

			// left
			p.setShader(new LinearGradient(offsetX, offsetY, offsetX + owner.arrowInset, offsetY,
					fadeColors, fadeStops, Shader.TileMode.CLAMP));

			canvas.drawRect(offsetX, offsetY + owner.arrowInset, offsetX + owner.arrowInset, offsetY
					+ height - owner.arrowInset, p);

			// right
			p.setShader(new LinearGradient(offsetX + width - owner.arrowInset, offsetY, offsetX + width,
					offsetY, edgeColors, edgeStops, Shader.TileMode.CLAMP));

			canvas.drawRect(offsetX + width - owner.arrowInset, offsetY + owner.arrowInset, offsetX
					+ width, offsetY + height - owner.arrowInset, p);

		}

		/**
		 * Draws the bubble without an arrow: a rounded rectangle inset by the margins, filled and
		 * then outlined. It also records the same shape, shrunk by clipInset, into clipPath for
		 * dispatchDraw.
		 */
		private void drawBorder(Canvas canvas) {

			Path path = new Path();

			Paint borderP = new Paint();
			borderP.setAntiAlias(true);

			// arcTo joins each arc to the previous end point with a straight line, so four corner
			// arcs plus close() give the whole rounded rectangle.
			path.arcTo(new RectF(owner.marginLeft, owner.marginTop, owner.marginLeft + 2
					* owner.cornerRadius, owner.marginTop + 2 * owner.cornerRadius), 180, 90);
			path.arcTo(new RectF(drawWidth - owner.marginLeft - 2 * owner.cornerRadius, owner.marginTop,
					drawWidth - owner.marginLeft, owner.marginTop + 2 * owner.cornerRadius), 270, 90);
			path.arcTo(new RectF(drawWidth - owner.marginLeft - 2 * owner.cornerRadius, drawHeight
					- owner.marginBottom - 2 * owner.cornerRadius, drawWidth - owner.marginLeft,
					drawHeight - owner.marginBottom), 0, 90);
			path.arcTo(new RectF(owner.marginLeft, drawHeight - owner.marginBottom - 2
					* owner.cornerRadius, owner.marginLeft + 2 * owner.cornerRadius, drawHeight
					- owner.marginBottom), 90, 90);
			path.close();

			// clipPath gets the same four corners, moved inward by clipInset.
			owner.clipPath.arcTo(new RectF(owner.marginLeft + owner.clipInset, owner.marginTop
					+ owner.clipInset, owner.marginLeft + 2 * owner.cornerRadius - owner.clipInset,
					owner.marginTop + 2 * owner.cornerRadius - owner.clipInset), 180, 90);
			owner.clipPath.arcTo(new RectF(drawWidth - owner.marginLeft - 2 * owner.cornerRadius
					+ owner.clipInset, owner.marginTop + owner.clipInset, drawWidth - owner.marginLeft
					- owner.clipInset, owner.marginTop + 2 * owner.cornerRadius - owner.clipInset), 270,
					90);
			owner.clipPath.arcTo(new RectF(drawWidth - owner.marginLeft - 2 * owner.cornerRadius
					+ owner.clipInset, drawHeight - owner.marginBottom - 2 * owner.cornerRadius
					+ owner.clipInset, drawWidth - owner.marginLeft - owner.clipInset, drawHeight
					- owner.marginBottom - owner.clipInset), 0, 90);
			owner.clipPath.arcTo(new RectF(owner.marginLeft + owner.clipInset, drawHeight
					- owner.marginBottom - 2 * owner.cornerRadius + owner.clipInset, owner.marginLeft
					+ 2 * owner.cornerRadius - owner.clipInset, drawHeight - owner.marginBottom
					- owner.clipInset), 90, 90);
			owner.clipPath.close();

			// fill
			borderP.setColor(owner.fillColor);
			borderP.setStyle(Paint.Style.FILL);
			borderP.setAlpha(0xFF);
			canvas.drawPath(path, borderP);
			// reset clears the color, style and anti-aliasing, so the outline paint is set up
			// again from scratch.
			borderP.reset();

			// outline
			borderP.setColor(owner.strokeColor);
			borderP.setStyle(Paint.Style.STROKE);
			borderP.setAntiAlias(true);
			borderP.setStrokeWidth(owner.borderWidth);

			canvas.drawPath(path, borderP);

			// The clip outline is stroked too; with clipInset 0 it falls on the outer outline.
			canvas.drawPath(owner.clipPath, borderP);

			// Dividers here are drawn with the outline paint, still holding strokeColor, at
			// lineWidth. The top divider sits at the bottom of the top bar (margin + border + bar
			// height + extra padding). The bottom one sits a further contentHeight down, or right
			// below the content when there is no top bar.
			borderP.setStrokeWidth(owner.lineWidth);
			if (owner.showTopDivider && owner.options.hasTopBar) {
				canvas.drawLine(owner.marginLeft, owner.marginTop + owner.borderWidth
						+ owner.topBarHeight + owner.paddingTopExtra, drawWidth - owner.marginLeft,
						owner.marginTop + owner.borderWidth + owner.topBarHeight + owner.paddingTopExtra,
						borderP);
			}
			if (owner.showBottomDivider && owner.options.hasBottomBar) {
				if (owner.options.hasTopBar) {
					canvas.drawLine(owner.marginLeft, owner.marginTop + owner.borderWidth
							+ owner.topBarHeight + owner.contentHeight + owner.paddingTopExtra,
							drawWidth - owner.marginLeft, owner.marginTop + owner.borderWidth
									+ owner.topBarHeight + owner.contentHeight + owner.paddingTopExtra,
							borderP);
				} else {
					canvas.drawLine(owner.marginLeft, owner.marginTop + owner.borderWidth
							+ owner.contentHeight + owner.paddingTopExtra, drawWidth - owner.marginLeft,
							owner.marginTop + owner.borderWidth + owner.contentHeight
									+ owner.paddingTopExtra, borderP);
				}
			}
		}

		/**
		 * Draws the bubble with an arrow on its top edge pointing up at x = arrowOffsetX. The body
		 * starts arrowLength down, matching the top padding set in applyPadding.
		 */
		private void drawTopArrow(Canvas canvas) {

			Paint p = new Paint();
			p.setAlpha(78);

			p.setAntiAlias(true);

			Path path = new Path();

			Paint borderP = new Paint();
			borderP.setAntiAlias(true);

			path.arcTo(new RectF(owner.marginLeft, owner.arrowLength, owner.marginLeft + 2
					* owner.cornerRadius, owner.arrowLength + 2 * owner.cornerRadius), 180, 90);

			// After the top-left arc, the path runs to the left of the arrow base, up to the tip 2
			// pixels below the view top, and back down to the right of the base before the
			// top-right arc.
			path.lineTo(arrowOffsetX - owner.arrowHalfWidth, owner.arrowLength);
			path.lineTo(arrowOffsetX, 2);
			path.lineTo(arrowOffsetX + owner.arrowHalfWidth, owner.arrowLength);

			// A faint shadow strip behind the arrow is painted now, before the fill, so the
			// bubble's fill covers all but its edges.
			p.setShader(new LinearGradient(0, 0, 0, owner.arrowLength + owner.cornerRadius, fadeColors,
					edgeStops, Shader.TileMode.CLAMP));
			p.setAlpha(0x20);
			canvas.drawRect(arrowOffsetX - owner.arrowHalfWidth - 2, 0, arrowOffsetX
					+ owner.arrowHalfWidth + 2, owner.arrowLength + owner.cornerRadius, p);

			path.arcTo(new RectF(drawWidth - owner.marginLeft - 2 * owner.cornerRadius,
					owner.arrowLength, drawWidth - owner.marginLeft, owner.arrowLength + 2
							* owner.cornerRadius), 270, 90);

			path.arcTo(new RectF(drawWidth - owner.marginLeft - 2 * owner.cornerRadius, drawHeight
					- owner.marginBottom - 2 * owner.cornerRadius, drawWidth - owner.marginLeft,
					drawHeight - owner.marginBottom), 0, 90);
			path.arcTo(new RectF(owner.marginLeft, drawHeight - owner.marginBottom - 2
					* owner.cornerRadius, owner.marginLeft + 2 * owner.cornerRadius, drawHeight
					- owner.marginBottom), 90, 90);
			path.close();

			// clipPath follows the same outline, with the corners and the arrow base moved inward
			// by clipInset; the tip stays at the same point.
			owner.clipPath.arcTo(new RectF(owner.marginLeft + owner.clipInset, owner.arrowLength
					+ owner.clipInset, owner.marginLeft + 2 * owner.cornerRadius - owner.clipInset,
					owner.arrowLength + 2 * owner.cornerRadius - owner.clipInset), 180, 90);
			owner.clipPath.lineTo(arrowOffsetX - owner.arrowHalfWidth, owner.arrowLength
					+ owner.clipInset);
			owner.clipPath.lineTo(arrowOffsetX, 2);
			owner.clipPath.lineTo(arrowOffsetX + owner.arrowHalfWidth, owner.arrowLength
					+ owner.clipInset);
			owner.clipPath.arcTo(new RectF(drawWidth - owner.marginLeft - 2 * owner.cornerRadius
					+ owner.clipInset, owner.arrowLength + owner.clipInset, drawWidth
					- owner.marginLeft - owner.clipInset, owner.arrowLength + 2 * owner.cornerRadius
					- owner.clipInset), 270, 90);
			owner.clipPath.arcTo(new RectF(drawWidth - owner.marginLeft - 2 * owner.cornerRadius
					+ owner.clipInset, drawHeight - owner.marginBottom - 2 * owner.cornerRadius
					+ owner.clipInset, drawWidth - owner.marginLeft - owner.clipInset, drawHeight
					- owner.marginBottom - owner.clipInset), 0, 90);
			owner.clipPath.arcTo(new RectF(owner.marginLeft + owner.clipInset, drawHeight
					- owner.marginBottom - 2 * owner.cornerRadius + owner.clipInset, owner.marginLeft
					+ 2 * owner.cornerRadius - owner.clipInset, drawHeight - owner.marginBottom
					- owner.clipInset), 90, 90);
			owner.clipPath.close();

			// fill
			borderP.setColor(owner.fillColor);
			borderP.setStyle(Paint.Style.FILL);
			borderP.setAlpha(0xFF);
			canvas.drawPath(path, borderP);

			// outline
			borderP.setColor(owner.strokeColor);
			borderP.setStyle(Paint.Style.STROKE);
			borderP.setAntiAlias(true);
			borderP.setStrokeWidth(owner.borderWidth);
			canvas.drawPath(path, borderP);

			canvas.drawPath(owner.clipPath, borderP);
			// Divider y positions start from arrowLength instead of marginTop, because the content
			// stack begins below the arrow.
			if (owner.showTopDivider && owner.options.hasTopBar) {
				canvas.drawLine(owner.marginLeft, owner.borderWidth + owner.topBarHeight
						+ owner.arrowLength + owner.paddingTopExtra, drawWidth - owner.marginLeft,
						owner.arrowLength + owner.borderWidth + owner.topBarHeight
								+ owner.paddingTopExtra, borderP);
			}

			if (owner.showBottomDivider && owner.options.hasBottomBar) {
				if (owner.options.hasTopBar) {
					canvas.drawLine(owner.marginLeft, owner.arrowLength + owner.borderWidth
							+ owner.topBarHeight + owner.contentHeight + owner.paddingTopExtra,
							drawWidth - owner.marginLeft, owner.arrowLength + owner.borderWidth
									+ owner.topBarHeight + owner.contentHeight + owner.paddingTopExtra,
							borderP);
				} else {
					canvas.drawLine(owner.marginLeft, owner.arrowLength + owner.borderWidth
							+ owner.contentHeight + owner.paddingTopExtra, drawWidth - owner.marginLeft,
							owner.arrowLength + owner.borderWidth + owner.contentHeight
									+ owner.paddingTopExtra, borderP);
				}
			}

		}

		/**
		 * Draws the bubble with its arrow on the bottom edge. The body ends arrowLength above
		 * drawHeight, and the tip sits 2 pixels above the view bottom at x = arrowOffsetX.
		 */
		private void drawBottomArrow(Canvas canvas) {

			Paint p = new Paint();
			p.setAlpha(78);

			p.setAntiAlias(true);

			Path path = new Path();

			Paint borderP = new Paint();
			borderP.setAntiAlias(true);

			path.arcTo(new RectF(owner.marginLeft, owner.marginTop, owner.marginLeft + 2
					* owner.cornerRadius, owner.marginTop + 2 * owner.cornerRadius), 180, 90);
			path.arcTo(new RectF(drawWidth - owner.marginLeft - 2 * owner.cornerRadius, owner.marginTop,
					drawWidth - owner.marginLeft, owner.marginTop + 2 * owner.cornerRadius), 270, 90);
			path.arcTo(new RectF(drawWidth - owner.marginLeft - 2 * owner.cornerRadius, drawHeight
					- owner.arrowLength - 2 * owner.cornerRadius, drawWidth - owner.marginLeft,
					drawHeight - owner.arrowLength), 0, 90);

			// The arrow is inserted between the bottom-right and bottom-left arcs and runs right
			// to left, so the path keeps going clockwise.
			path.lineTo(arrowOffsetX + owner.arrowHalfWidth, drawHeight - owner.arrowLength);

			path.lineTo(arrowOffsetX, drawHeight - 2);
			path.lineTo(arrowOffsetX - owner.arrowHalfWidth, drawHeight - owner.arrowLength);

			p.setShader(new LinearGradient(0, drawHeight - owner.arrowLength, 0, drawHeight
					- owner.arrowLength - owner.cornerRadius, edgeColors, edgeStops, Shader.TileMode.CLAMP));
			p.setAlpha(0x20);
			canvas.drawRect(arrowOffsetX - owner.arrowHalfWidth - 2, 0, arrowOffsetX
					+ owner.arrowHalfWidth + 2, owner.arrowLength + owner.cornerRadius, p);

			path.arcTo(new RectF(owner.marginLeft, drawHeight - owner.arrowLength - 2
					* owner.cornerRadius, owner.marginLeft + 2 * owner.cornerRadius, drawHeight
					- owner.arrowLength), 90, 90);
			path.close();

			owner.clipPath.arcTo(new RectF(owner.marginLeft + owner.clipInset, owner.marginTop
					+ owner.clipInset, owner.marginLeft + 2 * owner.cornerRadius - owner.clipInset,
					owner.marginTop + 2 * owner.cornerRadius - owner.clipInset), 180, 90);
			owner.clipPath.arcTo(new RectF(drawWidth - owner.marginLeft - 2 * owner.cornerRadius
					+ owner.clipInset, owner.marginTop + owner.clipInset, drawWidth - owner.marginLeft
					- owner.clipInset, owner.marginTop + 2 * owner.cornerRadius - owner.clipInset), 270,
					90);
			owner.clipPath.arcTo(new RectF(drawWidth - owner.marginLeft - 2 * owner.cornerRadius
					+ owner.clipInset, drawHeight - owner.arrowLength - 2 * owner.cornerRadius
					+ owner.clipInset, drawWidth - owner.marginLeft - owner.clipInset, drawHeight
					- owner.arrowLength - owner.clipInset), 0, 90);
			owner.clipPath.lineTo(arrowOffsetX + owner.arrowHalfWidth, drawHeight - owner.arrowLength
					- owner.clipInset);
			owner.clipPath.lineTo(arrowOffsetX, drawHeight - 2);
			owner.clipPath.lineTo(arrowOffsetX - owner.arrowHalfWidth, drawHeight - owner.arrowLength
					- owner.clipInset);
			owner.clipPath.arcTo(new RectF(owner.marginLeft + owner.clipInset, drawHeight
					- owner.arrowLength - 2 * owner.cornerRadius + owner.clipInset, owner.marginLeft
					+ 2 * owner.cornerRadius - owner.clipInset, drawHeight - owner.arrowLength
					- owner.clipInset), 90, 90);
			owner.clipPath.close();

			// fill
			borderP.setColor(owner.fillColor);
			borderP.setStyle(Paint.Style.FILL);
			borderP.setAlpha(0xFF);
			canvas.drawPath(path, borderP);

			// outline
			borderP.setColor(owner.strokeColor);
			borderP.setStyle(Paint.Style.STROKE);
			borderP.setAntiAlias(true);
			borderP.setStrokeWidth(owner.borderWidth);
			canvas.drawPath(path, borderP);

			canvas.drawPath(owner.clipPath, borderP);

			// From here the divider lines use dividerColor; their positions match the no-arrow
			// frame, since the arrow does not touch the top.
			borderP.setColor(owner.dividerColor);
			if (owner.showTopDivider && owner.options.hasTopBar) {
				canvas.drawLine(owner.marginLeft, owner.borderWidth + owner.topBarHeight
						+ owner.marginTop + owner.paddingTopExtra, drawWidth - owner.marginLeft,
						owner.marginTop + owner.borderWidth + owner.topBarHeight + owner.paddingTopExtra,
						borderP);
			}

			if (owner.showBottomDivider && owner.options.hasBottomBar) {
				if (owner.options.hasTopBar) {
					canvas.drawLine(owner.marginLeft, owner.marginTop + owner.borderWidth
							+ owner.topBarHeight + owner.contentHeight + owner.paddingTopExtra,
							drawWidth - owner.marginLeft, owner.marginTop + owner.borderWidth
									+ owner.topBarHeight + owner.contentHeight + owner.paddingTopExtra,
							borderP);
				} else {
					canvas.drawLine(owner.marginLeft, owner.marginTop + owner.borderWidth
							+ owner.contentHeight + owner.paddingTopExtra, drawWidth - owner.marginLeft,
							owner.marginTop + owner.borderWidth + owner.contentHeight
									+ owner.paddingTopExtra, borderP);
				}
			}

		}

		/**
		 * Draws the bubble with its arrow on the left edge. The body starts at x = arrowLength to
		 * match the left padding from applyPadding, and the tip is 2 pixels from the left edge at
		 * y = arrowOffsetY.
		 */
		private void drawLeftArrow(Canvas canvas) {
			Paint p = new Paint();
			p.setAlpha(78);
			p.setAntiAlias(true);

			Path path = new Path();

			Paint borderP = new Paint();
			borderP.setAntiAlias(true);

			path.arcTo(new RectF(owner.arrowLength + owner.cornerRadius * 0, owner.marginTop,
					owner.arrowLength + 2 * owner.cornerRadius + 2 * owner.cornerRadius
							* owner.arrowLength * 0, owner.marginTop + 2 * owner.cornerRadius), 180, 90);
			path.arcTo(new RectF(drawWidth - owner.marginLeft - 2 * owner.cornerRadius, owner.marginTop,
					drawWidth - owner.marginLeft, owner.marginTop + 2 * owner.cornerRadius), 270, 90);
			path.arcTo(new RectF(drawWidth - owner.marginLeft - 2 * owner.cornerRadius, drawHeight
					- owner.marginBottom - 2 * owner.cornerRadius, drawWidth - owner.marginLeft,
					drawHeight - owner.marginBottom), 0, 90);

			path.arcTo(new RectF(owner.arrowLength + owner.cornerRadius * 0, drawHeight
					- owner.marginBottom - 2 * owner.cornerRadius, owner.arrowLength + 2
					* owner.cornerRadius, drawHeight - owner.marginBottom), 90, 90);

			// After the bottom-left arc, the path goes to the lower side of the arrow base, out to
			// the tip, and back to the upper side; close() then joins it to the top-left arc.
			path.lineTo(owner.arrowLength, arrowOffsetY + owner.arrowHalfWidth);

			path.lineTo(2, arrowOffsetY);
			path.lineTo(owner.arrowLength, arrowOffsetY - owner.arrowHalfWidth);

			p.setShader(new LinearGradient(0, 0, owner.arrowLength + owner.cornerRadius, 0, fadeColors,
					edgeStops, Shader.TileMode.CLAMP));
			p.setAlpha(0x20);
			// The shadow strip spans the arrow's height plus 2 pixels on each side and reaches
			// cornerRadius into the body.
			canvas.drawRect(0, arrowOffsetY - owner.arrowHalfWidth - 2, owner.arrowLength
					+ owner.cornerRadius, arrowOffsetY + owner.arrowHalfWidth + 2, p);

			path.close();

			owner.clipPath.arcTo(new RectF(owner.arrowLength + owner.clipInset, owner.marginTop
					+ owner.clipInset, owner.arrowLength + 2 * owner.cornerRadius - owner.clipInset,
					owner.marginTop + 2 * owner.cornerRadius - owner.clipInset), 180, 90);
			owner.clipPath.arcTo(new RectF(drawWidth - owner.marginLeft - 2 * owner.cornerRadius
					+ owner.clipInset, owner.marginTop + owner.clipInset, drawWidth - owner.marginLeft
					- owner.clipInset, owner.marginTop + 2 * owner.cornerRadius - owner.clipInset), 270,
					90);
			owner.clipPath.arcTo(new RectF(drawWidth - owner.marginLeft - 2 * owner.cornerRadius
					+ owner.clipInset, drawHeight - owner.marginBottom - 2 * owner.cornerRadius
					+ owner.clipInset, drawWidth - owner.marginLeft - owner.clipInset, drawHeight
					- owner.marginBottom - owner.clipInset), 0, 90);

			owner.clipPath.arcTo(new RectF(owner.arrowLength + owner.clipInset, drawHeight
					- owner.marginBottom - 2 * owner.cornerRadius + owner.clipInset, owner.arrowLength
					+ 2 * owner.cornerRadius - owner.clipInset, drawHeight - owner.marginBottom
					- owner.clipInset), 90, 90);

			owner.clipPath.lineTo(owner.arrowLength + owner.clipInset, arrowOffsetY
					+ owner.arrowHalfWidth);
			owner.clipPath.lineTo(2, arrowOffsetY);
			owner.clipPath.lineTo(owner.arrowLength + owner.clipInset, arrowOffsetY
					- owner.arrowHalfWidth);
			owner.clipPath.close();

			// fill
			borderP.setColor(owner.fillColor);
			borderP.setStyle(Paint.Style.FILL);
			borderP.setAlpha(0xFF);
			canvas.drawPath(path, borderP);

			// outline
			borderP.setColor(owner.strokeColor);
			borderP.setStyle(Paint.Style.STROKE);
			borderP.setAntiAlias(true);
			borderP.setStrokeWidth(owner.borderWidth);
			canvas.drawPath(path, borderP);

			canvas.drawPath(owner.clipPath, borderP);

			borderP.setColor(owner.dividerColor);
			// Dividers start at arrowLength, so they end at the left edge of the body rather than
			// crossing the arrow.
			if (owner.showTopDivider && owner.options.hasTopBar) {
				canvas.drawLine(owner.arrowLength, owner.borderWidth + owner.topBarHeight
						+ owner.marginTop + owner.paddingTopExtra, drawWidth - owner.marginLeft,
						owner.marginTop + owner.borderWidth + owner.topBarHeight + owner.paddingTopExtra,
						borderP);
			}

			if (owner.showBottomDivider && owner.options.hasBottomBar) {
				if (owner.options.hasTopBar) {
					canvas.drawLine(owner.arrowLength, owner.marginTop + owner.borderWidth
							+ owner.topBarHeight + owner.contentHeight + owner.paddingTopExtra,
							drawWidth - owner.marginLeft, owner.marginTop + owner.borderWidth
									+ owner.topBarHeight + owner.contentHeight + owner.paddingTopExtra,
							borderP);
				} else {
					canvas.drawLine(owner.arrowLength, owner.marginTop + owner.borderWidth
							+ owner.contentHeight + owner.paddingTopExtra, drawWidth - owner.marginLeft,
							owner.marginTop + owner.borderWidth + owner.contentHeight
									+ owner.paddingTopExtra, borderP);
				}
			}

		}

		/**
		 * Mirror of drawLeftArrow: the body ends arrowLength before drawWidth, matching the right
		 * padding from applyPadding. The arrow is inserted after the top-right arc, runs downward,
		 * and has its tip 2 pixels from the right edge.
		 */
		private void drawRightArrow(Canvas canvas) {

			Paint p = new Paint();
			p.setAlpha(78);
			p.setAntiAlias(true);

			Path path = new Path();

			Paint borderP = new Paint();
			borderP.setAntiAlias(true);

			path.arcTo(new RectF(owner.marginLeft, owner.marginTop, owner.marginLeft + 2
					* owner.cornerRadius, owner.marginTop + 2 * owner.cornerRadius), 180, 90);
			path.arcTo(new RectF(drawWidth - owner.arrowLength - 2 * owner.cornerRadius, owner.marginTop,
					drawWidth - owner.arrowLength, owner.marginTop + 2 * owner.cornerRadius), 270, 90);

			path.lineTo(drawWidth - owner.arrowLength, arrowOffsetY - owner.arrowHalfWidth);
			path.lineTo(drawWidth - 2, arrowOffsetY);
			path.lineTo(drawWidth - owner.arrowLength, arrowOffsetY + owner.arrowHalfWidth);

			p.setShader(new LinearGradient(drawWidth - owner.arrowLength - owner.cornerRadius, 0,
					drawWidth, 0, edgeColors, edgeStops, Shader.TileMode.CLAMP));
			p.setAlpha(0x20);
			canvas.drawRect(drawWidth - owner.arrowLength - owner.cornerRadius, arrowOffsetY
					- owner.arrowHalfWidth - 2, drawWidth, arrowOffsetY + owner.arrowHalfWidth + 2, p);

			path.arcTo(new RectF(drawWidth - owner.arrowLength - 2 * owner.cornerRadius, drawHeight
					- owner.marginBottom - 2 * owner.cornerRadius, drawWidth - owner.arrowLength,
					drawHeight - owner.marginBottom), 0, 90);
			path.arcTo(new RectF(owner.marginLeft, drawHeight - owner.marginBottom - 2
					* owner.cornerRadius, owner.marginLeft + 2 * owner.cornerRadius, drawHeight
					- owner.marginBottom), 90, 90);
			path.close();

			owner.clipPath.arcTo(new RectF(owner.marginLeft + owner.clipInset, owner.marginTop
					+ owner.clipInset, owner.marginLeft + 2 * owner.cornerRadius - owner.clipInset,
					owner.marginTop + 2 * owner.cornerRadius - owner.clipInset), 180, 90);
			owner.clipPath.arcTo(new RectF(drawWidth - owner.arrowLength - 2 * owner.cornerRadius
					+ owner.clipInset, owner.marginTop + owner.clipInset, drawWidth - owner.arrowLength
					- owner.clipInset, owner.marginTop + 2 * owner.cornerRadius - owner.clipInset), 270,
					90);
			owner.clipPath.lineTo(drawWidth - owner.arrowLength - owner.clipInset, arrowOffsetY
					- owner.arrowHalfWidth);
			owner.clipPath.lineTo(drawWidth - 2, arrowOffsetY);
			owner.clipPath.lineTo(drawWidth - owner.arrowLength - owner.clipInset, arrowOffsetY
					+ owner.arrowHalfWidth);
			owner.clipPath.arcTo(new RectF(drawWidth - owner.arrowLength - 2 * owner.cornerRadius
					+ owner.clipInset, drawHeight - owner.marginBottom - 2 * owner.cornerRadius
					+ owner.clipInset, drawWidth - owner.arrowLength - owner.clipInset, drawHeight
					- owner.marginBottom - owner.clipInset), 0, 90);
			owner.clipPath.arcTo(new RectF(owner.marginLeft + owner.clipInset, drawHeight
					- owner.marginBottom - 2 * owner.cornerRadius + owner.clipInset, owner.marginLeft
					+ 2 * owner.cornerRadius - owner.clipInset, drawHeight - owner.marginBottom
					- owner.clipInset), 90, 90);
			owner.clipPath.close();

			// fill
			borderP.setColor(owner.fillColor);
			borderP.setStyle(Paint.Style.FILL);
			borderP.setAlpha(0xFF);

			canvas.drawPath(path, borderP);

			// outline
			borderP.setColor(owner.strokeColor);
			borderP.setStyle(Paint.Style.STROKE);
			borderP.setAntiAlias(true);
			borderP.setStrokeWidth(owner.borderWidth);
			canvas.drawPath(path, borderP);

			canvas.drawPath(owner.clipPath, borderP);

			borderP.setColor(owner.dividerColor);
			if (owner.showTopDivider && owner.options.hasTopBar) {
				// Dividers stop at drawWidth - arrowLength, so they do not cross the arrow.
				canvas.drawLine(owner.marginLeft, owner.borderWidth + owner.topBarHeight
						+ owner.marginTop + owner.paddingTopExtra, drawWidth - owner.arrowLength,
						owner.marginTop + owner.borderWidth + owner.topBarHeight + owner.paddingTopExtra,
						borderP);
			}
			if (owner.showBottomDivider && owner.options.hasBottomBar) {
				if (owner.options.hasTopBar) {
					canvas.drawLine(owner.marginLeft, owner.marginTop + owner.borderWidth
							+ owner.topBarHeight + owner.contentHeight + owner.paddingTopExtra,
							drawWidth - owner.arrowLength, owner.marginTop + owner.borderWidth
									+ owner.topBarHeight + owner.contentHeight + owner.paddingTopExtra,
							borderP);
				} else {
					canvas.drawLine(owner.marginLeft, owner.marginTop + owner.borderWidth
							+ owner.contentHeight + owner.paddingTopExtra, drawWidth
							- owner.arrowLength, owner.marginTop + owner.borderWidth
							+ owner.contentHeight + owner.paddingTopExtra, borderP);
				}
			}

		}

	}

}
