/*
 * Wraps an Object array of key values; getValue returns that same array reference.
 */
package org.lorvalix.next.dao;

/**
 *主键数据构造，以数组的形式支持主键字段是多个字段的组合的情况
 */

public class KeyValue {
    private Object[] data = null;
    
    public KeyValue(Object[] value){
        data = value;
    }
    
    public Object[] getValue(){
        return data;
    }
}
