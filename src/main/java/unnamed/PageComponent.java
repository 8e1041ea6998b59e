package unnamed;

/**
 * 页面中的独立组件，页面通过此接口调配控制组件的运行。
 *
 * 组件有前台（foreground）和后台（background）状态。
 */
public interface PageComponent {
    /**
     * 使组件处于前台状态
     */
    public void onForeground();

    /**
     * 使组件处于后台状态
     */
    public void onBackground();

    /**
     * 组件将被从页面中移除
     */
    public void onRemove();

    /**
     * 锁定组件
     */
    public void lock();

    /**
     * 解锁组件
     */
    public void unlock();

    /**
     * 当容器组件激活时，调用此方法。
     */
    public void onActivity();

    /**
     * 当容器组件初始化页面时，调用此方法
     */
    public void onPageFinishInflate();

    /**
     * 解析运行时参数
     *
     * @param param 运行时参数对象
     */
    public void parseRuntimeParam(TypedPayload param);

}
