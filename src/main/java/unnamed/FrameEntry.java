/*
 * A key/value pair stored in a FrameGroup, with a link back to the table it came from.
 */
package unnamed;

class FrameEntry {
  final FrameGroupTable owner;
  public short key;
  public int value;
  
  public FrameEntry(FrameGroupTable owner, short key, int value) {
         this.owner = owner;
         this.key = key;
         this.value = value;
      }
  
}
