/*
 * Reflection helpers for a Java component implementation. They scan a class and its superclasses
 * for @Reference fields and set/add methods into a name-to-wrapper map, create the instance and
 * inject @Property values converted from text to each field's type. They also locate
 * @ComponentName fields and @Init/@Destroy methods. Field wrappers call back into addField and
 * removeField, which keep wired services in plain fields, arrays or collections. Scanning and
 * property injection visit superclasses before subclasses, so a subclass entry with the same name
 * replaces the inherited one.
 */
package org.lorvalix.sca.impl.java;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.sca.Messages;
import org.lorvalix.sca.api.Property;
import org.lorvalix.sca.api.ReferenceWrapper;
import org.lorvalix.sca.api.Wire;
import org.lorvalix.sca.impl.ServiceReferenceImpl;
import org.osoa.sca.annotations.ComponentName;
import org.osoa.sca.annotations.Destroy;
import org.osoa.sca.annotations.Init;
import org.osoa.sca.annotations.Reference;

/**
 * JavaSCAHelper类
 * <pre>
 * 封装对目标类中相关字段的调用
 * </pre>
 * @see         Reference
 * @see         Property
 * @See         Init
 * @See         Destroy
 */
class JavaSCAHelper{

	static final Log log = LogFactory.getLog(JavaSCAHelper.class);
	
    static final Object[] EMPTY_ARGS = new Object[]{};
            
    private JavaSCAHelper() {        
    }

    /**
     * 根据注解@Reference获取引用值并加到引用列表中
     * @param implClass 实现类的class
     * @param references 引用列表
     */
    static void scanReferences(Class<? extends Object> implClass, Map<String, ReferenceWrapper> references)
    	throws Exception {

        // Fields are scanned before methods, so when a field and a method give the same reference
        // name, the method wrapper replaces the field wrapper in the map.
        scanFields(implClass, references);
        scanMethods(implClass, references);        
    }

	private static void scanMethods(Class<? extends Object> implClass, Map<String, ReferenceWrapper> references) {
		if ((implClass == null) || implClass.isArray() || Object.class.equals(implClass)) {
			return;
		}
		scanMethods(implClass.getSuperclass(), references);

		for (Method m : implClass.getDeclaredMethods()) {
			Reference r = m.getAnnotation(Reference.class);
			if (r != null) {
				String name = referenceName(m);
				if (name != null) {
					// A blank annotation name falls back to the name derived from the method, e.g.
					// setOrderService gives orderService. Annotated methods that start with
					// neither set nor add are skipped.
					String referenceName = (r.name().trim().length() == 0) ? name : r.name();
					references.put(referenceName, new PropertyReferenceWrapper(m));
				}
			}
		}
	}

	private static void scanFields(Class<? extends Object> implClass, Map<String, ReferenceWrapper> references) {
		if ((implClass == null) || implClass.isArray() || Object.class.equals(implClass)) {
			return;
		}
		// recurse first for inheritance order
		scanFields(implClass.getSuperclass(), references);

		for (Field f : implClass.getDeclaredFields()) {
			Reference r = (Reference) f.getAnnotation(Reference.class);
			if (r != null) {
				// Made accessible once here, so that addField and removeField can later read and
				// write private fields on instances.
				f.setAccessible(true);
				String referenceName = (r.name().trim().equals("") ? f.getName() : (r.name()));
				references.put(referenceName, new FieldReferenceWrapper(f));
			}
		}
	}

    /**
     * 创建实现类的实例
     * @param implClass 实现类class
     * @param references 引用列表
     * @throws Exception
     */
    static Object newInstance(Class<? extends Object> implClass, Map<String, ReferenceWrapper> references)
        throws Exception {
        // Needs an accessible no-argument constructor; references are wired afterwards through the
        // wrappers, not during construction.
        return implClass.newInstance();        
    }

    /**
     * 将引用的Wire目标实例赋值给实现类相应字段
     * @param field
     * @param target
     * @param wire
     * @throws Exception
     */
    static void addField(Field f, Object target, Wire wire) throws Exception {        
        // For an array field, each added wire copies the array into one that is one slot longer
        // and puts the new service in the last slot. For example, a field holding two services
        // gets a three-element copy with the new one at index 2, which is then written back to the
        // field.
        if (f.getType().isArray()) {
            Object ar = f.get(target);
            if (ar == null) {
                // create an array
                ar = Array.newInstance(f.getType().getComponentType(), 1);
            } else {
                ar = padArray(ar);
            }
            Array.set(ar,
                      Array.getLength(ar) - 1,
                      new ServiceReferenceImpl(f.getType().getComponentType(), wire).getService());
            f.set(target, ar);
        } else if (Collection.class.isAssignableFrom(f.getType())) {
            // A null collection field is filled with an instance from newCollection and stored on
            // the target first, so later adds reuse the same collection.
            Collection c = (Collection)f.get(target);
            if (c == null) {
                // there's no existing collection so instantiate one
                c = newCollection((Class<? extends Collection>)f.getType());
                f.set(target, c);
            }
            Class temp = null;
		    Type type= f.getGenericType();
		    if(type instanceof ParameterizedType){
		    	// The first type argument of the generic declaration, e.g. Foo for List<Foo>, is
		    	// the type the service is built for; a raw collection field is rejected.
		    	temp = (Class)((ParameterizedType)type).getActualTypeArguments()[0];
		    }else{
		    	throw new SystemException(
               			Messages.getClientBundle().getLocaleMsg("FRAMEWORK.SCA.033","引用为一个集合时，必须是参数化的类型！"));
		    }		    
		    
            c.add(new ServiceReferenceImpl(temp, wire).getService());
        } else {
            // just set the field                        	
            f.set(target, new ServiceReferenceImpl(f.getType(), wire).getService());
        }
    }

    /**
     * 删除相应字段的值
     * @param field
     * @param target
     * @param value
     * @throws Exception
     */
    static void removeField(Field f, Object target, Object value) throws Exception {        
        // Removal mirrors addField. Array elements identical to value are dropped into a new
        // array, the first collection element identical to value is removed, and any other field
        // is set to null whatever value is.
        if (f.getType().isArray()) {
            Object ar = f.get(target);
            if (ar != null) {
                ar = removeArrayValue(ar, value);
            }
            f.set(target, ar);
        } else if (Collection.class.isAssignableFrom(f.getType())) {
            Collection c = (Collection)f.get(target);
            if (c != null) {
                // If the collection changes during the scan and a ConcurrentModificationException
                // is thrown, it is logged and the scan restarts; the loop ends after one complete
                // pass or one removal.
                while(true) {
					try {
						for (Iterator i = c.iterator(); i.hasNext();) {
							if (i.next() == value) {
								i.remove();
								break;
							}
						}
					} catch (ConcurrentModificationException localCME) {
						log.error(localCME);
						continue;
					}
					break;
				}
            }
        } else {
            // just set the field to null
             f.set(target, null);                         
        }
    }

	/**
	 * 将引用值赋值给相应的参数字段
	 * @param impl 实现类实例
	 * @param implClass 实现类
	 * @param list 参数值列表
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
    static void setProperties(Object impl,Class<? extends Object> implClass,List<Property> list) 
    throws IllegalArgumentException, IllegalAccessException {
        if ((implClass == null) || implClass.isArray() || Object.class.equals(implClass)) {
            return;
        }
        // recurse first for inheritance order
        setProperties(impl,implClass.getSuperclass(),list);
            for (Field f : implClass.getDeclaredFields()) {
                org.osoa.sca.annotations.Property  p = f.getAnnotation(org.osoa.sca.annotations.Property.class);
                if (p != null) {                    
                    // The property is looked up by the annotation name, or by the field name when
                    // that is blank; a missing property or a null value leaves the field's initial
                    // value in place.
                    String propertyName = (p.name().trim().length() == 0) ? f.getName() : p.name();
                    f.setAccessible(true);
                    Object value = getPropertyValue(list,propertyName);
                    if(value != null){
                    	f.set(impl, getSimpleTypeObject(f,value));
                    }
                }
            }        
    }
    
    static Field findComponentNameField(Class clazz){
    	Field scaComponentName = null;
    	for (Field f : clazz.getDeclaredFields()) {
            ComponentName p = f.getAnnotation(ComponentName.class);
            if (p != null) {                    
                scaComponentName = f;
                break;
            }
        }
    	return scaComponentName;
    }
    
    /**
     * 根据参数类型获取参数真实值
     * @param f
     * @param text
     * @return
     */
    static Object getSimpleTypeObject(Field f,Object text){
    	// The value is cast to String, trimmed and parsed by the field's declared type, e.g. " 42
    	// " for an int field gives 42. Boolean fields get false for any text other than true (case
    	// ignored). Unparseable numbers throw NumberFormatException, and unlisted types receive
    	// the trimmed string.
    	String value = ((String)text).trim();
    	Class<?> cls = f.getType();
    	if(cls == String.class){
    		return value;
    	}
    	if(cls == int.class || cls == Integer.class){
    		return Integer.parseInt(value);
    	}

    	if(cls == boolean.class || cls == Boolean.class){
    		return Boolean.valueOf(value);
    	}

    	if(cls == float.class || cls == Float.class){
    		return Float.parseFloat(value);
    	}
    	if(cls == double.class  || cls == Double.class){
    		return Double.parseDouble(value);
    	}
    	if(cls == Long.class || cls == long.class){
    		return Long.parseLong(value);
    	}
    	if(cls == short.class || cls == Short.class){
    		return Short.parseShort(value);
    	}
    	if(cls == byte.class || cls == Byte.class){
    		return Byte.parseByte(value);
    	}
    	if(cls == BigInteger.class){
    		return new BigInteger(value);
    	}
    	if(cls == BigDecimal.class){
    		return new BigDecimal(value);
    	}
    	return value;
    }
    
    /**
     * 获取指定参数的值
     * @param list
     * @param propertyName
     * @return
     */
    static Object getPropertyValue(List<Property> list,String propertyName){
    	// Returns the value of the first property whose name equals propertyName exactly, or null
    	// when none matches.
    	int length = list.size();
    	Property property = null;
    	Object value = null;
    	for(int i = 0; i < length ; i++){
    		property = list.get(i);
    		if(propertyName.equals(property.getName())){
    			value = property.getValue();
    			break;
    		}
    	}
    	return value;
    }
	
    /**
     * 查找@Init注释的方法
     * @param implClass
     * @return
     */
    static Method findInit(Class implClass) {
        // Only methods declared on this class are checked, so an @Init method inherited from a
        // superclass is not found; if several are annotated, the one returned depends on
        // reflection order.
        for (Method m : implClass.getDeclaredMethods()) {
            Init init = m.getAnnotation(Init.class);
            if (init != null) {
                return m;                
            }
        }
        return null;
    }
    
    /**
     * 查找@Destroy注释的方法
     * @param implClass
     * @return
     */
    static Method findDestroy(Class implClass) {
        // Same rules as findInit, applied to @Destroy.
        for (Method m : implClass.getDeclaredMethods()) {
            Destroy d = m.getAnnotation(Destroy.class);
            if (d != null) {
                return m;                
            }
        }
        return null;
    }
    
    /**
     * Walks the class and its superclasses up to, but not including, Object; a class counts when
     * any interface it directly declares is iface or a subinterface of it.
     */
    static boolean checkImplements(Class impl, Class<?> iface) {
		do {
			for (Class c : impl.getInterfaces()) {
			   if (iface.isAssignableFrom(c)) {
				   return true;
			   }
			}
			impl = impl.getSuperclass();
		} while (impl != Object.class);
		return false;
	}
/********************************** 内部私有方法 ********************************************************/
    private static Object removeArrayValue(Object ar, Object value) {
        // Returns a copy without any element identical to value, keeping the original component
        // type so the result can be assigned back to the field; e.g. [a, b, a] without a gives
        // [b]. A one-element array comes back unchanged unless its element matches, in which case
        // the result is empty.
        int l = Array.getLength(ar);
        Object nar = null;
        if (l != 1) {
            ArrayList<Object> tmp = new ArrayList<Object>(l);
            for (int i = 0; i < l; i++) {
                Object v = Array.get(ar, i);
                if (v != value) {
                    tmp.add(v);
                }
            }
            // keep the field's component type so the array can be set back on the field
            nar = tmp.toArray((Object[]) Array.newInstance(ar.getClass().getComponentType(), tmp.size()));
        } else {
            if (Array.get(ar, 0) != value) {
                nar = ar;
            } else {
                nar = Array.newInstance(ar.getClass().getComponentType(), 0);
            }
        }
        return nar;
    }
    
    private static Collection newCollection(Class<? extends Collection> type) throws Exception {
        // Interfaces map to common implementations: Collection and List to LinkedList, Set to
        // HashSet and SortedSet to TreeSet; other interfaces are rejected, and concrete types need
        // a no-argument constructor.
        if (type.isInterface()) {
            // return a common match
            if (type == Collection.class) {
                return new LinkedList();
            } else if (type == List.class) {
                return new LinkedList();
            } else if (type == Set.class) {
                return new HashSet();
            } else if (type == SortedSet.class) {
                return new TreeSet();
            } else {
                throw new IllegalArgumentException(new StringBuilder().append(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.034","Unable to instantiate class for interface ")).append(type).toString());
            }            
        } else {
            return type.newInstance();            
        }
    }
    
    private static Object padArray(Object ar) {
        int l = Array.getLength(ar);
        // The new slot at the end stays null for addField to fill.
        Object nar = Array.newInstance(ar.getClass().getComponentType(), l + 1);
        System.arraycopy(ar, 0, nar, 0, l);
        return nar;
    }
    
    private static String referenceName(Method m) {
        String name = m.getName();
        // Strips the three-letter prefix and lowercases the next character, e.g. addListener gives
        // listener; any other name yields null, so scanMethods skips the method.
        if (!name.startsWith("set") && !name.startsWith("add")) {
            return null;
        }
        name = name.substring(3);
        return new StringBuilder().append(Character.toLowerCase(name.charAt(0))).append(name.substring(1)).toString();
    }

    /**
     * True when a method with the same name and parameter types is declared on clazz, on any of
     * its interfaces or their superinterfaces, or on any superclass below Object.
     */
    static boolean isMethodDeclaredBy(Class<?> clazz, Method method) {
		String name = method.getName();
		Class[] params = method.getParameterTypes();
		return isMethodDeclared(clazz, name, params);
	}

	// recurse through superclasses to find the method
	private static boolean isMethodDeclared(Class<?> clazz, String name, Class[] params) {
		while (true) {
			try {
				clazz.getDeclaredMethod(name, params);
				return true;
			} catch (NoSuchMethodException e) {
				// continue
			}
			
			// Interfaces are searched before moving up a level, so a method declared only on an
			// interface of a superclass is found once that superclass is reached.
			for (Class iface : clazz.getInterfaces()) {
				if (isMethodDeclared(iface, name, params)) {
					return true;
				}
			}
			
			clazz = clazz.getSuperclass();
			if ((clazz == null) || (clazz == Object.class)) {
				return false;
			}
		}
	}
}
