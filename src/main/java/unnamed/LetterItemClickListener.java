/*
 * On a tap, marks the tapped letter as selected so the adapter redraws it in the plain grey style.
 * It then submits a request of type 1, code 2727, whose parameter 35 carries the item's hint.
 * LetterHandler builds the same request shape with a url.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.component.InnerLetterListView;

public class LetterItemClickListener implements AdapterView.OnItemClickListener{
	
	final InnerLetterListView letterList;
	
	public LetterItemClickListener(InnerLetterListView innerLetterListView) {  
		letterList = innerLetterListView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		TradeRequest tradeRequest = new TradeRequest(1, 2727);
		RequestParam requestParam = new RequestParam(35,null);
		InnerLetterListView.getLetterAdapter(letterList).getItemAt(position).setSelected(true);
		InnerLetterListView.getLetterAdapter(letterList).notifyDataSetChanged();
		requestParam.setValue(InnerLetterListView.getLetterAdapter(letterList).getItemAt(position).getHint());
		tradeRequest.setPayload(requestParam);
		AppFacade.submitTask(tradeRequest);
	}

}
