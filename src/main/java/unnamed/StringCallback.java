/*
 * Callback that receives one string result through onResult.
 */
package unnamed;

public abstract interface StringCallback {
  public abstract void onResult(String paramString);
}
