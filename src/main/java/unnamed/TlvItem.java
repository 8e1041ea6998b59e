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
     * Type byte, length byte and data. Without data only the type byte is counted, which matches
     * write, which then writes no length byte.
     */
    public int getSize(){
        return data != null ? data.length + 2 : 1;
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
            }            
        } catch(IOException ioe){
        }
    }
    
    public static TlvItem read(LittleEndianInputStream leInputStream){
        TlvItem item = null;
        
        try{
            // read always expects a length byte, even for an item that write emitted without one.
            // A zero length produces null data.
            byte type = leInputStream.readByte();
            int length = leInputStream.readUnsignedByte();
            
            byte[] data = null;
            
            if(length > 0){
                data = new byte[length];
                
                // A single read call may fill less than the whole buffer.
                leInputStream.read(data);
            }
            
            item = new TlvItem(type, data);
        } catch(IOException ioe){
            item = null;
        }
        
        return item;
    }
}
