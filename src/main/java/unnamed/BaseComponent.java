/*
 * Base for page components, each built from a PageNode and an inflated container. Item count, sub
 * count, selected index, type and enabled state are read from the node, giving 0 or false when the
 * node is null. show, hide, suspend and release each store a state code in the component's
 * IndexHolder and then pass a mode code to the subclass's setMode.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.actionbar.BaseActionBarTV;
import com.evtanix.plat.androidTV.Hexin;

public abstract class BaseComponent {
	protected PageNode componentInfo;
	protected IndexHolder state;
	protected ViewGroup container;
	public BaseComponent(PageNode cInfo,ViewGroup view){
		this.componentInfo = cInfo;
		this.container = view;
		// Each component owns its IndexHolder, and every lifecycle method overwrites its value.
		this.state = new IndexHolder();
	}
	public void attachActionBar(BaseActionBarTV actionbar){
		
	}
	public abstract void handleEvent(TypedPayload t);
	public int getItemCount(){
		return componentInfo!=null?componentInfo.getFlags():0;
	}
	public int getSelectedIndex(){
		int index = 0;
		if(componentInfo!=null){
			index = this.componentInfo.getCategory();
			this.componentInfo.getCategory();
		}
		return index;
	}
	public void show(){

		AppUtils.hideKeyboard();
		state.value=2;
		setMode(1);
	}
	public void hide(){
		state.value=3;
		setMode(2);
		this.focusContainer(null);
	}
	/**
	 * Only hide calls this, and always with null. The root view therefore comes from the current
	 * activity, which must be a Hexin whose initViews() result is a ViewGroup; otherwise no view
	 * gets focus.
	 */
	private void focusContainer(ViewGroup viewGroup){
		if(viewGroup== null){
			 Activity activity = AppFacade.getActivity().getActivity(); 
			 if(activity!=null&&activity instanceof Hexin){
				 if(((Hexin)activity).initViews() instanceof ViewGroup){
					viewGroup = (ViewGroup)((Hexin)activity).initViews();
				 }
				 
			 }

		}
		if(viewGroup!=null){
			View view = viewGroup.findViewById(11111);
			// The placeholder is made once, with id 11111, and reused by later calls and by
			// getFocusView. Its 0x0 size keeps it invisible while it can still take focus, so
			// focus leaves the hidden page.
			if(view==null){
				view = new View(viewGroup.getContext());
				view.setLayoutParams(new ViewGroup.LayoutParams(0, 0)); 
				view.setId(11111);
				viewGroup.addView(view);
				view.setFocusable(true);
				view.setFocusableInTouchMode(true);//可触摸  
			}
			view.requestFocus();
			view.requestFocusFromTouch();
		}
	}
	/**
	 * Uses the same lookup and one-time creation as focusContainer, but returns the placeholder
	 * without moving focus, or null when no suitable root view exists.
	 */
	public View getFocusView(){
		 Activity activity = AppFacade.getActivity().getActivity(); 
		 ViewGroup viewGroup=null;
		 if(activity!=null&&activity instanceof Hexin){
			 if(((Hexin)activity).initViews() instanceof ViewGroup){
				viewGroup = (ViewGroup)((Hexin)activity).initViews();
			 }
			 
		 }

		if(viewGroup!=null){
			View view = viewGroup.findViewById(11111);
			if(view==null){
				view = new View(viewGroup.getContext());
				view.setLayoutParams(new ViewGroup.LayoutParams(0, 0)); 
				view.setId(11111);
				viewGroup.addView(view);
				view.setFocusable(true);
				view.setFocusableInTouchMode(true);//可触摸
			}
			return view;
		}
		return null;
	}
	
	public void suspend(){
		state.value=4;
		setMode(3);
	}
	public void release(){
		state.value=5;
		setMode(9);
	}
	public abstract void setMode(int mode);
	public View getContainer(){
		return container;
	}
	public int getSubCount(){
		return this.componentInfo!=null?this.componentInfo.getEntryCount():0;
	}
	public int getType(){
		return this.componentInfo!=null?this.componentInfo.getLowId():0;
	}
	public boolean isEnabled(){
		return this.componentInfo!=null?this.componentInfo.isHidden():false;
	}
}
