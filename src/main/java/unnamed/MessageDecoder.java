/*
 * Decodes a byte range into an ItemList by parsing it as a TlvMessage and, for one flags value,
 * collecting its nested packet items. Returns null only when the message header cannot be parsed.
 */
package unnamed;

import java.util.Vector;

public final class MessageDecoder
{
    public static ItemList decode(byte[] bytes, int offset, int length){
        TlvMessage msg = TlvMessage.parse(bytes, offset, length);

        if(msg == null){
            return null;
        }else{
            ItemList itemList = new ItemList();

            int flags = msg.getFlags();
            int command = msg.getCommand();

            // Only flags 0x29 collects items. For any other value, or for a message without items,
            // the list's items field stays unset.
            switch(flags){
                case 0x29: {
                    int itemCount = msg.getItemCount();

                    if(itemCount != 0){
                        Vector items = new Vector(itemCount);

                        for(int i = 0; i < itemCount; i++){
                            TlvItem item = msg.getItem(i);

                            // Type 0x07 items carry a nested packet and other types are skipped. A
                            // packet that fails to parse is dropped, so the vector can hold fewer
                            // than itemCount entries.
                            switch(item.getType()){
                                case 0x07: {
                                    byte[] data = item.getData();

                                    Packet packet = Packet.parse(data, 0, data.length);

                                    if(packet != null){
                                        items.addElement(packet);
                                    }
                                }
                                break;
                            }
                        }

                        itemList.items = items;
                    }
                }
                break;
            }

            itemList.index = flags;
            itemList.total = command;

            return itemList;
        }
    }
}
