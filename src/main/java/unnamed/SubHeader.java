/*
 * Reads a one-byte header whose low nibble is a kind and whose high nibble is an entry count,
 * followed by that many RecordHeaders read from the same stream. Returns null if a read fails.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public class SubHeader {
    /** low nibble of the header byte **/
    protected int kind;
    /** high nibble of the header byte: number of entries */
    protected int count;
    
    protected Vector entries;
    
    private SubHeader(){
    }
    
    public int getCount(){
        return count;
    }
    
    public RecordHeader getEntry(int index){
        // An index outside 0 to count-1 gives null rather than throwing.
        return index >= 0 && index < count ? (RecordHeader)entries.elementAt(index) : null;
    }
    
    protected static SubHeader read(LittleEndianInputStream leInputStream){
        SubHeader result = null;
        
        try{
            int headerSubInfo = leInputStream.readUnsignedByte();
            
            byte kind = (byte)(headerSubInfo & 0xf);
            // Count is in the range 0-15; for example, byte 0x32 gives kind 2 and count 3.
            byte count = (byte)((headerSubInfo & 0xf0) >> 4);
            
            Vector entries = null;
            
            // With a count of zero, entries stays null.
            if(count > 0){
                entries = new Vector(count);
                
                // One record header is read for each entry in the count.
                for(int i = 0; i < count; i++){
                    RecordHeader recordHeader = RecordHeader.parse(leInputStream);
                    
                    // A header that fails to parse is skipped, so entries may hold fewer than
                    // count items.
                    if(recordHeader != null){
                        entries.addElement(recordHeader);
                    }
                }
            }
            
            result = new SubHeader();
            result.kind = kind;
            result.count = count;
            result.entries = entries;
        } catch(IOException ioe){
            result = null;
        }
        
        return result;
    }
}
