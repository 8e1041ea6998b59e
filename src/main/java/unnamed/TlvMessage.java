/*
 * Builds, serializes and parses a message made of a four-byte header (a two-byte length, a command
 * byte and a flags byte) followed by TlvItems. New messages start with command 16 and length 4,
 * and addItem grows length by each item's size so that write emits a matching header. parse reads
 * the header and then reads items until the bytes run out. encode and encodeWithItems build a
 * message and return its bytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class TlvMessage
{
    private int command;
    private int flags;
    private int length;
    private Vector items;

    public TlvMessage(){
        command = 16;
        // Four counts the header alone: two length bytes, the command byte and the flags byte.
        length = 4;
    }
    
    public void write(LittleEndianOutputStream writer){
        try{
            // The header's length is written from the field as it stands; it is kept in step with
            // the items only through addItem.
            writer.writeShort(length);
            writer.writeByte(command);
            writer.writeByte(flags);

            for(int i = 0, n = getItemCount(); i < n; i++){
                TlvItem item = getItem(i);
                item.write(writer);
            }
        } catch (IOException ioe){
        }
    }
    
    public int getCommand(){
        return command;
    }
    
    public void setCommand(int command){
        this.command = command;
    }
    
    public int getFlags(){
        return flags;
    }
    
    public void setFlags(int flags){
        this.flags = flags;
    }
        
    public int getItemCount(){
        return items != null ? items.size() : 0;
    }
    
    public TlvItem getItem(int index){
        if ( index >= 0 && index < getItemCount()){
            return (TlvItem)items.elementAt(index);
        }
        
        return null;
    }
    
    public void addItem(int type, byte[] data) {
        if (items == null) {
            items = new Vector();
        }
        
        TlvItem item = new TlvItem(type, data);
        
        // For example, an item with 3 data bytes adds 5, taking a new message's length from 4 to
        // 9.
        length += item.getSize();
        
        items.addElement(item);
    }
    
    public static TlvMessage parse(byte[] data, int offset, int length){
        TlvMessage result = null;

        // Rejects a negative offset or length, a range that runs past the array end, or fewer than
        // four bytes after offset.
        if(offset < 0 || length < 0 || length > (data.length - offset) || data.length - offset < 4){
            return result;
        } else {
            final LittleEndianInputStream leInputStream = new LittleEndianInputStream(
                    new ByteArrayInputStream(data, offset, length));
            try {
                result = new TlvMessage();
                
                // The stored length is taken from the header as read, and the items are not
                // checked against it.
                result.length = leInputStream.readUnsignedShort();
                // Masking keeps command and flags in the range 0-255.
                result.command = leInputStream.readByte() & 0xFF;
                result.flags = leInputStream.readByte() & 0xFF;

                Vector arrayItems = new Vector();

                // Items are read until the range is used up, and an item that fails to read is
                // left out.
                while(leInputStream.available() > 0){
                    TlvItem item = TlvItem.read(leInputStream);

                    if(item != null){
                        arrayItems.addElement(item);
                    }
                }
                // With no items the vector is set to null, so getItemCount returns 0.
                result.items = arrayItems.isEmpty() ? null : arrayItems;
            } catch(IOException ioe){
                result = null;
            } finally {
                try{
                    leInputStream.close();
                } catch (IOException ignored) {}
            }
        }

        return result;
    }
    
    /**
     * Emits only the header, four bytes, with length 4.
     */
    public static byte[] encode(int flags, int command){
        TlvMessage message = new TlvMessage();
        message.setFlags(flags);
        message.setCommand(command);
        
        ByteArrayOutputStream bOutput = new ByteArrayOutputStream();
        LittleEndianOutputStream writer = new LittleEndianOutputStream(bOutput);
        
        message.write(writer);
        byte[] bytes = bOutput.toByteArray();
        
        try{
            writer.close();
        } catch (IOException ignored){
        }
        
        return bytes;
    }
    
    public static byte[] encodeWithItems(int flags, int command, List items){
        TlvMessage message = new TlvMessage();
        message.setFlags(flags);
        message.setCommand(command);
        
        for(int i = 0, n = items.size(); i < n; i++){
            // Items are copied by type and data so that addItem recomputes length.
            message.addItem(((TlvItem)items.get(i)).getType(), ((TlvItem)items.get(i)).getData());
        }
        
        ByteArrayOutputStream bOutput = new ByteArrayOutputStream();
        LittleEndianOutputStream writer = new LittleEndianOutputStream(bOutput);
        
        message.write(writer);
        byte[] bytes = bOutput.toByteArray();
        
        try{
            writer.close();
        } catch (IOException ignored){
        }
        
        return bytes;
    }
}
