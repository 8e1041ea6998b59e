/*
 * Mutable display item with a selected flag, false by default, and four optional strings that stay
 * null until set.
 */
package unnamed;

public class LetterItem {
    /**
     * Starts unselected. Only setSelected changes it.
     */
    private boolean selected = false;
    private String title;
    private String subtitle;
    private String summary;
    private String hint;

    public boolean getSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String value) {
        this.subtitle = value;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setSummary(String value) {
        this.summary = value;
    }

    public String getHint() {
        return this.hint;
    }

    public void setHint(String value) {
        this.hint = value;
    }
}
