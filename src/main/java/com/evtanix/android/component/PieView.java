/*
 * Draws a pie chart with a faked 3D edge, plus a legend of coloured swatches and names at the top
 * left. The pie is painted as a stack of layers in shade colours, each one pixel higher than the
 * one before, and the top layer is painted again in the main colours. Sizes come from onMeasure.
 * When the width is 240 pixels, smaller offsets, legend rows and text are used.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class PieView extends View{
	
	private int[] defaultColors={Color.RED, Color.YELLOW, Color.MAGENTA, Color.BLUE,Color.GREEN, Color.DKGRAY};
	/**
	 * Pairs index by index with defaultColors; each entry is the edge colour of the slice with the
	 * same index.
	 */
	private int[] defaultShadeColors = {Color.rgb(180, 20, 10),Color.rgb(180, 180, 0),Color.rgb(180, 20, 180),
			Color.rgb(3, 23, 163),Color.rgb(15, 165, 0),Color.rgb(54, 56, 54)};
	
	private DisplayMetrics metrics;
	private int screenWidth;
	
	public int width;
	public int height;
	
	int arcWidth;
	int arcHeight;
	
	int offsetX = 1;
	/**
	 * Layer i is drawn with its top at offsetY - i, so with the defaults (22 and thickness 15) the
	 * top layer starts at y 7.
	 */
	int offsetY = 22;
	
	//图例的矩形边沿信息
	int legendLeft = 10;
	int legendRight = 25;
	int legendRowHeight = 20;
	int legendTextX = 30;
	
	/**
	 * Number of extra layers drawn under the top one, which is the edge height in pixels.
	 */
	private int thickness = 15;
	WindowManager windowManager;
	int[] colors;
	int[] shadeColors;
	int[] percents;
	String[] stockNames;
	
	public PieView(Context context, int[] pieceColors, int[] pieceShadeColors, int[] percents, String[] names) {
		super(context);
		Context contexts = getContext().getApplicationContext();
		Context context1 = getContext();
		
		windowManager = (WindowManager) contexts.getSystemService(Context.WINDOW_SERVICE);
		
		// Both colour arrays must have at least as many entries as percents, because onDraw
		// indexes them by slice.
		colors = pieceColors;
		shadeColors = pieceShadeColors;
		this.percents = percents;
		this.stockNames = names;
		
		init();
	}
	
	public PieView(Context context, int[] percents, String[] names) {
		super(context);
		
		Context contexts = getContext().getApplicationContext();
		Context context1 = getContext();
		
		windowManager = (WindowManager) contexts.getSystemService(Context.WINDOW_SERVICE);
		
		this.percents = percents;
		this.stockNames = names;
		
		init();
	}
	
	private void init() {
		metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		this.width = screenWidth;
		
		// Uses the display width here, before any measure. For example, 240 gives offsetX =
		// 230/10*4 = 92 and thickness 10, while 480 gives 470/10*3 = 141.
		if(width==240){
			offsetX = (screenWidth - 10)/10*4;
			thickness = 10;
		}
		else{
			offsetX = (screenWidth - 10)/10*3;
		}
		
		// Uses the default colours, one per name, where none were given to the constructor. The
		// defaults repeat after 6 names.
		if(colors == null){
			// stockNames must be non-null here, and percents must be no longer than stockNames,
			// because the default arrays are sized by names but read by slice.
			colors = new int[stockNames.length];
			for(int i=0;i<colors.length;i++){
				colors[i] = defaultColors[i % defaultColors.length];
			}
		}
		if(shadeColors == null){
			shadeColors = new int[stockNames.length];
			for(int i=0;i<shadeColors.length;i++){
				shadeColors[i] = defaultShadeColors[i % defaultShadeColors.length];
			}
		}
	}
	
	public void setThickness(int thickness) {
		this.thickness = thickness;
		// Keeps the top layer's upper edge at y 2, since layer i is drawn at offsetY - i.
		offsetY = thickness+2;
		invalidate();
	}
	
	/**
	 * Unlike setThickness, the setters below do not call invalidate, so the new values appear on
	 * the next redraw.
	 */
	public void setColors(int[] values){
		this.colors = values;
	}
	
	public void setShade_colors(int[] values){
		this.shadeColors = values;
	}
	
	public void setPercent(int[] values){
		this.percents = values;
	}
	
	public void setPercentStockName(String[] values){
		this.stockNames = values;
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The pie box runs from offsetX to the right edge, because offsetX + arcWidth equals
		// width.
		arcWidth = width - offsetX;
		arcHeight = height - 2;
		
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);	
		paint.setTextSize(16);
		
		
		// This checks the measured width, whereas init checked the display width.
		if(width==240){
			legendRowHeight = 10;
			legendRight = 15;
			legendTextX = 20;
			paint.setTextSize(11);
		}
		
		//图例与颜色赋值...
		for(int i = 0;i<this.stockNames.length;i++){
			paint.setColor(colors[i]);
			// Legend row i uses the defaults as follows: a swatch from (10, 20i+10) to (25,
			// 20i+25) and its name with baseline at x 30, y 20i+25. For i = 1 that gives a swatch
			// from (10, 30) to (25, 45).
			canvas.drawRect(legendLeft, legendRowHeight*i+10, legendRight, legendRight+legendRowHeight*i, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(this.stockNames[i], legendTextX, legendRight+legendRowHeight*i, paint);
		}
		
		//逐层用阴影色画饼图，最上层再用主色覆盖
		for(int i=0;i<=thickness;i++){
			int startAngle = 0;
			for(int j=0;j<percents.length;j++){
				paint.setColor(shadeColors[j]);
				// Each percents value is passed to drawArc as a sweep in degrees, and the box
				// moves up one pixel per layer.
				canvas.drawArc(new RectF(offsetX, offsetY-i, offsetX+arcWidth, arcHeight-i), startAngle, percents[j], true, paint);
				startAngle = startAngle + percents[j];
			}
			if(i==thickness){
				// This pass starts at the angle where the shade pass ended, so it lines up with
				// the shade slices when the sweeps add up to 360.
				for(int j=0;j<percents.length;j++){
					paint.setColor(colors[j]);
					canvas.drawArc(new RectF(offsetX, offsetY-i, offsetX+arcWidth, arcHeight-i), startAngle, percents[j], true, paint);
					startAngle = startAngle + percents[j];
				}
			}
		}
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// width and height keep the raw spec sizes for onDraw; super.onMeasure runs last, so its
		// own setMeasuredDimension is the one that stands.
		height = MeasureSpec.getSize(heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, height);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
