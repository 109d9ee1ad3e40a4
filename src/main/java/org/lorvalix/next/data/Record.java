/*
 * Holds one row as a map from property name to value, plus a state flag: none, new, deleted or
 * modified. fromBean copies a bean's readable properties into the map, and toBean builds a new
 * bean from it; both use BeanWrapper, and both carry the state to or from a StatefulDatabean. On
 * the way into a bean, transform and toNumber convert each stored value to the property's declared
 * type, so string values can fill typed fields.
 */
package org.lorvalix.next.data;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.lorvalix.next.core.BeanWrapper;

/**
 * 一条记录。由属性、属性值对组成。
 */
public class Record
{

    /** 状态常量：无 */
    public static final int STATE_NONE      = 0;

    /** 状态常量：新增 */
    public static final int STATE_NEW       = 1;

    /** 状态常量：修改 */
    public static final int STATE_MODIFIED  = 3;

    /** 状态常量：删除 */
    public static final int STATE_DELETED   = 2;

    /** 状态，记录该记录的状态。 */
    private int             state           = STATE_NONE;

    /** 数据，记录。 */
    private Map             data            = new HashMap();

    /** 建构。 */
    public Record()
    {
    }

    /**
     * Starts from an empty map and copies in every readable property of the bean.
     */
    public Record(Object bean)
    {
        fromBean(bean);
    }

    /** 获得属性迭代器。 */
    public Iterator keys()
    {
        // The keys come from a HashMap, so their order is unspecified.
        return data.keySet().iterator();
    }

    /** 判断数据中是否包含某个属性。 */
    public boolean containsKey(String key)
    {
        return data.containsKey(key);
    }

    /** 获得某个属性的值。 */
    public Object get(String name)
    {
        return data.get(name);
    }

    /** 设置某个属性的值。 */
    public void set(String name, Object o)
    {
        // Overwrites any earlier value; a null is stored as a value, and containsKey then still
        // reports the key.
        data.put(name, o);
    }

    /** 获得状态。 */
    public int getState()
    {
        return state;
    }

    /** 设置状态。 */
    public void setState(int state)
    {
        this.state = state;
    }

    /** 获得数据(Map)。 */
    public Map getData()
    {
        return data;
    }

    /**
     * 将Record转换成JavaBean。 目前只是简单地提供将String类型转换为基本类型的功能。
     * 
     * @param clazz 目标JavaBean类型。
     * @return JavaBean对象。
     */
    @SuppressWarnings("unchecked")
    public <T> T toBean(Class<T> clazz)
    {
        BeanWrapper bw = new BeanWrapper(clazz);
        // 遍历所有可写属性，然后依次从Record中取值，如果Record中无值，不会报错，相应属性为空
        Iterator<String> i = bw.getWritable();
        while (i.hasNext())
        {
            String name = i.next();
            Class type = bw.getPropertyType(name);
            Object value = get(name);
            // A null result leaves the property at the value the new bean already has. A missing
            // key, a null value, or "" for a number all keep, for example, 0 in an int.
            Object result = transform(type, value);
            if (result != null)
            {
                bw.setPropertyValue(name, result);
            }
        }

        // 将当前Record的状态赋给JavaBean
        T bean = (T) bw.getBean();
        // Record and StatefulDatabean use the same numbers for new, deleted and modified, so the
        // state is copied unchanged.
        if (bean instanceof StatefulDatabean)
        {
            ((StatefulDatabean) bean).setState(getState());
        }

        return bean;
    }

    /**
     * 将JavaBean转换Record。
     * 
     * @param bean 源JavaBean对象。
     */
    public void fromBean(Object bean)
    {
        BeanWrapper bw = new BeanWrapper(bean);
        Iterator<String> i = bw.getReadable();
        while (i.hasNext())
        {
            String name = i.next();
            // Null values are copied too, so afterwards the record has a key for every readable
            // property.
            Object result = bw.getPropertyValue(name);
            set(name, result);
        }

        // 设置状态。
        if (bean instanceof StatefulDatabean)
        {
            // If the bean is not a StatefulDatabean, the record keeps its current state.
            setState(((StatefulDatabean) bean).getState());
        }
    }

    /**
     * 将值转换为目标类型。
     * 
     * @param cls
     * @param value
     * @return Object
     */
    private Object transform(Class cls, Object value)
    {
    	if(value == null) {
    		return null;
    	}
        if (cls == String.class)
        {
            return String.valueOf(value);
        }
        if (cls == char.class || cls == Character.class)
        {
            String str = String.valueOf(value);
            // Only the first character is kept: "abc" gives 'a', and an empty string gives null.
            if (str.length() > 0)
            {
                return Character.valueOf(str.charAt(0));
            }
            return null;
        }
        if (cls == boolean.class || cls == Boolean.class)
        {
            if (value instanceof Boolean) return value;
            // Non-Boolean values go through Boolean.parseBoolean, so only the text true, in any
            // case, gives true; "", "1" and "yes" give false.
            return Boolean.parseBoolean(String.valueOf(value));
        }
        // char and boolean are handled above, so only the remaining primitives reach this branch.
        if (cls.isPrimitive() || Number.class.isAssignableFrom(cls))
        {
            return toNumber(cls, value);
        }

        if (cls == Timestamp.class)
        {
            // An empty string means no date. A java.util.Date or any subclass is rebuilt from its
            // millisecond time, and any other value, such as a string, is returned unchanged.
            if ("".equals(value)) return null;
            if (value instanceof Date)
            {
                return new Timestamp(((Date) value).getTime());
            }
            return value;
        }

        if (cls == java.sql.Date.class)
        {
            if ("".equals(value)) return null;
            if (value instanceof Date)
            {
                return new java.sql.Date(((Date) value).getTime());
            }
            return value;
        }
        // For any other type an empty string becomes null, a value of that type is passed through,
        // and a value of another type (such as the file descriptor a query gives for a BLOB column)
        // becomes null, so the property is left unset.
        if ("".equals(value)) return null;
        return cls.isInstance(value) ? value : null;
    }

    private Object toNumber(Class cls, Object value)
    {
    	if(value == null || value.equals("")) {
    		return null;
    	}
        if (cls == int.class || cls == Integer.class)
        {
            // A Number is narrowed by its matching xxxValue call, so a Double 2.9 becomes int 2.
            // Text is parsed instead, and "2.9" for an int throws NumberFormatException.
            if (value instanceof Number) return Integer.valueOf(((Number) value).intValue());
            return Integer.parseInt(String.valueOf(value));
        }
        if (cls == float.class || cls == Float.class)
        {
            if (value instanceof Number) return Float.valueOf(((Number) value).floatValue());
            return Float.parseFloat(String.valueOf(value));
        }
        if (cls == double.class || cls == Double.class)
        {
            if (value instanceof Number) return Double.valueOf(((Number) value).doubleValue());
            return Double.parseDouble(String.valueOf(value));
        }
        if (cls == Long.class || cls == long.class)
        {
            if (value instanceof Number) return Long.valueOf(((Number) value).longValue());
            return Long.parseLong(String.valueOf(value));
        }
        if (cls == short.class || cls == Short.class)
        {
            if (value instanceof Number) return Short.valueOf(((Number) value).shortValue());
            return Short.parseShort(String.valueOf(value));
        }
        if (cls == byte.class || cls == Byte.class)
        {
            // Narrowing wraps around: a Long 300 becomes byte 44.
            if (value instanceof Number) return Byte.valueOf(((Number) value).byteValue());
            return Byte.parseByte(String.valueOf(value));
        }
        if (cls == BigDecimal.class)
        {
            // BigDecimal and BigInteger are always built from the value's text, so a Double 0.1
            // gives BigDecimal 0.1 through its toString.
            return new BigDecimal(String.valueOf(value));
        }
        if (cls == BigInteger.class)
        {
            return new BigInteger(String.valueOf(value));
        }
        // Any other Number type passes through unchanged.
        return value;
    }
}
