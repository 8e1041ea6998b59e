package unnamed;

//哈希表的对象
//<code> Entry </code>对象保存一个<code>int</code>键与对应的值,并指向同一位置的下一个元素。
class Entry {
    int hash;
    int key;
    Object value;
    Entry next;
    /**
     * 哈希表类的构造。
     * @param hash <code>key</code>的哈希值。
     * @param key <code>int</code>关键项目。
     * @param value 项目的值与<code>key</code>字段。
     * @param next 指定所创建的哈希表的下一个元素。
     */
    protected Entry(int hash,int key,Object value,Entry next){
        this.hash = hash;
        this.key = key;
        this.value = value;
        this.next = next;
    }

    /**
     * 创建一个和这个输入相同的内容
     * @return 一个当前的拷贝(值不复制)
     */
    protected Object clone(){
        // Only the Entry chain is copied deeply. The value object is shared between the original
        // and the copy.
        return new Entry(hash,key,value,(next==null?null:
                (Entry)next.clone()));
    }
    public int getKey(){
        return key;
    }
    public Object getValue(){
        return value;
    }

    /**
     * 比较指定的对象与这个条目的键和值
     * @param o 要比较的对象
     * @return 对象与这个条目相等时为true
     */
    public boolean equals(Object o){
        // Only the key and the value are compared; hash and next play no part.
        return (o instanceof Entry)&&(key== ( (Entry) o).getKey())
                &&(value ==null ? ( (Entry) o).getValue()==null :
                value.equals(( (Entry) o).getValue()));
    }

    /**
     * 返回这个哈希表项的哈希代码。
     *<p>这个哈希代码是键的哈希值和值的哈希代码异或
     * @return 这个条目的哈希代码
     */
    public int hashCode(){
        return hash^(value ==null?0:value.hashCode());
    }

    /**
     * 返回这个条目的字符串形式。
     * <p>以“<code>key=value</code>” 形式返回该对象。
     * @return 该项目的一个字符串表示形式。
     */
    public String toString(){
        // Throws NullPointerException when value is null. ObjectHashMap.put never stores a null
        // value.
        return key+"="+value.toString();
    }
}
