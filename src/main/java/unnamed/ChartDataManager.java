/*
 * Lazily created singleton that caches four PageQueueView records fetched by id from AppFacade,
 * two for each mode. select picks a record from the mode and a page id, matching the id directly
 * or through the flag of that page's cached PageNode. Each private getter fetches its record on
 * first use, and releaseAll releases the records and clears the slots so the next select fetches
 * new ones.
 */
package unnamed;

public class ChartDataManager {

	private static ChartDataManager instance = null;
	private PageQueueView primary;
	private PageQueueView secondary;
	private PageQueueView primaryBackup;
	private PageQueueView secondaryBackup;
	protected DataFile dataSource;

	private ChartDataManager(){
		primary = null;
		secondary = null;
		primaryBackup = null;
		secondaryBackup = null;
		// Reads the cache from the app frame at the first getInstance call, so the frame must
		// exist by then.
		dataSource = AppComponentHolder.getAppFrame().getCacheManager();
	}

	public static ChartDataManager getInstance()
	{
		if(instance==null)
			instance = new ChartDataManager();
		return instance;
	}
	/**
	 * Fetches all four slots at once, replacing whatever they held.
	 */
	public void initAll(){
		primary = (PageQueueView) AppFacade.getTradeRecord(2811);
		secondary = (PageQueueView) AppFacade.getTradeRecord(2812);
		primaryBackup = (PageQueueView) AppFacade.getTradeRecord(2811);
		secondaryBackup = (PageQueueView) AppFacade.getTradeRecord(2812);
	}
	private PageQueueView getPrimary(){
		if(primary == null){
			primary = (PageQueueView) AppFacade.getTradeRecord(2811);
		}
		return primary;
	}
	private PageQueueView getSecondary(){
		if(secondary == null){
			secondary = (PageQueueView) AppFacade.getTradeRecord(2812);
		}
		return secondary;
	}
	private PageQueueView getPrimaryBackup(){
		if(primaryBackup == null){
			primaryBackup = (PageQueueView) AppFacade.getTradeRecord(2811);
		}
		return primaryBackup;
	}
	private PageQueueView getSecondaryBackup(){
		if(secondaryBackup == null){
			secondaryBackup = (PageQueueView) AppFacade.getTradeRecord(2812);
		}
		return secondaryBackup;
	}
	public BaseComponent select(int mode, int pageId) {
		PageQueueView dataModel = null;
		// Mode 6627 uses the primary pair and 6626 the backup pair; any other mode, or a page
		// matching neither id, returns null. For example, mode 6627 with a page whose node flag is
		// 2812 returns the secondary record.
		if (mode == 6627) {
			int defaultPageId = lookupFlag(pageId);
			if (pageId == 2811 || defaultPageId == 2811) {
				dataModel = getPrimary();
			} else if (pageId == 2812 || defaultPageId == 2812) {
				dataModel = getSecondary();
			}
		} else if (mode == 6626) {
			int defaultPageId = lookupFlag(pageId);
			if (pageId == 2811 || defaultPageId == 2811) {
				dataModel = getPrimaryBackup();
			} else if (pageId == 2812 || defaultPageId == 2812) {
				dataModel = getSecondaryBackup();
			}
		}
		return dataModel;
	}
	
	/**
	 * 从缓存中取出页面节点的标志值，节点不存在时返回 0
	 */
	private int lookupFlag(int currentPageId){
		PageNode dnode = (PageNode) this.dataSource.getNode(currentPageId);
		return dnode != null? dnode.getAttrF() : 0;
	}
	public void releaseAll(){
		if(primary !=null){
			primary.release();
			primary = null;
		}
		if(secondary !=null){
			secondary.release();
			secondary = null;
		}
		if(primaryBackup !=null){
			primaryBackup.release();
			primaryBackup = null;
		}
		if(secondaryBackup !=null){
			secondaryBackup.release();
			secondaryBackup = null;
		}
	}
}
