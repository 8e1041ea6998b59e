/*
 * Builds page components from the nodes held by the inherited page source. A node with a nonzero
 * attrF redirects to another node, and that node's type picks the component class. The layout id
 * comes from PageLayouts and is inflated through the current activity. Page queues (type 9) also
 * get child components, built one level deep and opened at a start index.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public class ComponentFactory extends PageFactory {

	@Override
	public BaseComponent createPage(int id){
		BaseComponent component = null;
		int defaultPageIndex = 0;
		 PageNode componentInfo = this.findComponentInfo(id);
		int targetId;
		// Redirect example: node 5 with attrF 8 and flags 2 builds node 8. If node 8 is a queue,
		// it opens on child 2. Only one hop is followed.
		if(componentInfo!=null && (targetId = componentInfo.getAttrF())!=0){
			defaultPageIndex = componentInfo.getFlags();//实际页index
			componentInfo = this.findComponentInfo(targetId);
		}
		
		
		if(componentInfo!=null){
			int layoutId = this.mapViewId(componentInfo.getAttrE());
			// When no layout is mapped, no component is made and null is returned.
			if(layoutId!=0){
				ViewGroup view = (ViewGroup)this.inflateLayout(layoutId);
				switch(componentInfo.getType()){
				case 9:
					component =  new PageQueueView(componentInfo, view);
					((PageQueueView)component).loadPages(this.createChildren(componentInfo), defaultPageIndex);
					break;
				case 10:
					component = new PageDialog(componentInfo, view);
					break;
				case 12:
					component =  new NaviPage(componentInfo, view);
					break;
				default:
					component = new LifecyclePage(componentInfo, view);
				}
			}
		}
		return component;
	}
	/**
	 * Creates the child pages of a page queue node.
	 */
	private BaseComponent[] createChildren(PageNode info){
		BaseComponent[] components = null;
		int  count = info.getChildCount();
		// A node with no children yields null. Entries that are not PageLink leave null slots in
		// the array.
		if(count>0){
			components = new BaseComponent[count];
			for(int index=0;index<count;index++){
				Object enty = info.getEntry(index);
				if(enty instanceof PageLink){
					PageLink page = (PageLink)enty;
					components[index] = this.createSimpleComponent(page.getSlotA());
				}
			}
		}
		return components;
	}
	/**
	 * Creates a child page of a page queue; a child is never a page queue itself.
	 */
	private BaseComponent createSimpleComponent(int id){
		BaseComponent component = null;
		 PageNode componentInfo = this.findComponentInfo(id);	
		 ViewGroup view = null;
		 if(componentInfo!=null){
				int layoutId = this.mapViewId(componentInfo.getAttrE());
				// Unlike createPage, a child is still built when its layout id maps to 0, but with
				// a null view. attrF redirects are not followed here.
				if(layoutId!=0){
					 view = (ViewGroup)this.inflateLayout(layoutId);
				}
				switch(componentInfo.getType()){
				case 12:
					component =  new NaviPage(componentInfo, view);
					break;
				default:
					component = new LifecyclePage(componentInfo, view);
				}
		 }
		
		return component;
	}
	private  PageNode  findComponentInfo (int id){
		 DataNode componentInfo = this.pageSource.getNode(id);
		 PageNode page = null;
			if(componentInfo instanceof PageNode ){
				page = (PageNode)componentInfo;
			}
		return page;
	}
	public View inflateLayout(int id){
		BaseUiManager manager = AppFacade.getActivity();
		// Returns null when no activity manager is registered. Inflating with a null parent leaves
		// the layout params to whoever attaches the view.
		if(manager!=null){
			return manager.getActivity().getLayoutInflater().inflate(id, null);
		}
		return null;
	}
	private int mapViewId(int id){
		return PageLayouts.getLayoutId(id);
	}
}
