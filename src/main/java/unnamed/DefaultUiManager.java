/*
 * Delegates page lookup, request handling and going back to a PageStackController. Each non-null
 * handled request is also recorded in the app config's looked-stock list, and key codes are
 * remapped before requests are posted.
 */
package unnamed;

public class DefaultUiManager extends BaseUiManager {
    
    private PageStackController uiController;

    @Override
    public void handleRequest(TradeRequest request) {
        uiController.handleRequest(request);
        
        if (request != null) {
            StockPageState stockPageState = AppFacade.getAppConfig();
            if (stockPageState != null) {
                stockPageState.addLookedStock(request, -1);
            }
        }
    }

    @Override
    public void handleEvent(ListRow event) {
        
    }

    @Override
    public BaseComponent getCurrentPage() {
        return uiController.topPage();
    }
    
    @Override
    public LifecyclePage getCurrentPageView() {
        return uiController.getTopPageView();
    }

    @Override
    public void sendRequest(TradeRequest event) {
        // A result of 0 keeps the original key code; any other value replaces it before the
        // message is posted.
        int screenOrientationValue = OrientationHandler.mapCode(event.getKeyCode(), 0);
        if (screenOrientationValue != 0) {
            event.setKeyCode(screenOrientationValue);
        }
        
        super.sendRequest(event);
    }

    @Override
    public void onBackground() {
        uiController.goBack(false);
    }

    @Override
    public void onForeground() {
        
    }

    /**
     * Passes null activity and handler, so inherited posts are skipped and getActivity returns
     * null unless those fields are assigned later.
     */
    protected DefaultUiManager() {
        super(null, null);
    }

    @Override
    public void initialize() {
    }
    
}
