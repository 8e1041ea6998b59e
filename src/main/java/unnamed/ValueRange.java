/*
 * Mutable min/max pair plus an offset. The no-argument constructor calls reset.
 */
package unnamed;

public class ValueRange
{
  double min;
  double max;
  private double offset;

  public ValueRange()
  {
    reset();
  }

  public ValueRange(double min, double max, double offset)
  {
    this.min = min;
    this.max = max;
    this.offset = offset;
  }

  /**
   * Widens the range to ±2147483647 and zeroes the offset; setRange later changes only the bounds
   * and leaves the offset.
   */
  public void reset()
  {
    this.min = -2147483647.0D;
    this.max = 2147483647.0D;
    this.offset = 0.0D;
  }

  public void setRange(double min, double max)
  {
    this.min = min;
    this.max = max;
  }

  public double getMin()
  {
    return this.min;
  }

  public double getMax()
  {
    return this.max;
  }

  public double getOffset()
  {
    return this.offset;
  }

  public void setOffset(double offset)
  {
    this.offset = offset;
  }
}
