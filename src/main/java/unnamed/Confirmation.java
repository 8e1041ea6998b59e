/*
 * Mutable holder for a checked flag and three texts, each defaulting to empty.
 */
package unnamed;

public class Confirmation {
    public boolean checked = false;
    public String detail = "";
    public String message = "";
    public String text = "";
}
