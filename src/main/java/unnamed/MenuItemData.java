package unnamed;

/**
 * One menu row shown by ListMenuItem: its text, menu id and image resource.
 */
public class MenuItemData {
	public String text;
	public int menuId;
	/**
	 * imageRes is an Android drawable resource id.
	 */
	public int imageRes;

	public MenuItemData(String text, int menuId, int imageRes) {
		this.text = text;
		this.menuId = menuId;
		this.imageRes = imageRes;
	}
}
