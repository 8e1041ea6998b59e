/*
 * Builds the text labels of a chart axis from a current value, a target and a base, and stores
 * them in order as colored CurveItem entries. updateValues is the entry point: it records the
 * three numbers and calls rebuildLabels when they change or a label is empty. rebuildLabels clears
 * the list, then uses the range layout when target and base differ and the single layout
 * otherwise. setLabelCount must set a positive count before anything is built. setDecimals,
 * setColors, setShowPercent, setPercentDecimals and setHasBase shape the output. Callers read
 * labels by index through getItemText and getItemColor.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class CurveChart extends CurveModel
{
  /**
   * Built labels in order. itemCount mirrors this list's size because addItem, clearItems and
   * rebuildLabels always update both together.
   */
  private ObjectList items2;
  private String suffix;
  /**
   * Used for the value and the labels on the value side. secondColor is used for the target and,
   * in the range layout, for labels between base and target. thirdColor is used only for the base
   * label.
   */
  private int firstColor;
  private int secondColor;
  private int thirdColor;
  private CurveUnitDesc formatter;
  private double value;
  private double targetValue;
  private double baseValue;
  private boolean hasBase;
  private boolean showPercent;
  private int labelCount;
  private int decimals;
  private int percentDecimals;
  private boolean ready;
  private ObjectList drawables;
  private ObjectList extras;
  private int itemCount;

  public CurveChart()
  {
    this.items2 = new ObjectList();
    this.drawables = new ObjectList();
    this.extras = new ObjectList();
  }

  public int getItemCount2()
  {
    return this.itemCount;
  }

  public int getDrawableCount()
  {
    if (this.drawables != null)
      return this.drawables.size();
    return 0;
  }

  /**
   * While labelCount is zero or negative this does nothing, not even store the values. Otherwise
   * the new values replace the old ones. Labels are rebuilt if any of the three changed or no
   * label exists yet; if all three are unchanged, the empty-text check below decides.
   */
  public void updateValues(double value, double targetValue, double baseValue)
  {
    if (this.labelCount > 0)
    {
      double d1 = this.value;
      double d2 = this.targetValue;
      double d3 = this.baseValue;
      this.value = value;
      this.targetValue = targetValue;
      this.baseValue = baseValue;
      if ((d1 != value) || (d2 != targetValue) || (d3 != baseValue) || (this.itemCount == 0))
      {
        rebuildLabels();
        return;
      }
      // unchanged values: rebuild only if some label is still empty
      int i = this.items2.size();
      for (int j = 0; j < i; j++)
      {
        if ("".equals(((CurveItem)this.items2.getOrNull(j)).getText()))
        {
          rebuildLabels();
          return;
        }
      }
    }
  }

  public void setColors(int firstColor, int secondColor, int thirdColor)
  {
    this.firstColor = firstColor;
    this.secondColor = secondColor;
    this.thirdColor = thirdColor;
  }

  /**
   * Clearing first keeps labels from piling up across rebuilds. A target equal to the base leaves
   * no base-to-target span, so the single layout is used instead.
   */
  private void rebuildLabels()
  {
    this.items2.clear();
    this.itemCount = 0;
    if (this.targetValue != this.baseValue)
    {
      buildRangeLabels();
      return;
    }
    buildSingleLabels();
  }

  /**
   * Lays out labels from the value down to the base, then from the base to the target, with j =
   * labelCount / 2 steps per side, and returns as soon as labelCount labels exist. Example:
   * labelCount 5, value 110, base 100, target 90, percents on. Then d1 = 10, d2 = -10 and j = 2,
   * giving labels 110, 105, 100, 95 and 90 with percents 10, 5, none, -5 and -10. With labelCount
   * 4 the lower loop returns after 95, so the target label is left out.
   */
  private void buildRangeLabels()
  {
    // A zero base would divide by zero below, so percents are dropped. This clears the showPercent
    // field itself, so percents stay off in later rebuilds until setShowPercent turns them back
    // on.
    if ((this.baseValue == 0.0D) || (!this.hasBase))
      this.showPercent = false;
    StringBuffer text = new StringBuffer();
    StringBuffer number = new StringBuffer();
    double d1;
    if (this.showPercent)
      d1 = 100.0D * Math.abs(this.value - this.baseValue) / this.baseValue;
    else
      d1 = 0.0D;
    double d2;
    if (this.showPercent)
      d2 = -100.0D * Math.abs(this.targetValue - this.baseValue) / this.baseValue;
    else
      d2 = 0.0D;
    int j = this.labelCount / 2;
    DecimalFormatter.formatDecimal(this.value, this.decimals, true, number);
    text.append(number);
    if (this.suffix != null)
      text.append(this.suffix);
    if (this.showPercent)
    {
      DecimalFormatter.formatDecimal(d1, this.percentDecimals, true, number);
      text.append('\n');
      text.append('+');
      text.append(number);
      text.append('%');
    }
    addSimpleItem(text.toString(), this.firstColor);
    int i = 1;
    if (1 < this.labelCount)
    {
      text.setLength(0);
      // Intermediate labels step by d3 / j. For a value above the base, step k = j would land on
      // the base, which is written separately after the loop.
      double d3 = Math.abs(this.value - this.baseValue);
      for (int k = 1; k < j; k++)
      {
        DecimalFormatter.formatDecimal(this.value - k * d3 / j, this.decimals, true, number);
        text.append(number);
        if (this.suffix != null)
          text.append(this.suffix);
        if (this.showPercent)
        {
          // The percent falls linearly, from d1 at step 0 to zero at step j. With d1 = 10 and j =
          // 2, step 1 gives 5.
          DecimalFormatter.formatDecimal((1 - (double)k / j) * d1, this.percentDecimals, true, number);
          text.append('\n');
          text.append('+');
          text.append(number);
          text.append('%');
        }
        addSimpleItem(text.toString(), this.firstColor);
        i++;
        if (i >= this.labelCount)
          return;
        text.setLength(0);
      }
      DecimalFormatter.formatDecimal(this.baseValue, this.decimals, true, number);
      text.append(number);
      if (this.suffix != null)
        text.append(this.suffix);
      // The base label always uses thirdColor and never carries a percent.
      addSimpleItem(text.toString(), this.thirdColor);
      // m continues the label count, which now includes the base label.
      int m = i + 1;
      if (m < this.labelCount)
      {
        text.setLength(0);
        double d4 = Math.abs(this.targetValue - this.baseValue);
        for (int n = 1; n < j; n++)
        {
          DecimalFormatter.formatDecimal(this.baseValue - n * d4 / j, this.decimals, true, number);
          text.append(number);
          if (this.suffix != null)
            text.append(this.suffix);
          if (this.showPercent)
          {
            // Lower-half percents are negative, scaled from d2, the target's percent below base.
            DecimalFormatter.formatDecimal(n * d2 / j, this.percentDecimals, true, number);
            text.append('\n');
            text.append(number);
            text.append('%');
          }
          addSimpleItem(text.toString(), this.secondColor);
          m++;
          if (m >= this.labelCount)
            return;
          text.setLength(0);
        }
        DecimalFormatter.formatDecimal(this.targetValue, this.decimals, true, number);
        text.append(number);
        if (this.suffix != null)
          text.append(this.suffix);
        if (this.showPercent)
        {
          DecimalFormatter.formatDecimal(d2, this.percentDecimals, true, number);
          text.append('\n');
          text.append(number);
          text.append('%');
        }
        addSimpleItem(text.toString(), this.secondColor);
      }
    }
  }

  /**
   * Used when target equals base: spreads labels evenly from the value to the target across
   * labelCount - 1 intervals. Example: labelCount 3, value 10, target 4 gives i = 2 and d = 6, so
   * the labels are 10, 7 and 4, the last in secondColor. labelCount 1 yields only the value label;
   * labelCount 2 yields the value and the target.
   */
  private void buildSingleLabels()
  {
    StringBuffer text = new StringBuffer();
    StringBuffer number = new StringBuffer();
    int i = -1 + this.labelCount;
    DecimalFormatter.formatDecimal(this.value, this.decimals, true, number);
    text.append(number);
    if (this.suffix != null)
      text.append(this.suffix);
    addSimpleItem(text.toString(), this.firstColor);
    if (1 < this.labelCount)
    {
      text.setLength(0);
      double d = Math.abs(this.value - this.targetValue);
      int added = 1;
      for (int j = 1; j < i; j++)
      {
        DecimalFormatter.formatDecimal(this.value - j * d / i, this.decimals, true, number);
        text.append(number);
        if (this.suffix != null)
          text.append(this.suffix);
        addSimpleItem(text.toString(), this.firstColor);
        added++;
        if (added >= this.labelCount)
          return;
        text.setLength(0);
      }
      DecimalFormatter.formatDecimal(this.targetValue, this.decimals, true, number);
      text.append(number);
      if (this.suffix != null)
        text.append(this.suffix);
      addSimpleItem(text.toString(), this.secondColor);
    }
  }

  public void addDrawable(Drawable drawable)
  {
    this.drawables.add(drawable);
  }

  /**
   * A negative index returns null without touching the list.
   */
  public Drawable getDrawable(int index)
  {
    if (index >= 0)
      return (Drawable)this.drawables.getOrNull(index);
    return null;
  }

  /**
   * Every label is added through here, which keeps itemCount equal to the list size.
   */
  public void addItem(String key, int value, String text, int color)
  {
    CurveItem item = new CurveItem(this, key, value, text, color);
    this.items2.add(item);
    this.itemCount = (1 + this.itemCount);
  }

  public void addSimpleItem(String text, int color)
  {
    addItem(null, 0, text, color);
  }

  public void setDecimals(int decimals)
  {
    this.decimals = decimals;
  }

  public void setLabelCount(int labelCount)
  {
    this.labelCount = labelCount;
  }

  public void setShowPercent(boolean showPercent)
  {
    this.showPercent = showPercent;
  }

  public void setPercentDecimals(int percentDecimals)
  {
    this.percentDecimals = percentDecimals;
  }

  public String getItemText(int index)
  {
    CurveItem item = getItem3(index);
    if (item != null)
      return item.getText();
    return null;
  }

  /**
   * Bounded by itemCount as well as by getOrNull, so any index outside the built labels gives
   * null.
   */
  public CurveItem getItem3(int index)
  {
    if ((index >= 0) && (index < this.itemCount))
      return (CurveItem)this.items2.getOrNull(index);
    return null;
  }

  public int getItemColor(int index)
  {
    CurveItem item = getItem3(index);
    if (item != null)
      return item.getColor();
    return 0;
  }

  public void setFormatter(CurveUnitDesc formatter)
  {
    this.formatter = formatter;
  }

  public void setHasBase(boolean hasBase)
  {
    this.hasBase = hasBase;
  }

  public CurveUnitDesc getFormatter()
  {
    return this.formatter;
  }

  /**
   * Setting itemCount to zero also makes the next updateValues rebuild, even when the values are
   * unchanged.
   */
  public void clearItems()
  {
    this.items2.clear();
    this.itemCount = 0;
  }

  public void setReady(boolean ready)
  {
    this.ready = ready;
  }

  public boolean isReady()
  {
    return this.ready;
  }
}
