/*
 * Wraps a double array whose last trailingCount entries lie outside the valid count. It answers
 * max and min queries over index ranges and skips values that CurveData.isMissing flags. The
 * package-visible fields are assigned directly; the constructor only records indexCapacity.
 */
package unnamed;

public class DataBuffer
{
  private int indexCapacity;
  int trailingCount;
  boolean reversed;
  boolean dirty;
  Object tag;
  double[] values;
  int[] indexes;

  public DataBuffer(int capacity)
  {
    this.indexCapacity = capacity;
  }

  public double[] getValues()
  {
    return this.values;
  }

  public Object getTag()
  {
    return this.tag;
  }

  public int[] getIndexes()
  {
    return this.indexes;
  }

  public boolean isReversed()
  {
    return this.reversed;
  }

  /**
   * Scans from start up to min(end, length), exclusive. If trailing entries exist and that clamped
   * end equals the valid count, the scan runs to the array end. Example: 10 values with
   * trailingCount 2 make maxInRange(0, 8) scan all 10 and maxInRange(0, 7) scan 7. With no array
   * or no usable value it returns -2147483647.
   */
  public double maxInRange(int start, int end)
  {
    double d = -2147483647.0D;
    if (this.values != null)
    {
      int i = Math.min(end, this.values.length);
      // a request up to the valid count also covers the trailing entries
      if ((this.trailingCount > 0) && (i == getValidCount()))
        i = this.values.length;
      for (; start < i; start++)
      {
        double value = this.values[start];
        if (!CurveData.isMissing(value))
          d = Math.max(d, value);
      }
    }
    return d;
  }

  /**
   * Mirrors maxInRange, but returns 2147483647 when no value qualifies.
   */
  public double minInRange(int start, int end)
  {
    double d = 2147483647.0D;
    if (this.values != null)
    {
      int i = Math.min(end, this.values.length);
      // a request up to the valid count also covers the trailing entries
      if ((this.trailingCount > 0) && (i == getValidCount()))
        i = this.values.length;
      for (; start < i; start++)
      {
        double value = this.values[start];
        if (!CurveData.isMissing(value))
          d = Math.min(d, value);
      }
    }
    return d;
  }

  /**
   * Returns 0 without an array; otherwise length minus trailingCount, which goes negative if
   * trailingCount exceeds the length.
   */
  public int getValidCount()
  {
    if (this.values == null)
      return 0;
    return -this.trailingCount + this.values.length;
  }
}
