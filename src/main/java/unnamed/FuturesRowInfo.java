/*
 * Holds one row of a futures list: name, code, market, index, price and two alternative texts.
 * Each static setter assigns a field on the given row and returns the value it stored, so a call
 * can sit inside a larger expression. getTextFor picks between the up and down texts.
 */
package unnamed;

import com.evtanix.android.component.OuterFuturesListView;

public class FuturesRowInfo {
    final OuterFuturesListView listView;
    private String name;
    private String upText;
    private String downText;
    String code;
	String market;
	int index;
	String price;
	
	
	/**
	 * Returns paramInt1 unchanged, which is now also the row's index.
	 */
	public static int setIndex(FuturesRowInfo paramFuturesRowInfo,int paramInt1) {
		paramFuturesRowInfo.index = paramInt1;
		 return paramInt1;
	}
	
   public static String getName(FuturesRowInfo paramFuturesRowInfo) {
	   return paramFuturesRowInfo.name;
   }
   
   public static String getCode(FuturesRowInfo paramFuturesRowInfo) {
	   return paramFuturesRowInfo.code;
   }
   
   public static String setCode(FuturesRowInfo paramFuturesRowInfo,String paramString) {
	   paramFuturesRowInfo.code=paramString;
	   return paramString;
   }
    public static String setName(FuturesRowInfo paramFuturesRowInfo,String paramString) {
    		paramFuturesRowInfo.name=paramString;
 	   return paramString;
    }

	   public static String setPrice(FuturesRowInfo paramFuturesRowInfo,String paramString) {
			paramFuturesRowInfo.price=paramString;
	 	   return paramString;
	    }

	   public static String setUpText(FuturesRowInfo paramFuturesRowInfo,String paramString) {
		   paramFuturesRowInfo.upText=paramString;
	 	   return paramString;
	    }

	   public static String setDownText(FuturesRowInfo paramFuturesRowInfo,String paramString) {
		   paramFuturesRowInfo.downText=paramString;
	 	   return paramString;
	    }
	   
	   public static String setMarket(FuturesRowInfo paramFuturesRowInfo,String paramString) {
		   paramFuturesRowInfo.market=paramString;
	 	   return paramString;
	    }
	   
	   public FuturesRowInfo(OuterFuturesListView  list) {
		   listView=list;
	   }
    

    /**
     * true yields upText and false yields downText; either is null until its setter has been
     * called.
     */
    protected String getTextFor(boolean paramBoolean)
    {
      if (paramBoolean)
        return this.upText;
      return this.downText;
    }
  
}
