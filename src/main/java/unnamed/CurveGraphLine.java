/*
 * Draws indicator shapes onto an Android Canvas: connected lines, signed bars from a zero line,
 * bitmap markers, bottom columns, candlesticks with optional buy and sell arrows, histograms,
 * signal marks, banded rows, SAR circles, a filled area and open/close tick bars. Most public
 * methods follow one pipeline: fetch the pane's x positions from CurveData, the sub-indices and
 * colors from CurveUnitDesc, the value range and the data buffers, and return early (sometimes
 * logging) when any piece is missing. Each then walks data indices start to end - 1 while a second
 * counter from 0 indexes the x array, mapping values to rows with row 0 at the top. The methods
 * share only pixelOffset and the private helpers, and most change the caller's Paint color or
 * style without restoring it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

import java.util.List;

/**
 * 指标的各种线型的绘制
 * <br>由于大部分的线型绘制方法都雷同,所以取少数几个重要的做描述
 */
public class CurveGraphLine {
    /**
     * Half-pixel shift added to integer x positions and, in strokeRect, used to inset rectangle
     * edges; nothing in the shown code assigns it.
     */
    private static float pixelOffset = 0.5f;

    /**
     * 画点到线的图形
     *
     * @param unitDesc 局部曲线信息描述
     * @param allData  指标所需数据
     * @param paneIndex
     *         当前绘制的区域
     * @param start
     *         当前区域绘制的起始数据索引
     * @param end
     *         当前区域绘制的结束数据索引
     * @param pixelHeight
     *         绘制区域高度
     */
    public static void drawDotToLine(final Canvas canvas,
                                     final Paint paint,
                                     final CurveUnitDesc unitDesc,
                                     final CurveData allData,
                                     final int paneIndex,
                                     int start, int end,
                                     final int pixelHeight)
    {
        // One x position per drawn point; the loop reads it with coordinatePoint, which counts
        // from 0 while i counts from start, so axis[k] belongs to data index start + k.
        int[] axis = allData.getAxisPositions(paneIndex);
        if (axis == null || axis.length <= 0) {
            AppLog.logError("CurveGraphLine", "drawDotToLine axisPos == null || axisPos.length <= 0");
            return;
        }

        final int color = unitDesc.getColorAt(0);
        final int[] dataIndices = unitDesc.getSubIndices();
        final ValueRange valueRange = allData.getRange(unitDesc.getIndex());
        if (valueRange == null) {
            return;
        }

        // maxData takes the range's getMin() and minData its getMax(); every y formula below is
        // written with these two names and deltaTotal = maxData - minData, so keep the pairing
        // consistent when editing them.
        final double maxData = valueRange.getMin();
        final double minData = valueRange.getMax();
        final double deltaTotal = maxData - minData;

        // Stops when either bound equals its sentinel value, or when the unit is disabled and the
        // range is flat, which would leave deltaTotal at zero.
        if (maxData == -2.147483647E09 || minData == 2.147483647E09 || (!unitDesc.isEnabled() && deltaTotal == 0)) {
            return;
        }

        if (dataIndices == null || dataIndices.length <= 0) {
            AppLog.logError("CurveGraphLine", "drawDotToLine dataIds == null || dataIds.length <= 0");
            return;
        }

        // Only the first sub-index is plotted; the other entries of dataIndices are not read here.
        DataBuffer valuesBuffer = allData.getBuffer(dataIndices[0]);
        double[] values = valuesBuffer != null ? valuesBuffer.getValues() : null;
        if (values == null) {
            return;
        }

        paint.setColor(color);
        // preY is the row of the previous connected point, or -1 when the line is broken and the
        // previous row must be rebuilt from values[preIndex]; vEnd is the lowest pixel row.
        int preY = -1;
        int coordinatePoint = 0;
        int vEnd = pixelHeight - 1;

        for (int i = start; i < end; i++, coordinatePoint++) {
            // Indices past the end of the data are skipped but still advance coordinatePoint, so
            // later x positions stay aligned with their data.
            if (values.length <= i) {
                continue;
            }

            double va = values[i];
            if (va == 2.147483647E09) { // 无效数据,断开连线
                preY = -1;
                continue;
            } else {
                int preIndex = i - 1;
                if (va == -2.147483648E09) { // 待补数据,用前一个值填充
                    boolean findNotInvalid = false;
                    // Looks ahead from i for any entry that is not the fill sentinel; if the run
                    // of fill values reaches end or the array end, none of it is drawn, so a
                    // trailing gap stays empty instead of being flattened to the last real value.
                    for (int j = i; j < end && j < values.length; j++) {
                        if (values[j] != -2.147483648E09) {
                            findNotInvalid = true;
                            break;
                        }
                    }

                    // The first index of the array has no predecessor to copy from, so it also
                    // breaks the line.
                    if (!findNotInvalid || preIndex < 0) {
                        preY = -1;
                        continue;
                    }

                    // Writes the previous value into the array itself, so a run of fill entries is
                    // filled from left to right, each one copying the entry just filled.
                    values[i] = values[preIndex];
                    va = values[i];
                }

                // More data points than axis slots: logs and draws nothing for this point, leaving
                // preY as it was.
                if (coordinatePoint > axis.length - 1) {
                    AppLog.logError("CurveGraphLine", "drawDotToLine coordinatePoint > axisPos.length -1");
                } else {
                    final float x = axis[coordinatePoint] + pixelOffset;
                    // va is updated when values[i] is filled, so the y is computed from the filled
                    // value.
                    int y = (int) (pixelHeight - (va - minData) * pixelHeight / deltaTotal);
                    // Example for y: pixelHeight 100, minData 0, deltaTotal 50, va 10 gives 100 -
                    // 10 * 100 / 50 = 80. A segment is drawn only after the first point and when
                    // the previous value is not the invalid sentinel; otherwise this point only
                    // starts a new line.
                    if (coordinatePoint > 0 && values[preIndex] != 2.147483647E09) {
                        if (preY < 0) {
                            // After a break preY is -1, so the previous point's row is rebuilt
                            // with the same formula as y.
                            preY = (int) (pixelHeight - pixelHeight * (values[preIndex] - minData) / deltaTotal);
                        }
                        // The segment is skipped only when both ends are above the pane (negative
                        // rows) or both are below pixelHeight; a segment with one end inside is
                        // drawn with its ends clamped.
                        if ((y >= 0 || preY >= 0) && (y <= pixelHeight || preY <= pixelHeight)) {
                            final float preX = axis[coordinatePoint - 1] + pixelOffset;
                            // Clamps both ends into rows 1 to vEnd; with pixelHeight 100, a y of
                            // -30 becomes 1 and a y of 140 becomes 99, then both are lifted half a
                            // pixel.
                            int clampedPreY = Math.max(Math.min(preY, vEnd), 1);
                            int clampedY = Math.max(Math.min(y, vEnd), 1);
                            canvas.drawLine(preX, clampedPreY - pixelOffset, x, clampedY - pixelOffset, paint);
                            preY = y;
                        }
                    } else {
                        preY = y;
                    }
                }
            }
        }
    }

    /**
     * 画红绿竖线
     *
     * @param unitDesc 局部曲线信息描述
     * @param allData  指标所需数据
     * @param paneIndex
     *         当前绘制的区域
     * @param start
     *         当前区域绘制的起始数据索引
     * @param end
     *         当前区域绘制的结束数据索引
     * @param pixelHeight
     *         绘制区域高度
     */
    public static void drawRedGreen(final Canvas canvas, final Paint paint,
                                    final CurveUnitDesc unitDesc,
                                    final CurveData allData,
                                    final int paneIndex,
                                    int start, int end,
                                    int pixelHeight) {
        // x positions for the pane, read with pixelIndex from 0 while i runs from start.
        int[] axis = allData.getAxisPositions(paneIndex);
        if (axis == null || axis.length <= 0) {
            AppLog.logError("CurveGraphLine", "drawRedGreen axisPos == null || axisPos.length <= 0");
            return;
        }

        final int[] dataIndices = unitDesc.getSubIndices();
        if (dataIndices == null || dataIndices.length <= 0) {
            AppLog.logError("CurveGraphLine", "drawRedGreen dataIds == null || dataIds.length <= 0");
            return;
        }
        final ValueRange valueRange = allData.getRange(unitDesc.getIndex());
        if (valueRange == null) {
            return;
        }

        // Same naming as the other drawers: maxData from getMin(), minData from getMax(); zero
        // deltaTotal returns because every bar length divides by it.
        final double maxData = valueRange.getMin();
        final double minData = valueRange.getMax();
        final double deltaTotal = maxData - minData;

        if (maxData == -2.147483647E09 || minData == 2.147483647E09 || (deltaTotal == 0)) {
            return;
        }
        // value holds the signed bar lengths and getIndexes() gives one color per data index.
        final DataBuffer valuesBuffer = allData.getBuffer(dataIndices[0]);
        double[] value = null;
        int[] color = null;
        if (valuesBuffer != null) {
            value = valuesBuffer.getValues();
            color = valuesBuffer.getIndexes();
        }

        // vEnd is taken before the 8005 branch, so the clamp below still uses the full pane height
        // even after pixelHeight is reduced.
        int vEnd = pixelHeight - 1;
        float xoy = 0;
        // With precision 8005 the zero line is the pane middle and lengths scale to a third of the
        // height: pixelHeight 90 gives xoy 45 and scale 30. Otherwise the zero line sits |minData|
        // / deltaTotal of the height above the bottom.
        if (unitDesc.getPrecision() == 8005) {
            xoy = pixelHeight / 2;
            pixelHeight = pixelHeight / 3;
        } else {
            // Example: pixelHeight 100, minData -20, deltaTotal 80 gives 100 - (int) 25 = 75.
            xoy = pixelHeight - (int) (pixelHeight * Math.abs(minData) / deltaTotal);
        }

        if (value == null || color == null) {
            return;
        }
        // A length mismatch is logged. Drawing stops only when the loop below would index past
        // the arrays.
        if (value.length != color.length ||
                value.length < end ||
                color.length < end ||
                axis.length < (end - start)) {
            AppLog.logError("CurveGraphLine", "drawRedGreen data error: value.length:=" + value.length + ",color.length=" + color.length + ",start=" + start + ",end=" + end);
            if (value.length < end || color.length < end || axis.length < (end - start)) {
                return;
            }
        }

        // The half-pixel shift is applied once here, so both ends of every bar share it.
        xoy = xoy + pixelOffset;
        int pixelIndex = 0;
        for (int i = start; i < end; i++, pixelIndex++) {
            double va = value[i];
            // Values that CurveData.isInvalid rejects and zero values draw nothing, but pixelIndex
            // still advances.
            if (CurveData.isInvalid(va) || va == 0) {
                continue;
            }

            float x = axis[pixelIndex];
            x = x + pixelOffset;
            // Signed length: positive values rise from the zero line, negative ones fall. With
            // deltaTotal 10, scale 30 and va 2 the length is 6 and the bar ends 6 rows above xoy.
            float y = (float) (va * pixelHeight / deltaTotal);

            // Lengths under one pixel are pushed away from zero to 1 or -1 so tiny nonzero values
            // still show.
            if (Math.abs(y) < 1) {
                y = (y > 0) ? 1 : -1;
            }

            y = xoy - y;
            // The far end is clamped into rows 0 to vEnd; the near end stays on the zero line.
            if (y <= 0) {
                y = 0;
            } else if (y >= vEnd) {
                y = vEnd;
            }
            paint.setColor(color[i]);
            canvas.drawLine(x, xoy, x, y, paint);
        }
    }

    /**
     * 图形CQ的绘制
     *
     * @param unitDesc 局部曲线信息描述
     * @param allData  指标所需数据
     * @param paneIndex
     *         当前绘制的区域
     * @param start
     *         当前区域绘制的起始数据索引
     * @param end
     *         当前区域绘制的结束数据索引
     * @param paneHeight
     *         绘制区域高度
     * @param bmp
     *         当前绘制的图形
     * @param rectList
     *         记录每个图形绘制位置的列表
     */
    public static void drawCQGraph(final Canvas canvas, final Paint paint,
                                   final CurveUnitDesc unitDesc,
                                   final CurveData allData,
                                   final int paneIndex,
                                   int start, int end,
                                   final int paneHeight, final Bitmap bmp, final List<FloatRange> rectList) {
        // x positions for the pane; startIndex below selects the slot of each matched marker.
        int[] axisXs = allData.getAxisPositions(paneIndex);
        if (axisXs == null || axisXs.length <= 0) {
            AppLog.logError("CurveGraphLine", "drawCQGraph axisPos == null || axisPos.length <= 0");
            return;
        }

        final int[] dataIndices = unitDesc.getSubIndices();
        if (dataIndices == null || dataIndices.length <= 0) {
            AppLog.logError("CurveGraphLine", "drawCQGraph dataIds == null || dataIds.length <= 0");
            return;
        }

        // Reads dataIndices[0] and dataIndices[1], so the unit needs at least two sub-indices.
        final DataBuffer valuesBuffer = allData.getBuffer(dataIndices[0]); //eg. 时间的data
        final DataBuffer flagBuffer = allData.getBuffer(dataIndices[1]); //eg. CQ的flag data
        if (valuesBuffer == null || flagBuffer == null) {
            return;
        }
        final double[] values = valuesBuffer.getValues();
        // The second buffer's tag must be a ComplexCurveData whose times are the marker positions,
        // and start and end must lie inside values.
        final Object obj = flagBuffer.getTag();
        if (!(obj instanceof ComplexCurveData) || values == null || start >= values.length || end > values.length ||
                start < 0 || end < 0) {
            return;
        }

        final ComplexCurveData complexCurveData = (ComplexCurveData) obj;
        final int[] times = complexCurveData.getTimes();
        // values is read as ascending, so values[start] and values[end - 1] bound the visible
        // span.
        final double startTime = values[start];
        final double endTime = values[end - 1];

        // Returns early when the marker times, read as ascending, fall wholly before or after the
        // visible span.
        if (times[0] > endTime || times[times.length - 1] < startTime) {
            return;
        }

        // All markers sit on one row, with the bitmap's bottom 2 pixels above the pane bottom.
        float singleY = paneHeight - 2 - bmp.getHeight();
        int bmpWidth = bmp.getWidth();
        // startIndex is the axis slot of the last match counted from the original start; start is
        // moved forward to that data index, so each search resumes there and matches come out in
        // ascending order.
        int startIndex = 0;
        int width = CurveData.widths[paneIndex];
        for (int i = 0; i < times.length; i++) {
            int time = times[i];
            // One FloatRange is added per time, even when the time is off screen or not found, so
            // rectList entries line up with times by index; those entries keep their unset values.
            FloatRange floatRange = new FloatRange();
            rectList.add(floatRange);
            if (time > endTime || time < startTime) continue;
            // index is an offset from the current start: with start 10 and a match at data index
            // 13 it is 3, so startIndex grows by 3 and start becomes 13.
            int index = indexOfValue(start, end, values, time);
            if (index >= 0) {
                startIndex += index;
                start += index;
                // Centers the bitmap in the bar: bar width 10 and bitmap width 6 give axis x + 5 -
                // 3.
                float x = axisXs[startIndex] + width / 2f - bmpWidth / 2f;
                canvas.drawBitmap(bmp, x, singleY, paint);
                // Records the bitmap's left x as the min value and its top y as the max value.
                floatRange.setMinValue(x);
                floatRange.setMaxValue(singleY);
            }
        }
    }

    /**
     * 直接画在底部的柱状图形,比如成交量
     *
     * @param unitDesc 局部曲线信息描述
     * @param allData  指标所需数据
     * @param paneIndex
     *         当前绘制的区域
     * @param start
     *         当前区域绘制的起始数据索引
     * @param end
     *         当前区域绘制的结束数据索引
     * @param pixelHeight
     *         绘制区域高度
     */
    public static void drawButtomColumn(final Canvas canvas, final Paint paint,
                                        final CurveUnitDesc unitDesc,
                                        final CurveData allData,
                                        final int paneIndex,
                                        int start, int end,
                                        final int pixelHeight) {
        int[] axisXs = allData.getAxisPositions(paneIndex);
        if (axisXs == null || axisXs.length <= 0) {
            AppLog.logError("CurveGraphLine", "drawButtomColumn axisPos == null || axisPos.length <= 0");
            return;
        }

        // Bars whose per-point color equals colorAt(0) are drawn as outlines when bars are wide
        // enough.
        final int cbaseline = unitDesc.getColorAt(0);
        final int dbaseline = unitDesc.getColorAt(1);

        final int[] dataIndices = unitDesc.getSubIndices();
        if (dataIndices == null || dataIndices.length <= 0) {
            AppLog.logError("CurveGraphLine", "drawButtomColumn dataIds == null || dataIds.length <= 0");
            return;
        }

        final ValueRange valueRange = allData.getRange(unitDesc.getIndex());
        if (valueRange == null) {
            return;
        }

        // Same naming as the other drawers: maxData from getMin(), minData from getMax().
        final double maxData = valueRange.getMin();
        final double minData = valueRange.getMax();

        final double deltaTotal = maxData - minData;
        if (deltaTotal == 0 || maxData == -2.147483647E09 || minData == 2.147483647E09) {
            return;
        }

        final DataBuffer valuesBuffer = allData.getBuffer(dataIndices[0]);
        double[] value = null;
        int[] color = null;

        if (valuesBuffer != null) {
            value = valuesBuffer.getValues();
            color = valuesBuffer.getIndexes();
        }

        // start must lie inside the values and end must fit both the values and the colors.
        if (value == null || color == null || start >= value.length || end > value.length || end > color.length) {
            return;
        }

        // Bars wider than 2 pixels are drawn as rectangles; narrower ones as a single vertical
        // line at the bar center.
        int barWidth = CurveData.widths[paneIndex];
        boolean strokeSpec = barWidth > 2;
        for (int axisN = 0, i = start; i < end; i++, axisN++) {
            int x = axisXs[axisN];
            // The top comes from valueToPixel over the whole pane height; the column always runs
            // down to pixelHeight.
            int y = valueToPixel(value[i], maxData, minData, 0, pixelHeight);
            int color2 = color[i];
            paint.setColor(color2);
            if (strokeSpec) {
                // Matching colorAt(0) gives a hollow outline, any other color a filled bar.
                if (color2 == cbaseline) {
                    strokeRect(canvas, paint, x, y, x + barWidth, pixelHeight);
                } else {
                    fillRect(canvas, paint, x, y, x + barWidth, pixelHeight);
                }
            } else {
                float offsetBar = x + barWidth / 2f;
                canvas.drawLine(offsetBar, y, offsetBar, pixelHeight, paint);
            }

        }

    }

    /**
     * 画蜡烛残烛
     *
     * @param unitDesc 局部曲线信息描述
     * @param allData  指标所需数据
     * @param paneIndex
     *         当前绘制的区域
     * @param paramMap
     *         附加参数
     * @param start
     *         当前区域绘制的起始数据索引
     * @param end
     *         当前区域绘制的结束数据索引
     * @param pixelHeight
     *         绘制区域高度
     */
    public static void drawCandlestick(final Canvas canvas, final Paint paint,
                                       final CurveUnitDesc unitDesc,
                                       final CurveData allData,
                                       final int paneIndex,
                                       final CurveParamMap paramMap,
                                       int start, int end,
                                       final int pixelHeight) {
        // Only null is checked here; axisXs is indexed by pixelIndex from 0 for each data index
        // from start to end - 1.
        final int[] axisXs = allData.getAxisPositions(paneIndex);
        if (axisXs == null) {
            return;
        }
        // colorAt(0) colors the rising bars and colorAt(1) the others; Integer.MIN_VALUE from
        // either stops drawing.
        final int chong = unitDesc.getColorAt(0);
        final int cp = unitDesc.getColorAt(1);
        if (chong == Integer.MIN_VALUE || cp == Integer.MIN_VALUE) {
            return;
        }

        final int[] dataIndices = unitDesc.getSubIndices();
        // Four series are read, bb, ee, ff and gg, from sub-indices 0 to 3.
        if (dataIndices == null || dataIndices.length < 4) {
            return;
        }

        final ValueRange valueRange = allData.getRange(unitDesc.getIndex());
        if (valueRange == null) {
            return;
        }

        final double maxData = valueRange.getMin();
        final double minData = valueRange.getMax();
        // Stops on sentinel bounds, or when the unit is disabled and the range is flat.
        if (maxData == -2.147483647E09 || minData == 2.147483647E09 || (!unitDesc.isEnabled() && maxData == minData)) {
            return;
        }
        // style is the data's decimal digits when flag 128 is set, else the unit's style; only its
        // sign matters here.
        final int style = unitDesc.hasFlag128() ? allData.getDecimalDigits() : unitDesc.getStyle();
        if (style < 0) {
            return;
        }

        double[] bb = null;
        final DataBuffer valuesBuffer0 = allData.getBuffer(dataIndices[0]);
        if (valuesBuffer0 != null) {
            bb = valuesBuffer0.getValues();
        }

        double[] ee = null;
        final DataBuffer valuesBuffer1 = allData.getBuffer(dataIndices[1]);
        if (valuesBuffer1 != null) {
            ee = valuesBuffer1.getValues();
        }
        double[] ff = null;
        final DataBuffer valuesBuffer2 = allData.getBuffer(dataIndices[2]);
        if (valuesBuffer2 != null) {
            ff = valuesBuffer2.getValues();
        }
        double[] gg = null;
        final DataBuffer valuesBuffer3 = allData.getBuffer(dataIndices[3]);
        if (valuesBuffer3 != null) {
            gg = valuesBuffer3.getValues();
        }

        // Only bb's length is checked against start and end; ee, ff and gg are read at the same
        // indices.
        if (bb == null || ee == null || ff == null || gg == null || start >= bb.length || end > bb.length) {
            return;
        }

        // Bars wider than 2 pixels get a body plus wick; narrower ones only a line.
        final int barWidth = CurveData.widths[paneIndex];
        final boolean isStroke = barWidth > 2;

        for (int pixelIndex = 0, i = start; i < end; i++, pixelIndex++) {
            int x = axisXs[pixelIndex];
            // Each series is mapped to a row by valueToPixel, so a larger value gives a smaller
            // row.
            final int by = valueToPixel(bb[i], maxData, minData, 0, pixelHeight);
            final int ey = valueToPixel(ee[i], maxData, minData, 0, pixelHeight);
            final int fy = valueToPixel(ff[i], maxData, minData, 0, pixelHeight);
            final int gy = valueToPixel(gg[i], maxData, minData, 0, pixelHeight);

            // tmpx is the bar center, used for the wick and the markers.
            final float tmpx = x + barWidth / 2f;
            // Worked cases: bb 10, gg 9 gives cp; bb 9, gg 10 gives chong; bb = gg = 10 with gg[i
            // - 1] = 9 gives chong, with gg[i - 1] = 11 gives cp; at i 0 equal bb and gg give cp.
            if (!(bb[i] < gg[i]) && (i <= 0 || bb[i] != gg[i] || !(gg[i] >= gg[i - 1]))) { //收盘价不高于开盘价时,使用cp色
                paint.setColor(cp);
                if (isStroke) {
                    if (by != gy) {
                        fillRect(canvas, paint, x, by, x + barWidth, gy); // by -- gy
                    } else {
                        // Equal rows extend the bottom by one pixel so a flat body is still one
                        // pixel tall.
                        fillRect(canvas, paint, x, by, x + barWidth, gy + 1); // by -- gy
                    }
                }
                // The wick runs from fy to ey straight over the filled body.
                canvas.drawLine(tmpx, fy, tmpx, ey, paint);
            } else { // 收盘价高于开盘价,或者持平且收盘价不低于前一收盘价
                paint.setColor(chong);
                if (isStroke) {
                    if (by == gy) {
                        // A flat body is filled one pixel tall and the full wick is drawn through
                        // it.
                        fillRect(canvas, paint, x, gy, x + barWidth, by + 1); // by -- gy
                        canvas.drawLine(tmpx, fy, tmpx, ey, paint);
                    } else {
                        // Hollow body from gy to by; the wick is drawn in two pieces outside it,
                        // from ey to gy and from fy to by, each stopping half a pixel from the
                        // edge so it does not cross the hollow inside.
                        strokeRect(canvas, paint, x, gy, x + barWidth, by); // by -- gy
                        canvas.drawLine(tmpx, ey, tmpx, gy + pixelOffset, paint);
                        canvas.drawLine(tmpx, fy, tmpx, by - pixelOffset, paint);
                    }
                } else {  //当前K线宽度不大于2，只画线，不再区分线的上色规则
                    canvas.drawLine(tmpx, fy, tmpx, ey, paint);
                }
            }

            // 加入买卖点标志
            if (paramMap.getSize() == 7135) {
                // A param map size of 7135 turns markers on; the buffer under key 1001 holds one
                // flag per point, 1 for a buy arrow, -1 for a sell arrow, anything else for none.
                DataBuffer buyPointBuffer = (DataBuffer) paramMap.getMap().get(1001);
                double[] buyPointArray = buyPointBuffer != null ? buyPointBuffer.getValues() : null;
                // Markers are drawn only when the flag count equals the valid count of bb's
                // buffer, so flags are read with the same i.
                if (buyPointArray != null && allData.getBuffer(dataIndices[0]).getValidCount() == buyPointArray.length) {
                    if (buyPointArray[i] == 1) {  //买点标志
                        // Upward arrow: tip 3 pixels below fy, head barWidth wide and 4 pixels
                        // tall, stem half barWidth wide and 5 pixels tall; the divisions are
                        // integer, so barWidth 9 gives 4 and 2.
                        Path path = new Path();
                        path.moveTo(tmpx, fy + 3);
                        path.lineTo(tmpx - barWidth / 2, fy + 3 + 4);
                        path.lineTo(tmpx - barWidth / 4, fy + 3 + 4);
                        path.lineTo(tmpx - barWidth / 4, fy + 3 + 4 + 5);
                        path.lineTo(tmpx + barWidth / 4, fy + 3 + 4 + 5);
                        path.lineTo(tmpx + barWidth / 4, fy + 3 + 4);
                        path.lineTo(tmpx + barWidth / 2, fy + 3 + 4);
                        path.close();
                        paint.setColor(chong);
                        // Sets FILL on the shared paint; fillRect and strokeRect set their own
                        // style, so later bodies are unaffected.
                        paint.setStyle(Style.FILL);
                        canvas.drawPath(path, paint);
                    } else if (buyPointArray[i] == -1) {  //卖点标志
                        // Mirror of the buy arrow: tip 3 pixels above ey and pointing down, same
                        // sizes, drawn in cp.
                        Path path = new Path();
                        path.moveTo(tmpx, ey - 3);
                        path.lineTo(tmpx - barWidth / 2, ey - 3 - 4);
                        path.lineTo(tmpx - barWidth / 4, ey - 3 - 4);
                        path.lineTo(tmpx - barWidth / 4, ey - 3 - 4 - 5);
                        path.lineTo(tmpx + barWidth / 4, ey - 3 - 4 - 5);
                        path.lineTo(tmpx + barWidth / 4, ey - 3 - 4);
                        path.lineTo(tmpx + barWidth / 2, ey - 3 - 4);
                        path.close();
                        paint.setColor(cp);
                        paint.setStyle(Style.FILL);
                        canvas.drawPath(path, paint);
                    }
                }
            }
        }
    }

    /**
     * 画柱状图
     *
     * @param unitDesc 局部曲线信息描述
     * @param allData  指标所需数据
     * @param paneIndex
     *         当前绘制的区域
     * @param start
     *         当前区域绘制的起始数据索引
     * @param end
     *         当前区域绘制的结束数据索引
     * @param pixelHeight
     *         绘制区域高度
     */
    public static void drawHistogram(final Canvas canvas, final Paint paint,
                                     final CurveUnitDesc unitDesc,
                                     final CurveData allData,
                                     final int paneIndex,
                                     int start, int end,
                                     final int pixelHeight) {
        int[] axisXs = allData.getAxisPositions(paneIndex);
        if (axisXs == null || axisXs.length <= 0) {
            AppLog.logError("CurveGraphLine", "drawHistogram axisPos == null || axisPos.length <= 0");
            return;
        }

        final int[] dataIndices = unitDesc.getSubIndices();
        if (dataIndices == null || dataIndices.length <= 0) {
            AppLog.logError("CurveGraphLine", "drawHistogram dataIds == null || dataIds.length <= 0");
            return;
        }

        final ValueRange valueRange = allData.getRange(unitDesc.getIndex());
        if (valueRange == null) {
            return;
        }

        // Same naming as the other drawers: maxData from getMin(), minData from getMax().
        final double maxData = valueRange.getMin();
        final double minData = valueRange.getMax();

        final double deltaTotal = maxData - minData;
        if (deltaTotal == 0 || maxData == -2.147483647E09 || minData == 2.147483647E09) {
            return;
        }

        final DataBuffer valuesBuffer = allData.getBuffer(dataIndices[0]);
        double[] inputValues = null;
        int[] colorValues = null;

        if(valuesBuffer != null){
            inputValues = valuesBuffer.getValues();
            colorValues = valuesBuffer.getIndexes();
        }

        // Colors come one per point from getIndexes(); only the values' length is checked against
        // start and end.
        if (inputValues == null || colorValues == null || start >= inputValues.length || end > inputValues.length) {
            return;
        }

        int H = pixelHeight;
        H = H - 0;
        int pixelIndex = 0;
        for (int i = start; i < end; i++, pixelIndex++) {
            // Points equal to minData or to zero are skipped, but pixelIndex still advances.
            double va = inputValues[i];
            if (va == minData || va == 0) {
                continue;
            }
            float x = axisXs[pixelIndex];
            x = x + pixelOffset;
            // Height measured from minData: H 100, minData 0, deltaTotal 50, va 10 gives 20, so
            // the line runs from row 80 to the bottom; anything under one pixel becomes 1.5.
            float y = (float) (Math.abs(va - minData) * H / deltaTotal);
            if (y < 1) {
                y = 1.5f;
            }
            y = 0 + pixelHeight - y;
            paint.setColor(colorValues[i]);
            canvas.drawLine(x, y, x, 0 + pixelHeight, paint);
        }
    }

    /**
     * 画柱子
     *
     * @param unitDesc 局部曲线信息描述
     * @param allData  指标所需数据
     * @param paneIndex
     *         当前绘制的区域
     * @param start
     *         当前区域绘制的起始数据索引
     * @param end
     *         当前区域绘制的结束数据索引
     * @param pixelHeight
     *         绘制区域高度
     */
    public static void drawBar(final Canvas canvas, final Paint paint,
                               final CurveUnitDesc unitDesc,
                               final CurveData allData,
                               final int paneIndex,
                               int start, int end,
                               final int pixelHeight) {

        // barWidth from CurveData.widths for the pane sets each rectangle's width.
        final int barWidth = CurveData.widths[paneIndex];
        final int[] axisXs = allData.getAxisPositions(paneIndex);
        if (axisXs == null || axisXs.length <= 0) {
            AppLog.logError("CurveGraphLine", "drawBar axisPos == null || axisPos.length <= 0");
            return;
        }

        final int[] dataIndices = unitDesc.getSubIndices();
        if (dataIndices == null || dataIndices.length <= 0) {
            AppLog.logError("CurveGraphLine", "drawBar dataIds == null || dataIds.length <= 0");
            return;
        }

        final ValueRange valueRange = allData.getRange(unitDesc.getIndex());
        if (valueRange == null) {
            return;
        }

        // Same naming as the other drawers: maxData from getMin(), minData from getMax().
        final double maxData = valueRange.getMin();
        final double minData = valueRange.getMax();

        double deltaTotal = maxData - minData;
        if (deltaTotal == 0 || maxData == -2.147483647E09 || minData == 2.147483647E09) {
            return;
        }

        final DataBuffer valuesBuffer = allData.getBuffer(dataIndices[0]);
        double[] inputValues = null;
        int[] colorValues = null;
        if (valuesBuffer != null) {
            inputValues = valuesBuffer.getValues();
            colorValues = valuesBuffer.getIndexes();
        }

        // colorValues may be null; then every bar keeps baseColor.
        if (inputValues == null) {
            return;
        }

        final int baseColor = unitDesc.getColorAt(0);
        if (start >= inputValues.length || end > inputValues.length) {
            return;
        }

        final int vEnd = pixelHeight - 1;
        float y;
        final int H;
        if (unitDesc.getPrecision() != 8230 && unitDesc.getPrecision() != 8232) {
            // 以中线为零轴,上下各占一半
            H = (pixelHeight - 0) / 2;
            y = pixelHeight / 2 + 0;
            // Halving both H and deltaTotal keeps h = va * pixelHeight / deltaTotal: pixelHeight
            // 100, deltaTotal 20, va 5 gives 5 * 50 / 10 = 25 rows above the middle line.
            deltaTotal /= 2.0;
        } else {
            // For precisions 8230 and 8232 the full height is used and the zero line sits
            // |minData| / deltaTotal of the height above the bottom.
            H = pixelHeight - 0;
            double tt = H * Math.abs(minData);
            y = pixelHeight - (int) (tt / deltaTotal);
        }
        // y stays the zero line for the whole loop, shifted half a pixel.
        y = y + pixelOffset;
        // FILL is set once here and used by every drawRect in the loop.
        paint.setStyle(Style.FILL);
        paint.setColor(baseColor);

        for (int pixelIndex = 0, i = start; i < end; i++, pixelIndex++) {
            double va = inputValues[i];
            if (CurveData.isInvalid(va) || va == 0) {
                continue;
            }
            int x = axisXs[pixelIndex];
            // Signed height; under one pixel it is pushed to 1 or -1 so tiny nonzero values show.
            float h = (float) (va * H / deltaTotal);
            if (Math.abs(h) < 1) {
                h = (h > 0) ? 1 : -1;
            }
            float top = y - h; //反转
            // The far edge is clamped to rows 1 to vEnd; the zero-line edge is not clamped.
            if (top <= 0) {
                top = 1;
            } else if (top >= pixelHeight) {
                top = vEnd;
            }
            if (colorValues != null) {
                paint.setColor(colorValues[i]);
            }
            if (h > 0) { // 正值向上画
                canvas.drawRect(x, top, x + barWidth, y, paint);
            } else {
                // Negative values draw from the zero line down to top, so in both branches the
                // rectangle's top is the smaller row.
                canvas.drawRect(x, y, x + barWidth, top, paint);
            }
        }

    }

    /**
     * 方形点报
     *
     * @param unitDesc 局部曲线信息描述
     * @param allData  指标所需数据
     * @param paneIndex
     *         当前绘制的区域
     * @param start
     *         当前区域绘制的起始数据索引
     * @param end
     *         当前区域绘制的结束数据索引
     * @param pixelHeight
     *         绘制区域高度
     */
    public static void drawSQDB(final Canvas canvas, final Paint paint,
                                final CurveUnitDesc unitDesc,
                                final CurveData allData,
                                final int paneIndex,
                                int start, int end,
                                final int pixelHeight) {

        // width is half the bar width, used to center the marks in each bar.
        final int barWidth = CurveData.widths[paneIndex];
        final float width = barWidth / 2f;
        final int[] axisXs = allData.getAxisPositions(paneIndex);
        if (axisXs == null || axisXs.length <= 0) {
            AppLog.logError("CurveGraphLine", "drawSQDB axisPos == null || axisPos.length <= 0");
            return;
        }

        final int[] dataIndices = unitDesc.getSubIndices();
        if (dataIndices == null || dataIndices.length == 0) {
            AppLog.logError("CurveGraphLine", "drawSQDB dataIds == null || dataIds.length <= 0");
            return;
        }

        DataBuffer valuesBuffer = allData.getBuffer(dataIndices[0]);
        double[] inputValues = null;
        int[] colorValues = null;

        if(valuesBuffer != null){
            inputValues = valuesBuffer.getValues();
            colorValues = valuesBuffer.getIndexes();
        }

        // Colors come one per point from getIndexes().
        if (inputValues == null || colorValues == null || start >= inputValues.length || end > inputValues.length) {
            return;
        }
        int val = 0;
        int pixelIndex = 0;
        float hightColumn1;
        float hightColumn2;
        // The same axis array fetched again, used only for xEnd: the last drawn slot plus the pane
        // offset, so the middle line stops at the last bar; canvas width is the fallback.
        int[] axis = allData.getAxisPositions(paneIndex);
        int xEnd = canvas.getWidth() - 0;
        if (axis != null) {
            // The last slot is min(end - start, axis.length) - 1.
            int i = Math.min(end - start, axis.length) - 1;
            xEnd = axis[i] + CurveData.offsets[paneIndex];
        }
        final int H = pixelHeight - 0;

        // W is 8 percent of H and S a sixth of H: H 100 gives W 8, S 16 and a middle line at 50.5,
        // so value 1 reaches row 92 and value 2 reaches row 8.
        final int W = (int) (H * .08);
        final int S = H / 6;
        hightColumn1 = W;
        hightColumn2 = H - W;
        final float y = H / 2 + pixelOffset;
        for (int i = start; i < end; i++, pixelIndex++) {
            float x = axisXs[pixelIndex];
            // The value is truncated to int before the invalid check and the switch; only 1 and 2
            // draw.
            val = (int) inputValues[i];
            if (CurveData.isInvalid(val)) {
                continue;
            }
            int delta;
            float yColumn;
            switch (val) {
                case 1:
                    yColumn = hightColumn2;
                    delta = -S;
                    paint.setColor(colorValues[i]);
                    break;
                case 2:
                    yColumn = hightColumn1;
                    delta = S;
                    paint.setColor(colorValues[i]);
                    break;
                case 0:
                default:
                    continue;
            }

            // Pane 0 draws one center line; pane 1 draws three adjacent lines stepping S back
            // toward the middle, ending at 92, 76 and 60 for value 1 with H 100; other panes draw
            // two lines from the bar edges meeting at the center.
            switch (paneIndex) {
                case 0: {
                    x = x + width;
                    canvas.drawLine(x, y, x, yColumn, paint);
                    break;
                }
                case 1: {
                    x = x + 1 + width; // 多+1是为了排除中间线
                    canvas.drawLine(x, y, x, yColumn, paint);
                    canvas.drawLine(x - 1, y, x - 1, yColumn + delta, paint);
                    canvas.drawLine(x - 2, y, x - 2, yColumn + delta + delta, paint);
                    break;
                }
                default: {
                    float center = x + width;
                    canvas.drawLine(x, y, center, yColumn, paint);
                    canvas.drawLine(x + barWidth, y, center, yColumn, paint);
                    break;
                }
            }

        }
        // The middle line is drawn last, over the marks, in a fixed color, and the paint keeps
        // that color after return.
        paint.setColor(0xFF3399FF);
        // 中线
        canvas.drawLine(0, y, xEnd, y, paint);

    }

    /**
     * 多空强弱板块
     *
     * @param unitDesc 局部曲线信息描述
     * @param allData  指标所需数据
     * @param paneIndex
     *         当前绘制的区域
     * @param start
     *         当前区域绘制的起始数据索引
     * @param end
     *         当前区域绘制的结束数据索引
     * @param pixelHeight
     *         绘制区域高度
     */
    public static void drawDPQYB(final Canvas canvas, final Paint paint,
                                 final CurveUnitDesc unitDesc,
                                 final CurveData allData,
                                 final int paneIndex,
                                 int start, int end,
                                 final int pixelHeight) {

        // S is the bar width, used only for the length of the last segment.
        final int S = CurveData.widths[paneIndex];
        final int[] axisXs = allData.getAxisPositions(paneIndex);
        if (axisXs == null || axisXs.length <= 0) {
            AppLog.logError("CurveGraphLine", "drawDPQYB axisPos == null || axisPos.length <= 0");
            return;
        }

        final int[] dataIndices = unitDesc.getSubIndices();
        if (dataIndices == null || dataIndices.length == 0) {
            AppLog.logError("CurveGraphLine", "drawDPQYB dataIds == null || dataIds.length <= 0");
            return;
        }

        // Colors 0 to 3 are read: one per row and the last for the connectors.
        final int[] colorValues = unitDesc.getColors();
        if (colorValues == null || colorValues.length == 0) {
            AppLog.logError("CurveGraphLine", "drawDPQYB colors == null || colors.length == 0");
            return;
        }

        double[] inputValues = null;
        final DataBuffer valuesBuffer = allData.getBuffer(dataIndices[0]);
        if (valuesBuffer != null) {
            inputValues = valuesBuffer.getValues();
        }

        if (inputValues == null){
            return;
        }

        for (int i = 1; i < 15; i++) {
            int length = inputValues.length;
        }

        if (start >= inputValues.length || end > inputValues.length) {
            return;
        }

        int xEnd = canvas.getWidth();
        int H = pixelHeight - 0;
        int latitude = H / (3); // 平均纬线
        float x;
        float y = 0;

        int val = 0;
        int pixelIndex = 0;
        int targetX = 0;
        // thick matches the 6 in barCenterX, which keeps row and connector positions aligned; H 90
        // gives latitude 30 and rows at y 12, 42 and 72.
        final int thick = 6;
        for (int i = start; i < end; i++, pixelIndex++) {
            // The value is truncated to int; 0 skips the point entirely, including any connector.
            val = (int) inputValues[i];
            if (val == 0) {
                continue;
            }
            x = axisXs[pixelIndex];

            if (i == end - 1) { // FINAL
                // Segments run to the next point's x so neighbors join; the last one spans one bar
                // width.
                targetX = (int) x + S;
            } else {
                // 除最后外线的长度一样
                targetX = axisXs[pixelIndex + 1];
            }
            switch (val) {
                case 1: {
                    // Row y is (latitude - thick) / 2 plus the row number times latitude, the top
                    // of a thick band centered in its row.
                    y = 0 + (latitude - thick) / 2;
                    //substract the padding and subtract the line width to draw the line
                    paint.setColor(colorValues[0]);
                    paint.setAntiAlias(true);
                    paint.setStyle(Style.FILL);
                    paint.setStrokeWidth(thick);
                    canvas.drawLine(x, y, targetX, y, paint);
                    break;
                }
                case 2: {
                    y = 0 + (latitude - thick) / 2 + latitude;
                    paint.setColor(colorValues[1]);
                    paint.setAntiAlias(true);
                    paint.setStyle(Style.FILL);
                    paint.setStrokeWidth(thick);
                    canvas.drawLine(x, y, targetX, y, paint);
                    break;
                }
                case 3: {
                    y = 0 + (latitude - thick) / 2 + 2 * latitude;
                    paint.setColor(colorValues[2]);
                    paint.setAntiAlias(true);
                    paint.setStyle(Style.FILL);
                    paint.setStrokeWidth(thick);
                    canvas.drawLine(x, y, targetX, y, paint);
                    break;
                }
                // Other values draw nothing and leave y at the row of the last drawn value.
                default:
                    break;
            }

            // final 直接跳过
            if (i == end - 1 || inputValues[i + 1] == val) {
                continue;
            }

            // When the next value differs, a 1-pixel connector in colors[3] runs at targetX from
            // this row to the next one; a next value outside 1 to 3 leaves crossY at 0, the pane
            // top.
            paint.setColor(colorValues[3]);
            // The paint is left with antialiasing on and a stroke width of 1 or 6 after return.
            paint.setStrokeWidth(1);
            float crossY = 0;
            if (inputValues[i + 1] == 1) { // 上边交叉
                crossY = barCenterX(0, 0, latitude);
            } else if (inputValues[i + 1] == 2) { // 中间交叉
                crossY = barCenterX(0, 1, latitude);
            } else if (inputValues[i + 1] == 3) { // 下边交叉
                crossY = barCenterX(0, 2, latitude);
            }

            canvas.drawLine(targetX, y, targetX, crossY, paint);
        }

    }

    /**
     * Row i's line position, matching the y formula in drawDPQYB; the integer division happens
     * before the float sum, so latitude 30 and i 2 give 12 + 60 = 72.
     */
    private static float barCenterX(float a, int i, int latitude) {
        return (latitude - 6) / 2 + a + latitude * i;
    }

    /**
     * SAR
     *
     * @param unitDesc 局部曲线信息描述
     * @param allData  指标所需数据
     * @param paneIndex
     *         当前绘制的区域
     * @param start
     *         当前区域绘制的起始数据索引
     * @param end
     *         当前区域绘制的结束数据索引
     * @param pixelHeight
     *         绘制区域高度
     */
    public static void drawSAR(final Canvas canvas, final Paint paint,
                               final CurveUnitDesc unitDesc,
                               final CurveData allData,
                               final int paneIndex,
                               int start, int end,
                               final int pixelHeight) {

        final int[] axisXs = allData.getAxisPositions(paneIndex);
        if (axisXs == null || axisXs.length <= 0) {
            AppLog.logError("CurveGraphLine", "drawSAR axisPos == null || axisPos.length <= 0");
            return;
        }

        // Both colors must be set or nothing is drawn, though each circle takes its color from the
        // buffer's per-point indexes.
        final int chong = unitDesc.getColorAt(0);
        final int cp = unitDesc.getColorAt(1);
        if (chong == Integer.MIN_VALUE || cp == Integer.MIN_VALUE) {
            return;
        }

        final int[] dataIndices = unitDesc.getSubIndices();
        if (dataIndices == null || dataIndices.length == 0) {
            AppLog.logError("CurveGraphLine", "drawSAR dataIds == null || dataIds.length == 0");
            return;
        }

        final ValueRange valueRange = allData.getRange(unitDesc.getIndex());
        if (valueRange == null) {
            return;
        }

        // Same naming as the other drawers: maxData from getMin(), minData from getMax().
        final double maxData = valueRange.getMin();
        final double minData = valueRange.getMax();

        final int style = unitDesc.hasFlag128() ? allData.getDecimalDigits() : unitDesc.getStyle();
        if (minData == 2.147483647E09 || maxData == -2.147483647E09 || (!unitDesc.isEnabled() && maxData == minData) || style < 0) {
            return;
        }

        // The plotted series is the third sub-index, dataIndices[2].
        final DataBuffer valuesBuffer = allData.getBuffer(dataIndices[2]);
        double[] inputValues = null;
        if (valuesBuffer != null) {
            inputValues = valuesBuffer.getValues();
        }

        if (inputValues == null) {
            return;
        }

        if (start >= inputValues.length || end > inputValues.length) {
            AppLog.logError("CurveGraphLine", "drawSAR start >= sar.length || end > sar.length");
            return;
        }

        final int width = CurveData.widths[paneIndex];
        // STROKE makes the circles hollow.
        paint.setStyle(Style.STROKE);
        for (int i = start, pixelIndex = 0; i < end; i++, pixelIndex++) {
            // Points equal to the invalid sentinel are skipped; each circle has the bar width as
            // diameter, centered in the bar at the valueToPixel row.
            if (inputValues[i] != 2.147483647E09) {
                paint.setColor(valuesBuffer.getIndexes()[i]);
                canvas.drawCircle(axisXs[pixelIndex] + width / 2f, valueToPixel(inputValues[i], maxData, minData, 0, pixelHeight), width / 2.0f, paint);
            }
        }

    }

    /**
     * 画多层柱状图
     */
    public static void drawHistogramPath(final Canvas canvas, final Paint paint,
                                         final CurveUnitDesc unitDesc,
                                         final CurveData allData,
                                         final int paneIndex,
                                         int start, int end,
                                         final int pixelHeight) {
        final int[] axisXs = allData.getAxisPositions(paneIndex);
        if (axisXs == null || axisXs.length <= 0) {
            AppLog.logError("CurveGraphLine", "drawHistogramPath axisPos == null || axisPos.length <= 0");
            return;
        }

        final int color = unitDesc.getColorAt(0);
        if (color == Integer.MIN_VALUE) {
            return;
        }

        final int[] dataIndices = unitDesc.getSubIndices();
        if (dataIndices == null || dataIndices.length == 0) {
            AppLog.logError("CurveGraphLine", "drawHistogramPath dataIds == null || dataIds.length == 0");
            return;
        }

        final ValueRange valueRange = allData.getRange(unitDesc.getIndex());
        if (valueRange == null) {
            return;
        }

        // Same naming as the other drawers: maxData from getMin(), minData from getMax().
        final double maxData = valueRange.getMin();
        final double minData = valueRange.getMax();

        final double deltaTotal = maxData - minData;
        if (deltaTotal == 0 || maxData == -2.147483647E09 || minData == 2.147483647E09) {
            return;
        }

        final DataBuffer valuesBuffer = allData.getBuffer(dataIndices[0]);
        double[] inputValues = null;
        if (valuesBuffer != null) {
            inputValues = valuesBuffer.getValues();
        }

        if (inputValues == null || inputValues.length == 0) {
            return;
        }

        if (start >= inputValues.length || end > inputValues.length) {
            return;
        }

        paint.setColor(color);
        paint.setStyle(Style.FILL);
        // One path collects all points and is filled once in colorAt(0).
        Path path = new Path();
        path.reset();
        int H = pixelHeight - 0;
        int pixelIndex = 0;
        int lastPixelIndex = 0;
        boolean first = true;
        for (int i = start; i < end; i++, pixelIndex++) {
            double va = inputValues[i];
            // Points equal to minData or to zero are skipped and bridged by a straight edge
            // between their neighbors.
            if (va == minData || va == 0) {
                continue;
            }
            float x = axisXs[pixelIndex];
            x = x + pixelOffset;
            // Same height formula as drawHistogram: H 100, minData 0, deltaTotal 50, va 10 gives
            // the top at row 80.
            float y = (float) (Math.abs(va - minData) * H / deltaTotal);
            if (y < 1) {
                y = 1.5f;
            }
            y = 0 + pixelHeight - y;
            // The first drawn point starts the outline at the bottom-left corner (0, pixelHeight),
            // rises to its height at x 0 and runs across to it; later points add vertices along
            // the top edge.
            if (first) {
                path.moveTo(0, 0 + pixelHeight);
                path.lineTo(0, y);
                path.lineTo(x, y);
                first = false;
            } else {
                path.lineTo(x, y);
            }
            lastPixelIndex = pixelIndex;
        }

        // Drops to the bottom at the last drawn point's x, and close() then runs back along the
        // bottom; if nothing was drawn the path stays empty, and if the only point was pixelIndex
        // 0 the drop is skipped.
        if (lastPixelIndex > 0 && first == false) {
            path.lineTo(axisXs[lastPixelIndex] + pixelOffset, pixelHeight + 0);
        }
        path.close();
        canvas.drawPath(path, paint);

    }

    /**
     * 布尔 开盘、最高、最低、收盘
     *
     * @param unitDesc 局部曲线信息描述
     * @param allData  指标所需数据
     * @param paneIndex
     *         当前绘制的区域
     * @param start
     *         当前区域绘制的起始数据索引
     * @param end
     *         当前区域绘制的结束数据索引
     * @param pixelHeight
     *         绘制区域高度
     */
    public static void drawBoolLine(final Canvas canvas, final Paint paint,
                                    final CurveUnitDesc unitDesc,
                                    final CurveData allData,
                                    final int paneIndex,
                                    int start, int end,
                                    final int pixelHeight) {
        // Null arguments are checked only in this drawer.
        if (unitDesc == null || allData == null) {
            return;
        }

        final int[] axisXs = allData.getAxisPositions(paneIndex);
        if (axisXs == null || axisXs.length <= 0) {
            AppLog.logError("CurveGraphLine", "drawBoolLine axisPos == null || axisPos.length <= 0");
            return;
        }

        final int chong = unitDesc.getColorAt(0);
        final int cp = unitDesc.getColorAt(1);
        if (chong == Integer.MIN_VALUE || cp == Integer.MIN_VALUE) {
            return;
        }

        final int[] dataIndices = unitDesc.getSubIndices();
        if (dataIndices == null || dataIndices.length < 4) {
            AppLog.logError("CurveGraphLine", "drawBoolLine dataIds == null || dataIds.length < 4");
            return;
        }

        final ValueRange valueRange = allData.getRange(unitDesc.getIndex());
        if (valueRange == null) {
            return;
        }

        // Same naming as the other drawers: maxData from getMin(), minData from getMax().
        final double maxData = valueRange.getMin();
        final double minData = valueRange.getMax();
        // The style check inlines the same decimal-digits-or-style choice as drawCandlestick.
        if (minData == 2.147483647E09 || maxData == -2.147483647E09 || (!unitDesc.isEnabled() && maxData == minData) ||
                (unitDesc.hasFlag128() ? allData.getDecimalDigits() : unitDesc.getStyle()) < 0) {
            return;
        }

        final DataBuffer valuesBuffer0 = allData.getBuffer(dataIndices[0]);
        double[] bb = null;
        if (valuesBuffer0 != null) {
            bb = valuesBuffer0.getValues();
        }

        final DataBuffer valuesBuffer1 = allData.getBuffer(dataIndices[1]);
        double[] ee = null;
        if (valuesBuffer1 != null) {
            ee = valuesBuffer1.getValues();
        }

        final DataBuffer valuesBuffer2 = allData.getBuffer(dataIndices[2]);
        double[] ff = null;
        if (valuesBuffer2 != null) {
            ff = valuesBuffer2.getValues();
        }

        final DataBuffer valuesBuffer3 = allData.getBuffer(dataIndices[3]);
        double[] gg = null;
        if (valuesBuffer3 != null) {
            gg = valuesBuffer3.getValues();
        }

        if (bb == null || ee == null || ff == null || gg == null || start >= bb.length || end > bb.length) {
            return;
        }

        final int width = CurveData.widths[paneIndex];

        // Each point draws a left tick at bb's row from x to the center, a right tick at gg's row
        // from the center to x + width, and a vertical line from fy to ey.
        for (int pixelIndex = 0, i = start; i < end; i++, pixelIndex++) {
            // The half-pixel shift is added to x here, so both ticks and the vertical line share
            // it.
            float x = axisXs[pixelIndex] + pixelOffset;
            final int by = valueToPixel(bb[i], maxData, minData, 0, pixelHeight);
            final int ey = valueToPixel(ee[i], maxData, minData, 0, pixelHeight);
            final int fy = valueToPixel(ff[i], maxData, minData, 0, pixelHeight);
            final int gy = valueToPixel(gg[i], maxData, minData, 0, pixelHeight);
            final float tmpx = x + width / 2f;
            // Same color rule as drawCandlestick; both branches draw the same three lines and
            // differ only in color.
            if (!(bb[i] < gg[i]) && (i <= 0 || bb[i] != gg[i] || !(gg[i] >= gg[i - 1]))) { //收盘价不高于开盘价时,使用cp色
                paint.setColor(cp);
                //开盘
                canvas.drawLine(x, by, tmpx, by, paint);
                //收盘
                canvas.drawLine(tmpx, gy, x + width, gy, paint);
                canvas.drawLine(tmpx, fy, tmpx, ey, paint);
            } else { // 收盘价高于开盘价,或者持平且收盘价不低于前一收盘价
                paint.setColor(chong);
                //开盘
                canvas.drawLine(x, by, tmpx, by, paint);
                //收盘
                canvas.drawLine(tmpx, gy, x + width, gy, paint);
                canvas.drawLine(tmpx, fy, tmpx, ey, paint);

            }
        }
    }

    /**
     * Insets each edge by half a pixel so a 1-pixel outline stays inside the integer bounds: left
     * 10 and right 20 become 10.5 and 19.5; it sets STROKE itself, so the caller's style does not
     * matter.
     */
    private static void strokeRect(Canvas canvas, Paint paint, int left, int top, int right, int bottom) {
        float l = left + pixelOffset;
        float t = top + pixelOffset;
        float r = right - pixelOffset;
        float b = bottom - pixelOffset;
        paint.setStyle(Style.STROKE);
        canvas.drawRect(l, t, r, b, paint);
    }

    /**
     * Sets FILL itself and fills the integer bounds as given, with no inset.
     */
    private static void fillRect(Canvas canvas, Paint paint, int left, int top, int right, int bottom) {
        paint.setStyle(Style.FILL);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    /**
     * 值转化为像素
     */
    private static int valueToPixel(double value, double maxValue, double minValue, int start, int end) {
        int offset;
        // Maps the value linearly into start to end with larger values nearer start; equal bounds
        // give 0. Callers pass maxData and minData in that order.
        if (maxValue == minValue) {
            offset = 0;
        } else {
            double heightTemp = end - start;
            // Example: start 0, end 100, minValue 10, maxValue 20, value 15 gives 100 - 50 = 50;
            // value 25 gives -50, clamped to 1; value 5 gives 150, clamped to 99.
            offset = (int) heightTemp - (int) ((value - minValue) / (maxValue - minValue) * heightTemp);
            if (offset < start) {
                offset = start + 1;
            } else if (offset > end) {
                offset = end - 1;
            }
        }

        return offset;
    }

    /**
     * 计算start--end中的和比较的值相等值,对应start--end的索引,未找到返回-1
     */
    private static int indexOfValue(int start, int end, double[] value, int compareValue) {
        // Returns the offset from start of the first index whose value equals compareValue or lies
        // strictly between the previous and current values, read as ascending: values 100, 200,
        // 300 from start 0 give 2 for 250 and -1 for 50.
        int index = 0;
        boolean find = false;
        for (int i = start; i < end; i++, index++) {
            // When i equals start and start is above 0, the comparison also uses value[start - 1],
            // just before the search window.
            if (value[i] == compareValue || (i > 0 && compareValue > value[i - 1] && compareValue < value[i])) {
                find = true;
                break;
            }
        }
        if (find == false) {
            index = -1;
        }
        return index;
    }
}
