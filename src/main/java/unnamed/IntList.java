package unnamed;

import java.util.NoSuchElementException;

public class IntList {

    private int elements[];
    private int size;
    private int capacityIncrement;
    /**
     * 缺省的列表的初始容量为10。
     */
    public IntList(){
        this(10);
    }

    /**
     * 构造指定初始容量的列表,容量增量为0。
     *
     * @param      initialCapacity     具有初始容量的列表 。
     * @exception  IllegalArgumentException  if the specified initial capacity是负数
     */
    public IntList(int initialCapacity){
        this(initialCapacity,0);
    }
    /**
     * 构造指定初始容量和容量增量的列表。
     * 未使用的位置被置为-1。
     * @param initialCapacity 具有初始容量的数组
     * @param capacityIncrement 扩容时增加的元素数量,不大于0时容量加倍。
     * @exception IllegalArgumentException if the specified initial capacity is negative
     */
    public IntList(int initialCapacity,int capacityIncrement){
        if(initialCapacity<0){
            throw new IllegalArgumentException("Illegal Capacity: "+ initialCapacity);
        }
        // Every free slot holds -1, so -1 stored as data cannot be told apart from an empty slot.
        elements = new int[initialCapacity];
        for(int i = 0;i<initialCapacity;i++){
            elements[i] = -1;
        }
        this.capacityIncrement = capacityIncrement;
    }

    private void ensureCapacity(int minCapacity){
        int oldCapacity = elements.length;
        int oldData[] = elements;
        // The increment is used when it is positive, otherwise the capacity doubles. If that is
        // still below minCapacity, minCapacity is used instead; a starting capacity of 0 doubles
        // to 0 and so becomes 1.
        int newCapacity = (capacityIncrement<=0)?oldCapacity *2 :(oldCapacity+capacityIncrement);
        if(newCapacity >= minCapacity){
            minCapacity = newCapacity;
        }
        elements = new int[minCapacity];
        for(int i = 0; i < minCapacity; i++){
            elements[i] = -1;
        }
        System.arraycopy(oldData, 0, elements, 0, size);
    }

    /**
     * 此列表中的元素数量。
     * @return 此列表中的组件。
     */
    public int size(){
        return size;
    }

    /**
     * 列表中没有元素，返回true。
     * @return true 如果这个列表没有元素,否则返回false。
     */
    public boolean isEmpty(){
        return size ==0;
    }

    /**
     * 测试指定的值是否在这个列表中。
     *
     * @param data 被测试的值
     * @return true 如果列表中有这个值。
     */
    public boolean contains(int data){
        return indexOf(data,0)>=0;
    }

    /**
     * 从给定索引开始搜索指定的元素值。
     * @param  data    要查找的值.
     * @param  index   从哪个索引开始
     * @return  第一个索引(如果没有找到,将返回-1)
     */
    public synchronized int indexOf(int data,int index){
        for(int i = index; i < size; i++){
            if(data == elements[i]){
                return i;
            }
        }
        return -1;
    }

    /**
     * 在指定索引返回这个列表中的组件。
     * 第一个元素在索引为0,第二的，索引值为1。
     * @param index 一个索引到该列表。
     * @return 在指定的索引的值。
     * @exception ArrayIndexOutOfBoundsException 如果索引是负的或者不小于size()。
     */
    public synchronized int elementAt(int index){
       // The bound is size, not capacity, so slots past size that hold -1 can never be read.
       if(index >= size){
         throw new ArrayIndexOutOfBoundsException(index + " >= "+size);
       }
        if(index<0){
         throw new ArrayIndexOutOfBoundsException(index);
        }
        return elements[index];
    }

    /**
     * 返回这个列表中的最后一个组件。
     * @return 列表的最后一个组件。
     * @exception  NoSuchElementException 如果列表是空的
     */
    public synchronized int lastElement(){
        if(size==0){
            throw new NoSuchElementException();
        }
        return elements[size-1];
    }
    /**
     * 在末尾添加指定的值，需要时扩大容量。
     * @param data 将添加到这个列表的值
     */
    public synchronized void addElement(int data){
        if(size+1>elements.length){
            ensureCapacity(size+1);
        }
        elements[size++] = data;
    }
    /**
     * 从该列表删除所有元素,并将其置为-1,大小设置为零。
     */
    public synchronized void removeAllElements(){
        for(int i = 0; i<size; i++){
            elements[i] = -1;
        }
        size =0;
    }
}
