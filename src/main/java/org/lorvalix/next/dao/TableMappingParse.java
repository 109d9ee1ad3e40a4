/*
 * Builds a DBTable that describes how an entity class maps to a table: the table name, key fields
 * and one DBField for each persisted field, taken from the Table annotation on the class and the
 * Column, Transient, DbGen, UUID and Function annotations on its fields. parseEntityClass does the
 * work. It collects non-static fields through getFields and the recursive scanFields, then fills
 * each DBField with setName and setSQLType. addField sorts each field into the large or the
 * ordinary list by its Java type, while reference columns go to the class-field list. The static
 * cache, locked by synchronizing on itself, is the only shared state.
 */
package org.lorvalix.next.dao;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.data.StatefulDatabean;
import org.lorvalix.next.mvc.Messages;
import org.lorvalix.next.upload.UploadFile;
import org.lorvalix.persistent.id.UUIDHexLengthGenerator;

/**
 * tableMapping辅助解析类，负责解析entity类
 */
public class TableMappingParse {
    /** 日志  */
    private static final Log log = LogFactory.getLog(TableMappingParse.class);

    /** 缓存    */
    private static HashMap<Class,DBTable> cache = new HashMap<Class, DBTable>();


    /**
     * 解析EntityClass
     * @param  clz  Class
     * @return  DBTable
     */
    public static DBTable parseEntityClass(Class clz) {
    	// Results are cached per class for the life of the JVM and never evicted. Later changes to
    	// annotations are not seen. Access to the HashMap is synchronized on the map itself.
    	DBTable table;
    	// Only the lookup and the store are locked. If two threads miss at the same time, each
    	// parses the class, and the later put replaces the earlier result.
    	synchronized (cache) {
    		table = cache.get(clz);
    	}
    	if(table != null) {
    		return table;
    	}
        table = new DBTable();
        table.setClasstype(clz);
        Table tableTag = (Table) clz.getAnnotation(Table.class);
        String[] keyFields = null;
        // With a Table annotation, all table-level settings come from it. Without one, only the
        // name is set, from the simple class name through NameUtil, and keyFields stays null, so
        // setIds is never called.
        if (tableTag != null) {
            String tableName = tableTag.tableName();
            keyFields = tableTag.keyFields();
            table.setName(tableName);
            table.setForeignKey(tableTag.foreignKey());
            table.setIdGenerators(tableTag.keyGenerators());
            table.setRelations(tableTag.relations());
        }
        else {
            String tableName = clz.getSimpleName();
            tableName = NameUtil.javaNameToDBName(tableName);
            table.setName(tableName);
        }

        Field[] fields = getFields(clz);
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                // Fields marked Transient get no DBField at all; they only show up in the debug
                // log.
                if (!fields[i].isAnnotationPresent(Transient.class)) {
                    Column column = (Column) fields[i].getAnnotation(Column.class);
                    DBField field = new DBField();
                    field.setProperyName(fields[i].getName());
                    field.setType(fields[i].getType());
                    // DbGen, UUID and Function are checked separately, so one field may carry any
                    // mix of them.
                    if(fields[i].isAnnotationPresent(DbGen.class)) {
                        field.setDbGen(true);
                    }
                    if(fields[i].isAnnotationPresent(UUID.class)) {
                        UUID uuid = (UUID) fields[i].getAnnotation(UUID.class);
                        int len = uuid.length();
                        field.setUuid(new UUIDHexLengthGenerator(len));
                    }
                    setName(field, column, fields[i]);
                    // setSQLType reads the Java type stored by setType above, so the type must be
                    // set before this call.
                    setSQLType(field, column);
                    if(fields[i].isAnnotationPresent(Function.class)) {
                        Function function = (Function) fields[i].getAnnotation(Function.class);
                        field.setTypeFun(function.value());
                    }
                    // lazy is read only from an explicit Column. A reference column adds its
                    // foreign table name, upper-cased, to the table and is kept as a class field,
                    // never as an ordinary or large column.
                    if(column != null) {
                        field.setLazy(column.lazy());
                        if(column.reference()) {
                            field.setReference(column.reference());
                            field.setForeignTableName(column.foreignTable());
                            //加入外键表的表名
                            table.addForeignTableName(column.foreignTable().toUpperCase());
                            table.addClassField(fields[i].getName(), field);
                        }
                        else {
                            addField(table, field, fields[i]);
                        }
                    }
                    else {
                        addField(table, field, fields[i]);
                    }
                }
                else {
                    if(log.isDebugEnabled()) {
                        log.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.122", "瞬间属性：{0}",new Object[]{fields[i].getName()}));
                    }
                }
            }
        }
        // Key field names are passed to the table exactly as written in the annotation.
        if(keyFields != null) {
            table.setIds(keyFields);
        }

        synchronized (cache) {
            cache.put(clz, table);
        }
        return table;
    }


    /**
     * 获取bean的属性
     * @param  clazz  Class
     * @return  Field[]
     */
    private static Field[] getFields(Class clazz) {
        // fieldNames holds the names already taken, so a field declared in a subclass hides a
        // same-named field further up; fieldClass collects the Field objects themselves.
        HashSet fieldNames = new HashSet();
        HashSet fieldClass = new HashSet();
        scanFields(false,clazz,fieldNames,fieldClass);
        // The array is copied out of a HashSet, so its order follows hash iteration, not
        // declaration order.
        Object[] objects = fieldClass.toArray();
        Field[] fields = new Field[objects.length];
        for (int i = 0; i < objects.length; i++) {
            fields[i] = (Field) objects[i];
        }
        return fields;
    }


    /**
     * 扫描取得bean的属性
     */
    private static void scanFields(boolean isSuperClass,Class clazz,HashSet fieldNames,HashSet fieldClass) {
        Field[] fields = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            int modifier = fields[i].getModifiers();
            // Private fields are skipped on superclasses but kept on the entity class itself;
            // static fields are skipped at every level.
            if (!(isSuperClass && Modifier.isPrivate(modifier))) {
	            if (!Modifier.isStatic(modifier)) {
	                if (!fieldNames.contains(fields[i].getName())) {
	                    fieldNames.add(fields[i].getName());
	                    fieldClass.add(fields[i]);
	                }
	            }
            }
        }
        Class superClazz = clazz.getSuperclass();
        // The walk stops before StatefulDatabean or Object, so neither adds fields. For example,
        // with Order extends Base extends StatefulDatabean, the fields of Order and the
        // non-private fields of Base are scanned.
        if ((superClazz != StatefulDatabean.class) && (superClazz != Object.class)) {
            isSuperClass = true;
            scanFields(isSuperClass,superClazz,fieldNames,fieldClass);
        }
    }


    /**
     * 判断是否为大对象型字段
     * @param type
     * @return boolean
     */
    private static boolean isLargeField(Class type) {
        // Any InputStream or UploadFile, subclasses included, counts as a large field.
        if(InputStream.class.isAssignableFrom(type) || UploadFile.class.isAssignableFrom(type)) {//检测BLOB
            return true;
        }
        return false;
    }

    /**
     * Both lists are keyed by the Java property name, not by the column name.
     */
    private static void addField(DBTable table, DBField dbfield, Field field) {
        if(isLargeField(field.getType())) {
            table.addLargeField(field.getName(), dbfield);
        }
        else {
            table.addField(field.getName(), dbfield);
        }
    }

    /**
     * 设置字段的SQL类型
     * @param field
     * @param column
     */
    private static void setSQLType(DBField field, Column column) {
        // Integer.MIN_VALUE is treated as unset, and the SQL type is then derived from the Java
        // type through JavaTypeToSqlTypeUtil; any other value, 0 included, is used as given.
        if(column != null && column.sqlType()!=Integer.MIN_VALUE){
            field.setSqlType(column.sqlType());
        }else{
            field.setSqlType(JavaTypeToSqlTypeUtil.javaTypeToSqlParameterType(field.getType()));
        }
    }

    /**
     * 设置数据字段名
     * @param dbfield
     * @param column
     * @param field
     */
    private static void setName(DBField dbfield, Column column, Field field) {
        // A non-empty Column name is upper-cased, so name = "orderNo" maps to ORDERNO; otherwise
        // the Java field name goes through NameUtil.javaNameToDBName.
        if(column != null && !"".equals(column.name())) {
            dbfield.setName(column.name().toUpperCase());
        }
        else {
            dbfield.setName(NameUtil.javaNameToDBName(field.getName()));
        }
    }

}
