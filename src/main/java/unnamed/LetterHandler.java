/*
 * Handles the letter list reply sent as message what 1. The shown letters are cleared first, then
 * a ListResult is stored on the view. With more than one row, the result is parsed into the letter
 * list and a refresh is flagged. With exactly one row, the first row's id is saved as the latest
 * letter id, both in preferences keyed by user name and on the view. That row's url is then
 * requested right away and the refresh flag is cleared.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.InnerLetterListView;

public class LetterHandler extends Handler{

	final InnerLetterListView letterList;

	public LetterHandler(InnerLetterListView letterList) {  
		this.letterList = letterList;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1://获取列表
			// Emptying and re-setting the items first leaves the list empty when the reply is not
			// a ListResult or has no rows.
			InnerLetterListView.getLetters(letterList).clear();
			InnerLetterListView.getLetterAdapter(letterList).setItems(InnerLetterListView.getLetters(letterList));
			JsonValue value = (JsonValue) msg.obj;
			if (value instanceof ListResult) {
				InnerLetterListView.setLetterData(letterList,(ListResult)value);
				if (InnerLetterListView.getLetterData(letterList).getRowCount() > 1)  {
					InnerLetterListView.parseLettersOf(letterList,value);
					InnerLetterListView.getLetterAdapter(letterList).setItems(InnerLetterListView.getLetters(letterList));
					InnerLetterListView.setNeedsRefresh(letterList, true);
				}else if(InnerLetterListView.getLetterData(letterList).getRowCount() == 1) {
					TradeRequest tradeRequest = new TradeRequest(1, 2727);
					RequestParam requestParam = new RequestParam(35,null);
					String[] urls = InnerLetterListView.getLetterData(letterList).getColumn("url");
					String[] ids = InnerLetterListView.getLetterData(letterList).getColumn("id");
					SharedPrefsHelper.putInt(letterList.getContext(), InnerLetterListView.getUserInfo(letterList).getUserName(), "letter_maxid", Integer.parseInt(ids[0]));
					InnerLetterListView.setLetterMaxId(Integer.parseInt(ids[0]));
					requestParam.setValue(urls[0]);
					tradeRequest.setPayload(requestParam);
					AppFacade.submitTask(tradeRequest);
					InnerLetterListView.setNeedsRefresh(letterList, false);
				}
			}
			

		}
	}



}
