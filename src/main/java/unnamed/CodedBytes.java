/*
 * Cached result that carries an integer code, a byte payload and an optional second byte array.
 * The two-argument constructor leaves extra null.
 */
package unnamed;

public class CodedBytes extends CachedResult {

	protected byte[] data;
	protected int code;
	protected byte[] extra;
  public CodedBytes(int code, byte[] data){
    this.code = code; 
    this.data = data;
  }
  
  public CodedBytes(int code, byte[] data, byte[] extra) {
	    this.code = code; 
	    this.data = data;
	    this.extra = extra;
	  }

  public byte[] getData() {
    return data;
  }
  
  public byte[] getExtra() {
	    return extra;
	  }

  public int getCode() {
    return code;
  }

}
