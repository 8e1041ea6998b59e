/*
 * Declares one method through which implementing objects return a title string.
 */
package unnamed;

/**
 *
 * 定义那些对象提供标题
 */
public interface TitleProvider {
    public String getTitle();
}
