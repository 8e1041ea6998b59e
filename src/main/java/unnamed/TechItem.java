package unnamed;

import com.evtanix.android.component.MyTechSetting;

/**
 * One row of the "my indicators" list: the indicator's name, code and id, and whether it is the
 * chart's current indicator.
 */
public class TechItem {

	final MyTechSetting owner;
	private String name;
	private String key;
	private int id;
	private boolean current;

	/**
	 * All fields are set only here; there are no setters, so current is the state at construction.
	 */
	public TechItem(MyTechSetting owner, String name, String key, int id, boolean current) {
		this.owner = owner;
		this.name = name;
		this.key = key;
		this.id = id;
		this.current = current;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public int getId() {
		return id;
	}

	public boolean isCurrent() {
		return current;
	}
}
