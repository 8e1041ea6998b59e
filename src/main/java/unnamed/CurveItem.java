/*
 * Value holder for one chart label: key, text, integer value, color, and the CurveChart that built
 * it. The constructor fills the fields through the two paired setters, and setText can change the
 * text later.
 */
package unnamed;

public class CurveItem
{
  private String key;
  private String text;
  private int value;
  private int color;
  final CurveChart chart;

  public CurveItem(CurveChart chart, String key, int value, String text, int color)
  {
    this.chart = chart;
    setLabels(key, text);
    setValueAndColor(value, color);
  }

  public void setLabels(String key, String text)
  {
    this.key = key;
    this.text = text;
  }

  public void setValueAndColor(int value, int color)
  {
    this.value = value;
    this.color = color;
  }

  public String getText()
  {
    return this.text;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  public int getColor()
  {
    return this.color;
  }
}
