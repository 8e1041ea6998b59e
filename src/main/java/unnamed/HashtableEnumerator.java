/*
 * Enumerates the entries of a bucket array, yielding either keys or values. Buckets are scanned
 * from the highest index down, and each chain is followed through next before moving on.
 * hasMoreElements only moves to the next non-empty bucket and nextElement returns from it, so the
 * two can be mixed in any order.
 */
package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class HashtableEnumerator implements Enumeration {
    /**
     * 遍历ObjectHashMap的枚举,返回键或值。
     * 如果在枚举过程中哈希表被修改,结果是不确定的。
     */
    Entry[] table;
    int index;
    Entry entry;
    boolean keys;
    final ObjectHashMap owner;
    /**
     * 返回一个哈希表的新枚举。
     * @param table 进行枚举哈希表。
     * @param keys true枚举键;否则枚举值.
     */
    HashtableEnumerator(ObjectHashMap owner, Entry[] table, boolean keys){
        this.owner = owner;
        this.table = table;
        this.index = table.length;
        this.keys = keys;
    }

    /**
     * 测试这个枚举是否有更多的元素。
     * @return 还有至少一个元素时为true。
     */
    public boolean hasMoreElements(){
        if(entry == null){
            while(index --> 0){
                if((entry = table[index]) != null){
                    return true;
                }
            }
            return false;
        }
        return true;

    }

    /**
     * 返回此枚举的下一个元素元素。
     * @return  下一个元素被收集。
     * @excpetion NoSuchElementException 如果没有下一个元素。
     * @see     Enumeration#hasMoreElements()
     */
    public Object nextElement(){
        if(entry == null){
            while(index --> 0 && (entry = table[index]) == null);
        }
        if(entry == null){
            throw new NoSuchElementException("HashtableEnumerator");
        }
        Entry e = entry;
        entry = e.next;
        // Keys come back as decimal strings built from the int key, not as boxed integers.
        return keys ? ""+e.key : e.value;
    }
}
