/*
 * Immutable pair of an integer id and display text for one option in a GroupSection.
 */
package unnamed;

/**
 * 分组中的条目
 * 
 */
public class GroupEntry {

    private int id;

    private String text;

    public GroupEntry(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
