package unnamed;

/**
 * Header of one tab: its title, the name of its icon and the tree id of the tab.
 */
public class PageInfo {
    private String title;
    private String iconName;
    private int id;

    /**
     * The id is the tab's tree id. Title and iconName are kept as given, null included.
     */
    public PageInfo(String title, String iconName, int id) {
        this.title = title;
        this.iconName = iconName;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The icon's name, which ImageResourceMap turns into a drawable.
     */
    public String getIconIndex() {
        return iconName;
    }
}
