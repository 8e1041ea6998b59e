/*
 * Reads one record from a stream: two unsigned 32-bit words packed with bit fields, optionally
 * followed by text bytes whose count comes from the second word. Returns null if any read fails.
 */
package unnamed;

import java.io.IOException;

public class Record
{
    protected int id;
    protected int type;
    protected int flag;
    protected int offset;
    protected int level;
    protected int size;
    /**包中的Data信息**/
    protected String text;
    
    private Record(){
    }
    
    protected static Record read(LittleEndianInputStream leInputStream){
        Record result = null;
        
        try {
            long value = leInputStream.readUnsignedInt();
            // In the first word, bits 0-9 are id, bits 10-11 are type, bit 12 is flag and bits
            // 13-31 are offset.
            short id = (short)(value & 0x3ff);
            byte type = (byte)((value & 0xc00) >> 10);
            byte flag = (byte)((value & 0x1000) >> 12);
            int offset = (int)((value & 0xFFFFE000) >> 13);
            
            long value2 = leInputStream.readUnsignedInt();
            // In the second word, bits 0-7 are level, bits 8-23 are size and bits 24-31 are the
            // text length. For example, 0x05001203 gives level 3, size 18 and 5 text bytes.
            short level = (short)(value2 & 0xff);
            int size = (int)((value2 & 0xffff00) >> 8);
            int length = (int)((value2 & 0xFF000000) >> 24);
            
            String text = null;
            
            if(length > 0){
                byte[] data = new byte[length];
                
                leInputStream.readFully(data);

                // The text is decoded with the platform default charset.
                text = new String(data);
            }
            
            result = new Record();

            result.id = id;
            result.type = type;
            result.flag = flag;
            result.offset = offset;
            result.level = level;
            result.size = size;
            result.text = text;
        } catch (IOException ioe){
            result = null;
        }
        
        return result;
    }
}
