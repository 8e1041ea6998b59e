/*
 * Serializable pair built for each oneline element of the curve config: the parsed CurveUnitDesc
 * and an enabled flag.
 */
package unnamed;

import java.io.Serializable;

public class CurveSetting
  implements Serializable
{
  private CurveUnitDesc settings;
  private boolean enabled;

  public CurveUnitDesc getSettings()
  {
    return this.settings;
  }

  public boolean isEnabled()
  {
    return this.enabled;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public void setSettings(CurveUnitDesc settings)
  {
    this.settings = settings;
  }
}
