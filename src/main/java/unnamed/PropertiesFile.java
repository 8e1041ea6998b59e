/*
 * Loads key/value pairs from a reader into this Hashtable. A LineReader yields logical lines with
 * comments, blank lines and continuations already handled. parseLines splits each line at the
 * first unescaped '=', ':' or whitespace, and unescape turns each part into a String before put.
 * getProperty reads the stored values back as strings.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

//实现属性文件的属性列表
public class PropertiesFile extends Hashtable{

    /**
     * 返回指定<code>key</code>的属性值。
     *
     * @param key  键
     * @return 与键对应的<code>String</code>值,没有时为<code>null</code>。
     */
    public String getProperty(String key){
        return (String)get(key);
    }

    /**
     * 从输入中逐行读取属性列表(键和元素对)。
     * <p>以<code>'#'</code>或<code>'!'</code>开头的行为注释,空白行被忽略;
     * 行尾的反斜杠表示该行在下一行继续。键与值之间用<code>'='</code>、<code>':'</code>或空白分隔,
     * 支持<code>\t \r \n \f</code>和<code>\\uxxxx</code>转义。
     *
     * @param  reader 读者传递的输入属性资源。
     * @exception IOException 如果错误的发生在检索从输入流。
     */
    public synchronized void load(Reader reader) throws IOException{
        parseLines(new LineReader(this,reader));
    }

    //逐行解析出键和值
    private void parseLines(LineReader lr) throws IOException{
        // convtBuf is shared by all unescape calls; unescape allocates a larger local array when a
        // part does not fit.
        char[] convtBuf = new char[1024];
        int limit;
        int keyLen;
        int valueStart;
        char c;
        boolean hasSep;
        boolean precedingBackslash;
        while((limit = lr.readLogicalLine()) >= 0){
            c = 0;
            keyLen = 0;
            // Starting valueStart at limit gives an empty value when the line has no separator, so
            // "flag" maps to "".
            valueStart = limit;
            hasSep = false;
            precedingBackslash = false;
            while(keyLen< limit){
                c = lr.lineBuffer[keyLen];
                // A separator preceded by an odd number of backslashes stays in the key, to be
                // unescaped later.
                if((c=='='||c==':')&&!precedingBackslash){
                    valueStart = keyLen+1;
                    hasSep = true;
                    break;
                }
                else if((c == ' ' || c == '\t' || c ==  '\f') && !precedingBackslash){
                    valueStart = keyLen+1;
                    break;
                }
                if(c == '\\'){
                    precedingBackslash=!precedingBackslash;
                }else{
                    precedingBackslash = false;
                }
                keyLen++;
            }
            // Skips whitespace and at most one '=' or ':'. For "key = value", the key stops at
            // index 3, then ' ', '=' and ' ' are passed, and the value starts at 6.
            while(valueStart < limit){
                c = lr.lineBuffer[valueStart];
                if(c != ' ' && c != '\t' && c!=  '\f'){
                    if(!hasSep && (c == '=' || c ==  ':')){
                        hasSep = true;
                    }else{
                        break;
                    }
                }
                valueStart++;
            }

            String key = unescape(lr.lineBuffer,0,keyLen,convtBuf);
            String element = unescape(lr.lineBuffer,valueStart,
                    limit-valueStart,convtBuf);

            // Hashtable.put replaces the value of a repeated key, so the last line for a key wins.
            put(key,element);
        }
    }
    private String unescape(char[] in,int offset,int length,char[] convtBuf){
        // Doubles the length, with an overflow cap, the same way LineReader grows lineBuffer.
        if(convtBuf.length < length){
            int newLen = length*2;
            if(newLen < 0){
                newLen = Integer.MAX_VALUE;
            }
            convtBuf = new char[newLen];
        }
        char aChar;
        char[] out = convtBuf;
        int outLength = 0;
        int end = offset+length;
        while(offset<end){
            aChar = in[offset++];
            if(aChar == '\\'){
                aChar = in[offset++];
                // A 'u' after a backslash takes exactly four hex digits, so digits 0041 build
                // 0x41, 'A'. Any other character throws.
                if(aChar == 'u'){
                    int value = 0;
                    for (int i = 0; i < 4; i++){
                        aChar = in[offset++];
                        switch(aChar){
                            case '0': case '1': case '2': case '3': case '4':
                            case '5': case '6': case '7': case '8': case '9':
                                value =(value << 4) + aChar - '0';
                                break;
                            case 'a': case 'b': case 'c': case 'd': case 'e':
                            case 'f':
                                value =(value << 4) + 10 + aChar - 'a';
                                break;
                            case 'A': case 'B': case 'C': case 'D': case 'E':
                            case 'F':
                                value =(value << 4) + 10 + aChar - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException(
                                        "Malformed \\uxxxx encoding.");
                        }
                    }
                    out[outLength++] =(char)value;
                }
                else{
                    // t, r, n and f map to control characters. Any other escaped character stands
                    // for itself, so a backslash before ':' yields ':'.
                    if(aChar == 't'){
                        aChar = '\t';
                    }
                    else if(aChar == 'r'){
                        aChar = '\r';
                    }
                    else if(aChar == 'n'){
                        aChar = '\n';
                    }
                    else if(aChar == 'f'){
                        aChar = '\f';
                    }
                    out[outLength++] = aChar;
                }
            }else{
                out[outLength++] = (char)aChar;
            }
        }
        return new String(out,0,outLength);
    }
}
