/*
 * Builds one CurveUnitDesc from attribute strings: each parse method takes a raw value and a
 * separator and writes one field of the description created in the constructor. Null or empty
 * values return without touching the field, so defaults such as scale 1.0 survive. Numbers go
 * through Integer.parseInt or Float.parseFloat, which throw NumberFormatException on bad text,
 * except in parseContentStructs, which logs and stores 0. The wrappers named after attributes each
 * forward to one generic parser.
 */
package unnamed;

public class CurveUnitDescParser
{
    private CurveUnitDesc desc;
    
    public CurveUnitDescParser()
    {
        desc = null;
        desc = new CurveUnitDesc();
    }
    
    private static boolean isNotEmpty(String value)
    {
        // True only when the value holds at least one non-whitespace character.
        return (value != null) && (!"".equals(value.trim()));
    }
    
    public CurveUnitDesc getDesc()
    {
        return desc;
    }
    
    public void parseColors(String value, String separator)
    {
        if ((value == null) || (value.length() == 0) || (value == null))
            return;
        // Without the separator the value is one color; with it, each split part becomes one
        // colors entry. split treats the separator as a regular expression, while indexOf treats
        // it literally.
        if (value.indexOf(separator) >= 0)
        {
            String[] parts = value.split(separator);
            int length;
            if (parts != null)
                length = parts.length;
            else
                length = 0;
            desc.colors = new int[length];
            for (int k = 0; k < length; k++)
            {
                // A part like "FF0000[00FF00]" gives color 0xFFFF0000 and sets border to
                // 0xFF00FF00; border is a single field, so the last bracketed part wins.
                if (parts[k].indexOf("[") > 0)
                {
                    // 形如 "颜色[边框颜色]"
                    String[] colorParts = parts[k].split("\\[");
                    // OR-ing 0xFF000000 forces full alpha: "336699" becomes 0xFF336699.
                    desc.colors[k] = (0xFF000000 | Integer.parseInt(colorParts[0], 16));
                    String str = colorParts[1].replaceFirst("]", "");
                    desc.border = (0xFF000000 | Integer.parseInt(str, 16));
                }
                else
                {
                    desc.colors[k] = (0xFF000000 | Integer.parseInt(parts[k], 16));
                }
            }
        }
        else
        {
            // One hex color becomes a single-entry array with full alpha.
            desc.colors = new int[] { 0xFF000000 | Integer.parseInt(value, 16) };
        }
    }
    
    public void parseIntList(String value, String separator)
    {
        if ((value == null) || (value.length() == 0))
            return;
        if (value.indexOf(separator) >= 0)
        {
            // e.g. "5,10,20" with separator "," gives points {5, 10, 20}.
            String[] parts = value.split(separator);
            int length;
            if (parts != null)
                length = parts.length;
            else
                length = 0;
            desc.points = new int[length];
            for (int k = 0; k < length; k++)
                desc.points[k] = Integer.parseInt(parts[k]);
        }
        else
        {
            desc.points = new int[] { Integer.parseInt(value) };
        }
    }
    
    public void parseIntValue(String value, String separator)
    {
        if ((value == null) || (value.length() == 0))
            return;
        // Writes type; the separator is ignored.
        desc.type = Integer.parseInt(value);
    }
    
    public void parseStringValue(String value, String separator)
    {
        // Whitespace-only text is ignored, so an earlier title stays.
        if ((value == null) || (value.length() == 0) || (!isNotEmpty(value)))
            return;
        desc.title = value;
    }
    
    public void parseFloatValue(String value, String separator)
    {
        if ((value == null) || (value.length() == 0))
            return;
        // Replaces the default scale of 1.0 only when a value is present.
        desc.scale = Float.parseFloat(value);
    }
    
    public void parseGroupIndex(String value, String separator)
    {
        if ((value == null) || (value.length() == 0))
            return;
        // Writes style as a decimal int.
        desc.style = Integer.parseInt(value);
    }
    
    public void parseHexValue(String value, String separator)
    {
        if ((value == null) || (value.length() == 0))
            return;
        // Flags are hex: "410" gives 0x410, which sets bits 16 and 1024 and a low nibble of 0.
        desc.flags = Integer.parseInt(value, 16);
    }
    
    public void parseIndexValue(String value, String separator)
    {
        if ((value == null) || (value.length() == 0))
            return;
        // Writes index as a decimal int.
        desc.index = Integer.parseInt(value);
    }
    
    public void parseSubIndices(String value, String separator)
    {
        if ((value == null) || (value.length() == 0))
            return;
        if (value.indexOf(separator) >= 0)
        {
            String[] parts = value.split(separator);
            int length;
            if (parts != null)
                length = parts.length;
            else
                length = 0;
            // Fills lineIndices, read by getLineIndices; subIndices is filled by
            // parseSubIndexList.
            desc.lineIndices = new int[length];
            for (int k = 0; k < length; k++)
                desc.lineIndices[k] = Integer.parseInt(parts[k]);
        }
        else
        {
            desc.lineIndices = new int[] { Integer.parseInt(value) };
        }
    }
    
    public void parseSubIndexList(String value, String separator)
    {
        if ((value == null) || (value.length() == 0))
            return;
        if (value.indexOf(separator) >= 0)
        {
            String[] parts = value.split(separator);
            int length;
            if (parts != null)
                length = parts.length;
            else
                length = 0;
            // Fills subIndices, read by getSubIndices.
            desc.subIndices = new int[length];
            for (int k = 0; k < length; k++)
                desc.subIndices[k] = Integer.parseInt(parts[k]);
        }
        else
        {
            desc.subIndices = new int[] { Integer.parseInt(value) };
        }
    }
    
    public void parseCountValue(String value, String separator)
    {
        if ((value == null) || (value.length() == 0))
            return;
        // Writes precision as a decimal int.
        desc.precision = Integer.parseInt(value);
    }
    
    public void parseHexColor(String value, String separator)
    {
        if ((value == null) || (value.length() == 0))
            return;
        if ((value == null) || ("".equals(value.trim())))
            return;
        // Background is hex with alpha forced on: "FFFFFF" gives 0xFFFFFFFF.
        desc.background = (0xFF000000 | Integer.parseInt(value, 16));
    }
    
    public void parseBooleanFlag(String value, String separator)
    {
        if ((value == null) || (value.length() == 0))
            return;
        // Only the number 1 enables; "0" or "2" disable, and non-numeric text throws.
        if (Integer.parseInt(value) == 1)
           desc.enabled = true;
        else
           desc.enabled = false;
    }
    
    public void parseContentStructs(String value, String separator)
    {
        if ((value == null) || (value.length() == 0))
            return;
        if ((value == null) || ("".equals(value.trim())))
            return;
        if (value.indexOf(separator) >= 0)
        {
            // Set only for multi-part values; a single value leaves sliceEnabled unchanged.
            desc.setSliceEnabled(true);
            String[] parts = value.split(separator);
            int length;
            if (parts != null)
                length = parts.length;
            else
                length = 0;
            desc.contents = new int[length];
            for (int k = 0; k < length; k++)
            {
                int i;
                try
                {
                    i = Integer.parseInt(parts[k]);
                }
                catch (NumberFormatException ex)
                {
                    // A bad entry is logged and stored as 0, so "3,x,5" yields {3, 0, 5} instead
                    // of aborting.
                    AppLog.logError("EQCurveUnitDesc", "NumberFormatException addContentStruct");
                    i = 0;
                }
                catch (Exception ex)
                {
                    AppLog.logError("EQCurveUnitDesc", "Exception addContentStruct");
                    i = 0;
                }
                desc.contents[k] = i;
            }
        }
        else
        {
            int k;
            try
            {
                k = Integer.parseInt(value);
            }
            catch (NumberFormatException ex)
            {
                AppLog.logError("EQCurveUnitDesc", "NumberFormatException addContentStruct");
                // A single unparsable value likewise becomes {0}.
                k = 0;
            
            }
            catch (Exception ex)
            {
                AppLog.logError("EQCurveUnitDesc", "Exception addContentStruct");
                k = 0;
            }
            
            desc.contents = new int[] {k};
        }
    }
    
    public void parseStringList(String value, String separator)
    {
        if ((value == null) || (value.length() == 0))
            return;
        // split drops trailing empty parts, so "A," gives one part and the whole text, separator
        // included, is stored as the only name; "A,B" gives two names.
        String[] parts = value.split(separator);
        int i;
        if (parts.length > 1)
        {
            desc.names = new String[parts.length];
            for (i = 0; i < parts.length; i++)
                desc.names[i] = parts[i];
        }
        else
        {
            desc.names = new String[] { value };
        }
    }

    // The attributes of a curve.xml <oneline> element.

    public void parseDataIds(String value, String separator)
    {
        // Writes index.
        parseIndexValue(value, separator);
    }

    public void parseLineTypes(String value, String separator)
    {
        // Writes type.
        parseIntValue(value, separator);
    }

    public void parseParamNames(String value, String separator)
    {
        // Writes names.
        parseStringList(value, separator);
    }

    public void parseParamTypes(String value, String separator)
    {
        // Writes flags, parsed as hex.
        parseHexValue(value, separator);
    }

    public void parseParamDivs(String value, String separator)
    {
        // Writes scale.
        parseFloatValue(value, separator);
    }

    public void parseParamDecs(String value, String separator)
    {
        // Writes style.
        parseGroupIndex(value, separator);
    }

    public void parseClassIds(String value, String separator)
    {
        // Also skips whitespace-only text; parseInt does not trim, so " 5" still throws.
        if (isNotEmpty(value))
            desc.classId = Integer.parseInt(value);
    }

    public void parseCalculateDataIds(String value, String separator)
    {
        // Writes lineIndices.
        parseSubIndices(value, separator);
    }

    public void parseDrawDataIds(String value, String separator)
    {
        // Writes subIndices.
        parseSubIndexList(value, separator);
    }

    public void parseTechTypes(String value, String separator)
    {
        // Writes precision.
        parseCountValue(value, separator);
    }

    public void parseTargetTextColors(String value, String separator)
    {
        // Writes background.
        parseHexColor(value, separator);
    }

    public void parseTechParams(String value, String separator)
    {
        // Writes points.
        parseIntList(value, separator);
    }

    public void parseSyncParamNames(String value, String separator)
    {
        // Writes title.
        parseStringValue(value, separator);
    }

    public void parseMaxMinEqu(String value, String separator)
    {
        // Writes enabled.
        parseBooleanFlag(value, separator);
    }
}
