/*
 * Callback that PageJumpManager calls with the new page id on each page jump.
 */
package unnamed;

public interface PageJumpListener {
	
	public void onPageJump(int currentPageId);

}
