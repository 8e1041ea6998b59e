/*
 * Chooses a concrete NodeHandler subclass from a data node's class and its subtype or page type,
 * then binds the node to it. It also wraps a record in a component model when its category
 * qualifies. NodeLookup obtains both through the session.
 */
package unnamed;

public class NodeHandlerFactory {
    /**
     * Returns null for a null node and for any node type or subtype not listed below. No handler
     * is bound in that case.
     */
    public NodeHandler createHandler(DataNode node) {
        NodeHandler handler = null;
        if (node != null) {
            if (node instanceof ListNode) {
                ListNode listNode = (ListNode) node;
                // Only root (subtype 8) and leaf (subtype 1) list nodes get a handler.
                if (listNode.isRoot()) {
                    handler = new ChildListNode();
                } else if (listNode.isLeaf()) {
                    handler = new ItemListRecord();
                }
            } else if (node instanceof PageNode) {
                PageNode pageNode = (PageNode) node;
                // Page types 2, 3, 4, 5 and 11 share one handler class. Type 9 is split further by
                // kind.
                switch (pageNode.getType()) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 11:
                        handler = new ValueListRecord();
                        break;
                    case 6:
                        handler = new IdListRecord();
                        break;
                    case 7:
                        handler = new SimpleListRecord();
                        break;
                    case 9:
                        int kind = pageNode.getKind();
                        // Kinds other than 102 and 103 leave the handler null for page type 9.
                        if (kind == 103) {
                            handler = new NameListRecord();
                            break;
                        } else if (kind == 102) {
                            handler = new NameRecord();
                            break;
                        }
                        break;
                    case 10:
                        handler = new RangeRecord();
                        break;
                    case 12:
                        handler = new CountRecord();
                        break;
                }
            }
            if (handler != null) {
                // Binding here, before returning, gives callers a handler whose data list already
                // exists.
                handler.bind(node);
            }
        }
        return handler;
    }

    /**
     * Only a RecordItem in category 7, meaning a kind whose top four bits are 0x6, produces a
     * model. Any other record gives null.
     */
    public ComponentModel createSection(RecordBase header) {
        ComponentModel model = null;
        if (header != null) {
            if ((header instanceof RecordItem) && ((RecordItem) header).getCategory() == 7) {
                model = new DataComponentModel();
            }
            if (model != null) {
                model.setModel(header);
            }
        }
        return model;
    }
}
