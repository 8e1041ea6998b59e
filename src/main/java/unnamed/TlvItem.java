package unnamed;

import java.io.IOException;

/**
 * TLV格式解析
 */
public class TlvItem
{
    private int type;
    private byte[] data;
    
    public TlvItem(int type, byte[] data)
    {
        super();
        this.type = type;
        this.data = data;
    }
    
    /**
     * Type byte, length byte and data. Without data the type byte and a zero length byte are counted,
     * which matches write.
     */
    public int getSize(){
        return data != null ? data.length + 2 : 2;
    }
    public int getType(){
    	 return type;
    }
    
    public byte[] getData(){
    	 return data;
    }
    
    public void write(LittleEndianOutputStream writer){
        try{
            writer.writeByte(type);
            
            if(data != null){
                // Only the low 8 bits of the length are written, so data longer than 255 bytes
                // gives a wrong length byte.
                writer.writeByte(data.length);
                
                writer.write(data);
            } else {
                writer.writeByte(0);
            }            
        } catch(IOException ioe){
        }
    }
    
    public static TlvItem read(LittleEndianInputStream leInputStream){
        TlvItem item = null;
        
        try{
            // read always expects a length byte, which write always emits.
            // A zero length produces null data.
            byte type = leInputStream.readByte();
            int length = leInputStream.readUnsignedByte();
            
            byte[] data = null;
            
            if(length > 0){
                data = new byte[length];
                
                // Each byte is read in turn so the whole buffer is filled.
                for(int i = 0; i < length; i++){
                    data[i] = leInputStream.readByte();
                }
            }
            
            item = new TlvItem(type, data);
        } catch(IOException ioe){
            item = null;
        }
        
        return item;
    }
}
