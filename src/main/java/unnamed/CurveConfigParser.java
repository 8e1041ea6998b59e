/*
 * Reads the curve.xml asset with a pull parser on each loadCurves call and turns its elements into
 * CurveConfig, TechInfo and CurveSetting objects, kept in two maps keyed by integer id.
 * getInstance hands out one shared object, so both maps build up across loads and are never
 * cleared. parseCurves reacts only to start tags and depends on document order. A tech must come
 * before its oneline children, a curve before its view, and a view before its techmodel entries.
 * Every tech a techmodel references must already have been read. The curves map is returned and is
 * also exposed live by getCurves.
 */
package unnamed;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CurveConfigParser
{
  /**
   * Set only by loadCurves, so parseCurves depends on loadCurves having run first.
   */
  private XmlPullParser parser;
  /**
   * Element and attribute names are matched case-sensitively with String.equals.
   */
  private String curveTag = "curve";
  private String idAttr = "id";
  private String curveNameAttr = "name";
  private String frameIdAttr = "frameid";
  private String pageIdAttr = "pageid";
  private String viewTag = "view";
  private String techModelTag = "techmodel";
  private String dataIdAttr = "dataid";
  private String curveHideAttr = "hide";
  private String techTag = "tech";
  private String techIdAttr = "id";
  private String techRefAttr = "techid";
  private String techNameAttr = "name";
  private String oneLineTag = "oneline";
  private String oneLineHideAttr = "hide";
  private String colorAttr = "color";
  private String oneLineDataIdAttr = "dataid";
  private String lineTypeAttr = "linetype";
  private String paramNameAttr = "paramname";
  private String paramDivAttr = "paramdiv";
  private String paramDecAttr = "paramdec";
  private String paramTypeAttr = "paramtype";
  private String classIdAttr = "classid";
  private String calculateDataIdsAttr = "calculatedataids";
  private String drawDataIdsAttr = "drawdataids";
  private String techTypeAttr = "techtype";
  private String targetTextColorAttr = "targettextcolor";
  private String techParamAttr = "techparam";
  private String syncParamNameAttr = "syncparamname";
  private String isMaxMinEquAttr = "ismaxminequ";
  private static CurveConfigParser instance = null;
  /**
   * Replaced for each oneline element; the CurveSetting built for that element keeps its getDesc
   * result.
   */
  private CurveUnitDescParser oneLineParams = null;
  /**
   * Curve configs keyed by their id attribute. A later element with the same id replaces the
   * earlier map entry.
   */
  private HashMap curvesById = new HashMap();
  /**
   * Techs keyed by their id attribute. techmodel elements look techs up here by dataid, not by
   * techid.
   */
  private HashMap techsById = new HashMap();

  private CurveConfigParser()
  {
  }

  public HashMap getCurves()
  {
    return this.curvesById;
  }

  public static CurveConfigParser getInstance()
  {
    if (instance == null)
      instance = new CurveConfigParser();
    return instance;
  }

  public HashMap parseCurves()
  {
    HashMap views = null;
    int eventType;
    try
    {
      // If the current event can't be read, parsing starts as if at the document start and the
      // loop moves on with next().
      eventType = this.parser.getEventType();
    }
    catch (XmlPullParserException e)
    {
      e.printStackTrace();
      eventType = 0;
    }
    // These keep the most recent tech, curve and view tech across loop passes, so each child tag
    // attaches to whatever matching element came before it.
    TechInfo viewTech = null;
    CurveConfig curve = null;
    TechInfo tech = null;
    // 1 = END_DOCUMENT, 2 = START_TAG
    while (eventType != 1)
    {
      switch (eventType)
      {
      case 0:
        break;
      case 2:
      {
        int count = this.parser.getAttributeCount();
        if (this.parser.getName().equals(this.techTag))
        {
          tech = new TechInfo();
          for (int i = 0; i < count; i++)
          {
            String name = this.parser.getAttributeName(i);
            String value = this.parser.getAttributeValue(i);
            if (name.equals(this.techIdAttr))
            {
              // Integer.parseInt throws NumberFormatException on a non-numeric value. Neither this
              // method nor loadCurves catches it, so it ends the whole load.
              tech.setId(Integer.parseInt(value));
              this.techsById.put(Integer.parseInt(value), tech);
            }
            else if (name.equals(this.techNameAttr))
              tech.setName(value);
            else if (name.equals(this.techRefAttr))
              tech.setTechId(Integer.parseInt(value));
          }
        }
        if (this.parser.getName().equals(this.oneLineTag))
        {
          // Each comma-separated attribute list goes to the matching CurveUnitDescParser method,
          // and unrecognized attributes are skipped. The hide value's parsed boolean is stored
          // through setEnabled.
          CurveSetting setting = new CurveSetting();
          this.oneLineParams = new CurveUnitDescParser();
          for (int i = 0; i < count; i++)
          {
            String name = this.parser.getAttributeName(i);
            String value = this.parser.getAttributeValue(i);
            if (name.equals(this.oneLineHideAttr))
              setting.setEnabled(Boolean.parseBoolean(value));
            else if (name.equals(this.oneLineDataIdAttr))
              this.oneLineParams.parseDataIds(value, ",");
            else if (name.equals(this.colorAttr))
              this.oneLineParams.parseColors(value, ",");
            else if (name.equals(this.lineTypeAttr))
              this.oneLineParams.parseLineTypes(value, ",");
            else if (name.equals(this.paramNameAttr))
              this.oneLineParams.parseParamNames(value, ",");
            else if (name.equals(this.paramTypeAttr))
              this.oneLineParams.parseParamTypes(value, ",");
            else if (name.equals(this.paramDivAttr))
              this.oneLineParams.parseParamDivs(value, ",");
            else if (name.equals(this.paramDecAttr))
              this.oneLineParams.parseParamDecs(value, ",");
            else if (name.equals(this.classIdAttr))
              this.oneLineParams.parseClassIds(value, ",");
            else if (name.equals(this.calculateDataIdsAttr))
              this.oneLineParams.parseCalculateDataIds(value, ",");
            else if (name.equals(this.drawDataIdsAttr))
              this.oneLineParams.parseDrawDataIds(value, ",");
            else if (name.equals(this.techTypeAttr))
              this.oneLineParams.parseTechTypes(value, ",");
            else if (name.equals(this.targetTextColorAttr))
              this.oneLineParams.parseTargetTextColors(value, ",");
            else if (name.equals(this.techParamAttr))
              this.oneLineParams.parseTechParams(value, ",");
            else if (name.equals(this.syncParamNameAttr))
              this.oneLineParams.parseSyncParamNames(value, ",");
            else if (name.equals(this.isMaxMinEquAttr))
              this.oneLineParams.parseMaxMinEqu(value, ",");
          }
          setting.setSettings(this.oneLineParams.getDesc());
          // Appends to the most recently seen tech. A oneline element before any tech finds tech
          // null and throws NullPointerException.
          tech.getItems().add(setting);
        }
        if (this.parser.getName().equals(this.curveTag))
        {
          curve = new CurveConfig();
          for (int i = 0; i < count; i++)
          {
            String name = this.parser.getAttributeName(i);
            String value = this.parser.getAttributeValue(i);
            if (name.equals(this.idAttr))
            {
              curve.setId(Integer.parseInt(value));
              // The curve is registered as soon as its id is read, so attributes after it on the
              // same element still fill the stored object.
              this.curvesById.put(Integer.parseInt(value), curve);
            }
            else if (name.equals(this.curveNameAttr))
              curve.setName(value);
            else if (name.equals(this.frameIdAttr))
              curve.setFrameId(Integer.parseInt(value));
            else if (name.equals(this.pageIdAttr))
              curve.setPageId(Integer.parseInt(value));
          }
        }
        if (this.parser.getName().equals(this.viewTag))
        {
          // Each view starts a fresh insertion-ordered map and replaces the curve's previous one.
          // A view before any curve throws NullPointerException.
          views = new LinkedHashMap();
          curve.setViews(views);
        }
        if (this.parser.getName().equals(this.techModelTag))
        {
          for (int i = 0; i < count; i++)
          {
            String name = this.parser.getAttributeName(i);
            String value = this.parser.getAttributeValue(i);
            if (name.equals(this.dataIdAttr))
            {
              // The map key is the tech's techid value, not the dataid used for the lookup.
              // Example: dataid 7 finds the tech with id 7 and techid 3, which is stored under 3.
              // An unknown dataid gives null and throws at getTechId.
              viewTech = (TechInfo)this.techsById.get(Integer.parseInt(value));
              views.put(viewTech.getTechId(), viewTech);
            }
            else if (name.equals(this.curveHideAttr))
              viewTech.setVisible(Boolean.parseBoolean(value));
          }
        }
        break;
      }
      // End tags are ignored, so nesting is not tracked and attachment depends only on document
      // order.
      case 3:
        break;
      default:
        break;
      }
      try
      {
        // If next() fails, parsing stops and the results read so far are kept.
        eventType = this.parser.next();
      }
      catch (XmlPullParserException e)
      {
        e.printStackTrace();
        eventType = 1;
      }
      catch (IOException e)
      {
        e.printStackTrace();
        eventType = 1;
      }
    }
    return this.curvesById;
  }

  /**
   * Does nothing when AppFacade.getActivity() returns null. A null encoding lets the pull parser
   * detect the stream's encoding itself. I/O and XML setup errors are printed and swallowed, and
   * the maps keep whatever was parsed.
   */
  public void loadCurves()
  {
    try
    {
      if (AppFacade.getActivity() != null)
      {
        InputStream stream = AppFacade.getActivity().getActivity().getAssets().open("curve.xml");
        this.parser = Xml.newPullParser();
        this.parser.setInput(stream, null);
        parseCurves();
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (XmlPullParserException e)
    {
      e.printStackTrace();
    }
  }
}
