/*
 * Keeps a process-wide registry linking PageDataReceiver instances to numeric client ids. It hands
 * out and recycles ids and records drill-down links from a parent id to its sub ids. clientMap
 * maps each receiver to a one-entry inner map: the key is the receiver's id, and the value is null
 * or a Vector of sub ids. freeIds queues released ids for reuse. All reads and writes of this
 * state happen under lock. Methods other than allocateId and reset use clientMap without a null
 * check, so one of those two must run first.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * ClientId注册,释放,和获取接口
 */
public class ClientIdRegistry {
    /**
     * Every inner map built in this class holds exactly one key, which the lookups below read with
     * iterator().next().
     */
    private static Map clientMap;
    private static Vector freeIds;
    /**
     * The last fresh id handed out. It starts at 10001, so the first fresh id is 10002.
     */
    private static int nextId = 10001;
    private static final byte[] lock = new byte[0];

    public static void clear() {
        ClientIdRegistry.reset();
    }

    /**
     * 注册ClientId，获取可用ID
     */
    public static int allocateId(PageDataReceiver client) throws RegisterException {
        // A receiver that already has an id gets the same id back and nothing changes. Otherwise
        // recycled ids come first, oldest release first. Fresh ids then run from 10002 up to
        // 65535, after which nextId wraps, 10001 is issued, and then 10002 again. The 10000 limit
        // counts receivers, including ones bound with bindId.
        synchronized (lock) {
            int newId = -1;
            if (clientMap == null) {
                reset();
            }
            Map tempMap = (Map) clientMap.get(client);
            if (tempMap != null && tempMap.keySet() != null && tempMap.keySet().iterator().hasNext()) {
                newId = (Integer) tempMap.keySet().iterator().next();
            } else {
                if (clientMap.size() >= 10000) {// HashMap内元素上限10000
                    throw new RegisterException("size > 10000 , need remove unused NetWrokClinet");
                }
                if (freeIds != null && !freeIds.isEmpty()) {
                    newId = (Integer) freeIds.remove(0);
                } else {
                    if (nextId < 0xffff) {
                        nextId++;
                    } else {
                        nextId = 10001;
                    }
                    newId = nextId;
                }
                tempMap = new HashMap();
                tempMap.put(newId, null);
                clientMap.put(client, tempMap);
            }
            return newId;
        }
    }

    /**
     * 绑定ClientId调用方生成的ID
     */
    public static void bindId(PageDataReceiver client, int instanceId) throws ProtocolException {
        // Caller-chosen ids must be 10001 or lower, below the range allocateId normally issues.
        // The check runs before the lock is taken.
        if (instanceId > 10001) {
            throw new ProtocolException("instanceID must <= 10001");
        }
        synchronized (lock) {
            // Any other receiver already holding instanceId loses its entry. The caller's entry,
            // with any sub ids it had, is then replaced by a fresh one.
            Iterator it = clientMap.keySet().iterator();
            while (it.hasNext()) {
                PageDataReceiver keyClient = (PageDataReceiver) it.next();
                if (keyClient == null) {
                    continue;
                }
                Map tempMap = (Map) clientMap.get(keyClient);
                if (tempMap == null) {
                    continue;
                }
                int id = (Integer) tempMap.keySet().iterator().next();
                if (id == instanceId) {
                    it.remove();
                }
            }
            Map curMap = new HashMap();
            curMap.put(instanceId, null);
            clientMap.put(client, curMap);
        }
    }

    /**
     * 释放ClientId
     */
    public static int releaseId(PageDataReceiver client) {
        // Returns the released id, or -1 for an unknown receiver. Only ids from 10002 to 65534 go
        // back to freeIds, so bound ids and the values 10001 and 65535 are never reissued from the
        // queue.
        synchronized (lock) {
            int id;
            Map tempMap = (Map) clientMap.get(client);
            if (tempMap != null) {
                id = (Integer) tempMap.keySet().iterator().next();
                if (id > 10001 && id < 0xffff) {
                    freeIds.add(id);
                }
                clientMap.remove(client);
            } else {
                id = -1;
            }
            return id;
        }
    }

    /**
     * 根据ID获得client，并移除
     * 
     * @param clientId
     */
    public static PageDataReceiver findClient(int clientId) {
        // Searches by id rather than by receiver, and recycles the id under the same range rule as
        // releaseId. Returns null when no receiver holds that id.
        synchronized (lock) {
            PageDataReceiver client = null;
            Iterator it = clientMap.keySet().iterator();
            while (it.hasNext()) {
                client = (PageDataReceiver) it.next();
                if (client == null) {
                    continue;
                }
                Map tempMap = (Map) clientMap.get(client);
                if (tempMap != null && tempMap.keySet().iterator().hasNext()) {
                    int tmpId = (Integer) tempMap.keySet().iterator().next();
                    if (tmpId == clientId) {
                        it.remove();
                        if (clientId > 10001 && clientId < 0xffff) {
                            freeIds.add(clientId);
                        }
                        return client;
                    }
                }
            }
            return null;
        }
    }

    /**
     * 清空HashMap
     */
    public static void reset() {
        // Restores the starting state: nextId goes back to 10001 and both collections are emptied.
        // Existing collection objects are reused when present.
        synchronized (lock) {
            nextId = 10001;
            if (clientMap != null) {
                clientMap.clear();
            } else {
                clientMap = new HashMap(20);
            }
            if (freeIds != null) {
                freeIds.clear();
            } else {
                freeIds = new Vector(20);
            }
        }
    }

    /**
     * 根据ID获得同一类请求的所有client
     * 
     * @param clientId
     */
    public static Vector listClients(int clientId) {
        // The receiver holding clientId comes first. If it has sub ids, every receiver whose id is
        // in that list follows, in map iteration order. Example: if 10005 has sub ids [10007,
        // 10009], the result is the 10005 receiver, then the 10007 and 10009 receivers. An empty
        // result becomes null, so callers must check for null rather than size.
        synchronized (lock) {
            Vector tmpVector = new Vector();
            PageDataReceiver client = null;
            Iterator it = clientMap.keySet().iterator();
            boolean parentReq = false;
            Vector parentIds = null;
            while (it.hasNext()) {
                client = (PageDataReceiver) it.next();
                if (client == null) {
                    continue;
                }
                Map tempMap = (Map) clientMap.get(client);
                if (tempMap != null && tempMap.keySet().iterator().hasNext()) {
                    int tmpId = (Integer) tempMap.keySet().iterator().next();
                    if (tmpId == clientId) {
                        parentReq = true;
                        parentIds = (Vector) tempMap.get(clientId);
                        tmpVector.add(client);
                        break;
                    }
                }
            }
            if (parentReq && parentIds != null && parentIds.size() > 0) { // 钻取情况
                for (PageDataReceiver keyClient : (Set<PageDataReceiver>) clientMap.keySet()) {
                    if (keyClient == null) {
                        continue;
                    }
                    Map tempMap = (Map) clientMap.get(keyClient);
                    if (tempMap != null && tempMap.keySet().iterator().hasNext()) {
                        int tmpId = (Integer) tempMap.keySet().iterator().next();
                        for (Integer subId : (Vector<Integer>) parentIds) {
                            if (tmpId == subId) {
                                tmpVector.add(keyClient);
                            }
                        }
                    }
                }
            }
            if (tmpVector.size() <= 0) {
                tmpVector = null;
            }
            return tmpVector;
        }
    }

    /**
     * 记录钻取ClientId
     * 
     * @param parentId
     */
    public static void addSubId(int parentId, int subId) {
        // Does nothing when no receiver holds parentId or when subId is already recorded. The
        // entry is removed through the iterator and put back with the updated Vector. The break
        // right after is required, because that put changes clientMap while it is being iterated.
        synchronized (lock) {
            PageDataReceiver client = null;
            Iterator it = clientMap.keySet().iterator();
            while (it.hasNext()) {
                client = (PageDataReceiver) it.next();
                if (client == null) {
                    continue;
                }
                Map tempMap = (Map) clientMap.get(client);
                if (tempMap == null) {
                    continue;
                }
                int id = (Integer) tempMap.keySet().iterator().next();
                if (id == parentId) {
                    Vector subIdVector = (Vector) tempMap.get(parentId);
                    if (subIdVector == null) {
                        subIdVector = new Vector();
                    }
                    if (!subIdVector.contains(subId)) {
                        subIdVector.add(subId);
                        tempMap.remove(parentId);
                        tempMap.put(parentId, subIdVector);
                        it.remove();
                        clientMap.put(client, tempMap);
                    }
                    break;
                }
            }
        }
    }

    /**
     * True only when the receiver holding parentId has a sub-id list that contains subId. A parent
     * with no list gives false.
     */
    public static boolean containsSubId(int parentId, int subId) {
        boolean isContains = false;
        synchronized (lock) {
            for (PageDataReceiver client : (Set<PageDataReceiver>) clientMap.keySet()) {
                if (client == null) {
                    continue;
                }
                Map tempMap = (Map) clientMap.get(client);
                if (tempMap == null) {
                    continue;
                }
                int id = (Integer) tempMap.keySet().iterator().next();
                if (id == parentId) {
                    Vector subIdVector = (Vector) tempMap.get(parentId);
                    if (subIdVector != null) {
                        isContains = subIdVector.contains(subId);
                        if (isContains) {
                            break;
                        }
                    }
                }
            }
        }
        return isContains;
    }
}
