/*
 * Holds what is needed to draw one series: style, data source, primary, secondary, label and
 * highlight paints, a renderer, points, its own and a base CurveChart, plus visibility and order.
 * It is a plain holder. The one coupling is that setDataSource also forwards the source to the
 * renderer, so a renderer attached after setDataSource does not receive the source from it.
 */
package unnamed;

import java.util.List;

public class CurveSeries extends CurveModel
{
  private int index;
  private int order;
  private SimpleCurveModel style;
  private CurveData dataSource;
  private CurveDataList primaryPaint;
  private CurveDataList secondaryPaint;
  private IndexedCurveModel renderer;
  private CurveChart curve;
  private boolean visible;
  private boolean flag;
  private List points;
  private CurveDataList labelPaint;
  private CurveChart baseCurve;
  private CurveDataList highlightPaint;

  public CurveChart getBaseCurve()
  {
    return this.baseCurve;
  }

  /**
   * index keeps only the low 16 bits of id, so 0x00030005 gives 5. flag is computed by
   * AppUtils.isInSecondOrFourthRange from the full id.
   */
  public CurveSeries(int id)
  {
    this.index = (id & 0xFFFF);
    this.flag = AppUtils.isInSecondOrFourthRange(id);
  }

  public SimpleCurveModel getStyle()
  {
    return this.style;
  }

  public CurveData getDataSource()
  {
    return this.dataSource;
  }

  public CurveDataList getPrimaryPaint()
  {
    return this.primaryPaint;
  }

  public CurveDataList getSecondaryPaint()
  {
    return this.secondaryPaint;
  }

  public IndexedCurveModel getRenderer()
  {
    return this.renderer;
  }

  public CurveChart getCurve()
  {
    return this.curve;
  }

  public CurveDataList getHighlightPaint()
  {
    return this.highlightPaint;
  }

  public int getIndex()
  {
    return this.index;
  }

  public List getPoints()
  {
    return this.points;
  }

  public boolean isVisible()
  {
    return this.visible;
  }

  public boolean isFlag()
  {
    return this.flag;
  }

  public void setStyle(SimpleCurveModel style)
  {
    this.style = style;
  }

  /**
   * When no renderer is set yet, only the field changes.
   */
  public void setDataSource(CurveData dataSource)
  {
    this.dataSource = dataSource;
    if (this.renderer != null)
      this.renderer.setTimeRange(dataSource);
  }

  public void setPrimaryPaint(CurveDataList primaryPaint)
  {
    this.primaryPaint = primaryPaint;
  }

  public void setSecondaryPaint(CurveDataList secondaryPaint)
  {
    this.secondaryPaint = secondaryPaint;
  }

  public void setRenderer(IndexedCurveModel renderer)
  {
    this.renderer = renderer;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  public void setCurve(CurveChart curve)
  {
    this.curve = curve;
  }

  public void setHighlightPaint(CurveDataList highlightPaint)
  {
    this.highlightPaint = highlightPaint;
  }

  public void setPoints(List points)
  {
    this.points = points;
  }

  public void setBaseCurve(CurveChart baseCurve)
  {
    this.baseCurve = baseCurve;
  }

  public void setLabelPaint(CurveDataList labelPaint)
  {
    this.labelPaint = labelPaint;
  }

  public CurveDataList getLabelPaint()
  {
    return this.labelPaint;
  }

  /**
   * Returns -1 when no data source is set; otherwise returns the source's own id.
   */
  public int getDataSourceId()
  {
    if (this.dataSource != null)
      return this.dataSource.getId();
    return -1;
  }

  public int getOrder()
  {
    return this.order;
  }

  public void setOrder(int order)
  {
    this.order = order;
  }
}
