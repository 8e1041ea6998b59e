/*
 * Growable array list of objects. elements holds the values in slots 0 to size-1, and add doubles
 * the array when it is full. get reads any array slot without a size check, while getOrNull, set
 * and getInt act only on indices below size.
 */
package unnamed;

public class ObjectList {
    protected Object elements[];
    protected int size;
    public ObjectList(){
        this(3);
    }

    /**
     * 构造函数指定初始容量
     * @param initialCapacity 最初的容量
     */
    public ObjectList(int initialCapacity){
        // Capacity never drops below 3, which keeps the doubling in add from producing a
        // zero-length array.
        this.elements = new Object[initialCapacity<3?3:initialCapacity];
        this.size = 0;
    }

    /**
     * 清除所有元素
     */
    public void clear(){
        // Slots are nulled so cleared values are no longer held by the array.
        for(int i = this.size-1;i>=0;i--){
            this.elements[i]=null;
        }
        this.size=0;
    }

    /**
     * 大小
     */
    public int size(){
        return size;
    }

    /**
     * 是否为空
     * @return 如果为空true
     */
    public boolean isEmpty(){
        return size==0;
    }
    /**
     * 此数组的字符串形式
     */
    public String toString(){
        StringBuffer buffer = new StringBuffer("{");
        for(int i = 0;i < size;i++){
            if (i != 0) {
                buffer.append(", ");
            }
            buffer.append("value i = ");
            Object v= this.elements[i];
            // Strings are wrapped in double quotes; other values, including null, go through
            // String.valueOf.
            if(v instanceof String){
                buffer.append('"');
                buffer.append((String)v);
                buffer.append('"');
            }else{
                buffer.append(String.valueOf(v));
            }
        }
        return buffer.append('}').toString();
    }
    /**
     * 获得指定位置的值
     * @param i 位置
     * @return 值
     */
    public Object get(int i){
        return elements[i];
    }


    /**
     * 获得指定位置的值如果没有返回为空
     * @param i 位置
     * @return 值
     */
    public Object getOrNull(int i){
        return (i>-1 && i < size)?elements[i]:null;
    }

    /**
     * 设置指定位置的值
     * @param i 位置
     * @param v 值
     */
    public void set(int i, Object v){
        // Indices outside 0 to size-1 are ignored silently rather than throwing.
        if(i >-1&&i <size){
            elements[i] = v;
        }
    }

    /**
     * 获得指定位置的int值
     * @param i 位置
     * @return int
     */
    public int getInt(int i){
        // An out-of-range index gives null and therefore the ClassCastException below. Short and
        // Byte values are widened to int.
        Object v= getOrNull(i);
        if(v instanceof Integer){
            return ((Integer)v).intValue();
        }
        if(v instanceof Short){
            return ((Short)v).shortValue();
        }
        if(v instanceof Byte){
            return ((Byte)v).byteValue();
        }
        throw new ClassCastException("The index's value is not Int");
    }

    /**
     * 添加一个值到.列表中
     * @param v 值
     */
    public void add(Object v){
        if(size==elements.length){
            int newCapacity = size*2;
            Object newData[] = elements;
            elements = new Object[newCapacity];
            System.arraycopy(newData, 0, elements, 0, size);
        }
        elements[size] = v;
        size++;
    }
}
