/*
 * Maps non-negative int keys to non-null values using separate chaining. Each key is its own hash
 * and picks a bucket by (key & 0x7FFFFFFF) modulo the table length. Colliding entries are linked
 * through Entry.next, with new ones at the head. put grows the table through rehash once count
 * reaches threshold, which is loadFactor percent of the capacity. toString walks the table with
 * two HashtableEnumerator instances, one for keys and one for values.
 */
package unnamed;

import java.util.Enumeration;

/**
 * 以int为键的哈希表,结构类似Hashtable
 */
public class ObjectHashMap {

    /**
     * 存储实体(键值对)的数组
     */
    private transient Entry table[];
    /**
     * 元素的总个数。
     */
    private transient int count;
    /**
     * 负载因子(百分比)
     */
    private int loadFactor;
    /**
     * 阈值是,容量乘以负载因子
     */
    private int threshold;

    /**
     * 指定初始容量，负载因子的构造。
     * @param maxSize 初始容量。
     * @param loadFactor 负载因子(百分比)
     */
    public ObjectHashMap(int maxSize , int loadFactor){
        // Negative sizes or load factors are rejected. A size of 0 becomes 1, so the modulo in
        // lookups never divides by zero.
        if(maxSize<0||loadFactor<0)
            throw new IllegalArgumentException();
        if(maxSize==0)
            maxSize=1;
        this.loadFactor = loadFactor;
        table = new Entry[maxSize];
        // Integer percent arithmetic: 11 buckets at 75 give threshold 8. Size 1 at 75 gives 0, so
        // the first put rehashes to 3 buckets before inserting.
        threshold = (this.loadFactor*maxSize)/100;
    }

    /**
     * 指定初始容量的构造。
     * 使用默认的负载因子（0.75）的构造。
     * @param maxSize 初始容量。
     */
    public ObjectHashMap(int maxSize){
        this(maxSize , 75);
    }

    /**
     * 使用的缺省初始容量负载因子0.75的构造。
     */
    public ObjectHashMap(){
        this(11);
    }

    /**
     * 在该哈希表中返回键的数量。
     */
    public int size(){
        return count;
    }

    /**
     * 检查哈希表是空的，返回true。
     * @return <code>true</code> 如果这个对象包含没有元素的
      * <code>false</code> 否则。
     */
    public boolean isEmpty(){
        return count==0;
    }

    /**
     * 如果表中的一些键映射到该值，则返回true。
     * 如果参数为空，则抛出一个NullPointerException异常。
     *
     * @param value 要查找的值。
     *
     * @return<code>true</code>如果有键映射到<code>value</code>,<code>false</code>否则。
     * @ 异常类 <code>NullPointerException</code> 如果该值为空。
     */
    public synchronized boolean containsValue(Object value){
        if(value==null){
            throw new NullPointerException();
        }
        Entry[] hashEntry = table;
        int d = hashEntry.length;
        while(d-->0){
            for(Entry entry = hashEntry[d];entry!=null;entry = entry.next){
                if(entry.getValue().equals(value)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 如果表包含指定的键,则返回true
     * @param key 要检查的键。
     * @return <code>true</code> 如果包含<code>key</code>,<code>false</code>否则。
     * @ 异常类 <code>NullPointerException</code> 如果该键为负数。
     */
    public synchronized boolean containsKey(int key){
        // Negative keys are refused with a NullPointerException, matching put, which never stores
        // them.
        if(key<0){
            throw new NullPointerException();
        }
        Entry[] hashEntry = table;
        int hash = key;
        // The key is its own hash: key 25 in 11 buckets lands in 25 % 11 = 3.
        int index = (hash&0x7FFFFFFF) % hashEntry.length;
        for (Entry entry = hashEntry[index];entry!=null;entry = entry.next){
            if(entry.hash == hash && entry.getKey() == key){
                return true;
            }
        }
        return false;
    }

    /**
     *与指定的键返回的值<code>key</code>,或<code>null</code>如果hashtable中没有键的值映射。
     * @param key 键值。
     * @return 与指定的键的值，或<code>null</code>如果hashtable中没有键值映射。
     * @ 异常类 <code>NullPointerException</code>如果该键为负数。
     */
    public synchronized Object get(int key){
        if(key<0){
            throw new NullPointerException();
        }
        Entry[] hashEntry = table;
        int hash = key;
        int index = (hash & 0x7FFFFFFF) % hashEntry.length;
        for (Entry entry = hashEntry[index];entry!=null;entry = entry.next){
                if(entry.hash ==hash && entry.getKey() == key){
                    return entry.getValue();
                }
        }
        return null;
    }

    /**
     * 增加哈希表的容量并重新分布已有的元素。
     * 当元素个数达到阈值时,该方法被自动调用。
     */
    protected void rehash(){
        int d = table.length;
        Entry[] tab = table;
        // Capacity grows to 2n+1: 11 becomes 23, with threshold 75*23/100 = 17.
        int newCapacity = d*2 + 1;
        Entry[] newTab = new Entry[newCapacity];
        threshold = (loadFactor * newCapacity)/100;
        table = newTab;
        // Entries are relinked, not copied, and pushed onto the head of their new bucket, so order
        // inside a chain can change.
        while(d-->0){
            for(Entry entry = tab[d];entry!=null;){
                Entry next = entry.next;
                int index = (entry.hash&0x7FFFFFFF)%newCapacity;
                entry.next = newTab[index];
                newTab[index] = entry;
                entry=next;
            }
        }
    }

    /**
     * 将指定的键映射到指定的值。
     * 值可以被使用<code>get</code> 的方法，给出一个相等的键检索。
     * @param key 在指定值的键。
     * @param value 中的值与指定的键。
     * @return先前的值与指定的键，或<code>null</code> 则没有键的先前的值。
     * @ 异常类 <code>NullPointerException</code> 如果值是<code>null</code>或键为负数。
     */
    public synchronized Object put(int key,Object value){
        if(value == null||key<0){
            throw new NullPointerException();
        }
        Entry[] hashMap = table;
        int hash = key;
        int index = (hash & 0x7FFFFFFF) % hashMap.length;
        Entry entry = hashMap[index];
        Object object = null;
        // An existing key keeps its entry and count; only the value is swapped, and the old value
        // is returned.
        for(;entry!=null;entry = entry.next){
            if(entry.hash ==hash && entry.getKey() == key){
                object = entry.value;
                entry.value = value;
                return object;
            }
        }

        //不包含键
        if(count>=threshold){
            //扩大长度
            rehash();
            return put(key,value);
        }else{
            //将键值对放入
            hashMap[index] = new Entry(hash,key,value,hashMap[index]);
            count++;
        }
        return null;
    }

    /**
     * 返回hashtable的字符串形式
     * ,以"<code> key = value </code>"列表形式,用"," (逗号和空格) 分割。
     * @return  该hashtable的字符串表示形式
     */
    public synchronized String toString(){
        // Both enumerators scan the same table in the same order, so the n-th key pairs with the
        // n-th value; the loop runs size() times.
        int max = size()-1;
        StringBuffer stringBuffer = new StringBuffer();
        Enumeration keys = getEnumeration(0);
        Enumeration values = getEnumeration(1);
        stringBuffer.append("{");
        for(int i = 0;i<=max;i++){
            String s1 = keys.nextElement().toString();
            String s2 = values.nextElement().toString();
            stringBuffer.append(s1 + "=" + s2);
            if(i<max){
                stringBuffer.append(", ");
            }
        }

        return stringBuffer.append("}").toString();
    }
    /**
     * 返回一个类型的枚举。如果参数为<code>0</code>,用于遍历集合键的枚举，为<code>1</code>时用于遍历集合中的值的枚举。
     * @param type 0 表示遍历集合键的枚举,1 表示表示遍历集合值。
     * @return  类型的枚举
     */
    private Enumeration getEnumeration(int type) {
        // A type other than 0 or 1 yields null.
        HashtableEnumerator hashtableEnumerator = null;
        if(type == 0){
            //枚举遍历为集合中的键
            hashtableEnumerator = new HashtableEnumerator(this,table,true);
        }else if(type == 1){
            //枚举遍历为集合中的值
            hashtableEnumerator = new HashtableEnumerator(this,table,false);
        }
        return hashtableEnumerator;
    }
}
