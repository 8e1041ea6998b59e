/*
 * Base page factory; subclasses build pages by type using the cache manager.
 */
package unnamed;

public abstract class PageFactory {

    protected DataFile pageSource = AppComponentHolder.getAppFrame().getCacheManager();

    public abstract BaseComponent createPage(int type);

    public PageFactory() {
    }

}
