/*
 * Serializable record for one tech element of the curve config. id is its key in the parser's tech
 * map and techId its key in a view's map. items starts as an empty list, and a CurveSetting is
 * appended to it for each oneline element.
 */
package unnamed;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class TechInfo implements Serializable
{
  private int id;
  private String name;
  private int techId;
  private List items;
  private boolean visible;

  public TechInfo()
  {
    this.items = new LinkedList();
  }

  public List getItems()
  {
    return this.items;
  }

  public int getTechId()
  {
    return this.techId;
  }

  public boolean isVisible()
  {
    return this.visible;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  public void setId(int id)
  {
    this.id = id;
  }

  public void setTechId(int techId)
  {
    this.techId = techId;
  }

  public void setName(String name)
  {
    this.name = name;
  }
}
