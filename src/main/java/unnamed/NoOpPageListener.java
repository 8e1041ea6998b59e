/*
 * PageComponent whose callbacks all do nothing, including lock, unlock, the lifecycle calls and
 * the parameter call.
 */
package unnamed;

public class NoOpPageListener implements PageComponent {
  public void lock() {
  }
  
  public void onActivity() {
  }
  
  public void onBackground() {
  }
  
  public void onForeground() {
  }
  
  public void onPageFinishInflate() {
  }
  
  public void onRemove() {
  }
  
  public void parseRuntimeParam(TypedPayload paramTypedPayload) {
  }
  
  public void unlock() {
  }
}
