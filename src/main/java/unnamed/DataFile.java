/*
 * Holds the nodes parsed from one resource stream, keyed by each node's flags value. loadFile
 * opens the stream through the app session and hands it to readData. readData reads a header made
 * of a version string and a list of ints into ids, then reads nodes through NodeFactory. It stops
 * when the stream ends, a node fails to parse or the declared count is reached. getNode and the
 * table lookups read only that map, so they return null until a load has stored the node.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class DataFile {
	private String version;
	private ObjectHashMap nodes;
	public ObjectHashMap cache;
	private ObjectHashMap extras;
	/**
	 * Created lazily by readData and not cleared by reset, so ids from successive loads pile up.
	 */
	private IntList ids;
	private int loadedCount;

	public DataFile() {
		super();
		reset();
	}

	public void reset() {
		version = "00";
		nodes = null;
		ids = null;
		// Replacing the map discards every node from earlier loads; a new DataFile starts here
		// through the constructor.
		nodes = new ObjectHashMap(300);
		cache = new ObjectHashMap(20);
		extras = new ObjectHashMap(20);

	}

	public int loadDefault() {
		return loadFile(0x01);
	}

	/**
	 * Returns -3 when the session gives no stream, otherwise readData's code (1, -1 or -4); the
	 * stream is closed either way.
	 */
	public int loadFile(int showId) {
		int r = -1;

		DataInputStream dis = AppComponentHolder.getAppFrame()
				.getSession().openResourceStream(showId);
		if (dis == null) {
			return -3;
		}
		r = readData(showId, dis);
		try {
			dis.close();
		} catch (IOException x) {
			x.printStackTrace();
		}
		return r;
	}

	/**
	 * Returns null for an unknown id and also when the stored object is not a DataNode.
	 */
	public DataNode getNode(int id) {
		if (nodes != null && nodes.size() > 0) {
			Object o = nodes.get(id);
			if (o instanceof DataNode) {
				return (DataNode) o;
			}
		}
		return null;
	}

	public ListNode getSpecialTable() {
		ListNode st = null;
		HangqingConfigManager cfg=new HangqingConfigManager(     AppFacade.getActivity().getActivity());
		    cfg.getConfig("sp");
		DataNode node = getNode(0x0F9F);
		if (node instanceof ListNode) {
			st = (ListNode) node;
			// The node under 0x0F9F counts only when isRoot is true; otherwise the result is null.
			if (st.isRoot()) {
				return st;
			}
		}
		return null;
	}

	/**
	 * Returns -1 when the header is short, -4 on an IOException, and 1 once the node section has
	 * been reached, even if no node parsed.
	 */
	protected int readData(int showId, DataInputStream dis) {
		int err = -1;

		if (dis == null) {
			return err;
		}
		try {
			//check head
			int t = dis.available();
			// The header must offer at least 10 bytes before the version string is read.
			if (t < 10) {
				return err;
			}
			version = dis.readUTF();
			t = dis.available();
			if (t < 2) {
				return err;
			}
			int pnc = dis.readShort();
			// Each id is a 4-byte int, so a declared count of 3 needs at least 12 bytes left.
			if (dis.available() < pnc * 4) {
				return err;
			}
			if (ids == null) {
				ids = new IntList();
			}
			for (int i = 0; i < pnc; i++) {
				int d = dis.readInt();
				ids.addElement(d);
			}
			int nodeCount = 0;
			t = dis.available();
			// With fewer than 2 bytes left after the ids, the result stays -1 even though the
			// version and ids were read.
			if (t >= 2) {
				nodeCount = dis.readShort();
				NodeFactory nf = NodeFactory.getInstance();
				int count = 0;
				for (; count < nodeCount;) {
					if (dis.available() <= 0) {
						break;
					}
					DataNode node = nf.readNode(dis);
					if (node == null) {
						break;
					}
					int id = node.getFlags();
					// Nodes with flags 0 or below are counted but not stored; a later node with
					// the same flags replaces the earlier one.
					if (id > 0) {
						nodes.put(id, node);
					}
					count++;
				}
				// count never passes nodeCount, so this is the number of nodes parsed before the
				// loop stopped.
				loadedCount = Math.min(nodeCount, count);
				err = 1;
			}
		} catch (IOException e) {
			e.printStackTrace();
			err = -4;
		}
		return err;
	}

	protected ListNode getTableA() {
		Object obj = getNode(0x0F9C);
		return (obj instanceof ListNode) ? (ListNode) obj : null;
	}

	protected ListNode getTableB() {
		Object obj = getNode(0x0F9B);
		return (obj instanceof ListNode) ? (ListNode) obj : null;
	}

	/**
	 * Linear scan of the ListNode under 0x0F9B; false when that node is absent or not a ListNode.
	 */
	public boolean containsInTableB(int id) {
		boolean isContain = false;
		ListNode table = getTableB();
		if (table != null) {
			int count = table.getItemCount();
			for (int i = 0; i < count; i++) {
				RecordItem item = table.getItem(i);
				if (item != null && item.matches(id)) {
					isContain = true;
					break;
				}
			}
		}
		return isContain;
	}

	/**
	 * Same scan as containsInTableB, over the ListNode stored under 0x0F9C.
	 */
	public boolean containsInTableA(int id) {
		boolean isContain = false;
		ListNode table = getTableA();

		if (table != null) {
			int count = table.getItemCount();
			for (int i = 0; i < count; i++) {
				RecordItem item = table.getItem(i);
				if (item != null && item.matches(id)) {
					isContain = true;
					break;
				}
			}
		}
		return isContain;
	}

}
