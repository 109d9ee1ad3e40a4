/*
 * Mapping metadata for one database table: its name, id field names with their generators, and
 * three DBField maps for ordinary, class and large fields. Column lookups compare each DBField's
 * column name case-insensitively, searching ordinary fields, then class fields, then large fields.
 * setIds relies on the fields being added first, because verifyId turns an id given as a column
 * name into its field key; with no fields added, ids are kept as given. concat merges another
 * table, copying its field maps and filling only the name, ids, generators and foreign key still
 * empty here.
 */
package org.lorvalix.next.dao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.mvc.Messages;

public class DBTable {
    private String catalog;
    
    private Class classtype = null;
    /**
     * Ordinary fields; getKeyFileds looks ids up by these keys, and verifyId treats them as the
     * stored form of an id.
     */
    private final Map fields = new HashMap();
    
    /**
     * Class fields keyed by property name; getField and getType search them after the ordinary
     * fields.
     */
    private final Map classField = new HashMap();
    
    /**
     * Large fields, searched last by getField; getType and concat leave them out.
     */
    private final Map largeFields = new HashMap();
        
    /**
     * The single-id constructors wrap one string, so the no-argument constructor yields a
     * one-element array holding the empty string.
     */
    private String[] ids;
        
    private String foreignKey;
        
    private String[] idGenerators;
        
    private String name;
        
    private String schema;
        
    private boolean  lazy = false; 
    
    private String relations = "";

    /**
     * Created on the first addForeignTableName call, so getForeignTableNames returns null until
     * then.
     */
    private Set<String> foreignTableNames;
    
    public DBTable() {
        this("");
    }

    public DBTable(String classname) {
        this(classname, "");
    }

    public DBTable(String classname, String id) {
        this(classname, id, "");
    }

    /**
     * Id and generator arrays are built with one entry each, keeping them index-aligned.
     */
    public DBTable(String classname, String id, String idGenerator) {
        this.name = classname;
        this.ids = new String[] {id};
        this.idGenerators = new String[] {idGenerator};
    }
    
    public DBTable(String classname, String[] ids, String[] idGenerators) {
        this.name = classname;
        this.ids = ids;
        this.idGenerators = idGenerators;
    }
    public Class getClasstype() {
		return classtype;
	}

	public void setClasstype(Class classtype) {
		this.classtype = classtype;
	}

	public String getRelations() {
		return relations;
	}

	public void setRelations(String relations) {
		this.relations = relations;
	}
	
    public Set<String> getForeignTableNames() {
		return foreignTableNames;
	}

	public void addForeignTableName(String foreignTableName) {
		if (foreignTableNames == null) {
			foreignTableNames = new HashSet<String>();
		}
		foreignTableNames.add(foreignTableName);
	}

    public void addField(String key, DBField value) {
        this.fields.put(key, value);
    }
    
    public DBField findField(String fieldName) {
    	return (DBField)fields.get(fieldName);
    }
    
    
    public DBField findClassField(String propertyName) {
    	return (DBField)classField.get(propertyName);
    }
    
    
    /**
     * Searches only the ordinary fields; if two columns differ only in case, which one is returned
     * depends on HashMap order.
     */
    public DBField findFieldByColuman(String column) {
    	Iterator it = this.fields.values().iterator();
    	DBField field;
    	while(it.hasNext()){
    		field = (DBField)it.next();
    		if(column.equalsIgnoreCase(field.getName())){
    			return field;
    		}
    	}
    	return null;
    }
    
    public void removeField(String fieldName) {
        fields.remove(fieldName);
    }

    public String getCatalog() {
        return catalog;
    }


    public Map getFields() {
        return fields;
    }
    
    public Map getLargeFields() {
    	return largeFields;
    }
    
    public String[] getIds() {
        return ids;
    }

    public String[] getIdGenerators() {
        return idGenerators;
    }

    /**
     * Each id is used as a key into the ordinary fields, so an id that is not a field key leaves a
     * null slot; ids {"userId"} gives a one-element array holding fields.get("userId").
     */
    public DBField[] getKeyFileds() {
        String[] ids = this.getIds();
        DBField[] keyfields = new DBField[ids.length];

        for (int i = 0; i < ids.length; i++)
            keyfields[i] = (DBField) fields.get(ids[i]);
        return keyfields;
    }

    public String getName() {
        return name;
    }

    /**
     * First case-insensitive match on the column name wins, searching the ordinary, class and
     * large maps in that order; null when none match.
     */
    public DBField getField(String fieldName) {
        DBField field = null;

        Iterator it = fields.entrySet().iterator();
        field = getField(it, fieldName);
        if (field == null) {
        	it = this.classField.entrySet().iterator();
        	field = getField(it, fieldName);
        }
        if (field == null) {
        	it = this.largeFields.entrySet().iterator();
        	field = getField(it, fieldName);
        }
        return field;
    }
    
    /**
     * Returns null when no map holds the column.
     */
    public DBField getFieldByColumnName(String columnName) {
        DBField field = null;
        field = this.getField(columnName);
        if ( field == null) {
        	Iterator it = this.largeFields.entrySet().iterator();
            field = getField(it, columnName);
        }
        return field;
    }

    /**
     * Stops at the first match; a null fieldName throws NullPointerException once the map is
     * non-empty.
     */
    private DBField getField(Iterator it, String fieldName) {
        DBField ret = null;
        while (it.hasNext()) {
            Map.Entry field = (Map.Entry) it.next();
            if (fieldName.equalsIgnoreCase(((DBField) field.getValue()).getName())) {
                ret = (DBField) field.getValue();
                break;
            }
        }
        return ret;
    }

	
    /**
     * Large fields are not searched, so a column held only there gives null.
     */
    public Class getType(String fieldName) {
        Class ret = null;
        Iterator it = fields.entrySet().iterator();
        ret = getType(it, fieldName);
        if (ret == null) {
        	it = this.classField.entrySet().iterator();
        	ret = getType(it, fieldName);
        }
        return ret;
    }
    
    
    private Class getType(Iterator it, String fieldName) {
        Class ret = null;
        while (it.hasNext()) {
            Map.Entry field = (Map.Entry) it.next();
            if (fieldName.equalsIgnoreCase(((DBField) field.getValue()).getName())) {
                ret = ((DBField) field.getValue()).getType();
                break;
            }
        }
        return ret;
    }

    

    public String getSchema() {
        return schema;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    /**
     * Null or empty arrays are rejected; each id is trimmed, then normalised by verifyId. Example:
     * a field keyed "userId" with column "USER_ID" turns " USER_ID " into "USER_ID", which matches
     * the column and is stored as "userId".
     */
    public void setIds(String[] ids) {
        if (ids == null || ids.length<1)
            throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.151",
                    "必须通过@Table注释符的keyFields属性，声明数据库表主键对应的field名称"));
        String[] tempIds = new String[ids.length];
        for(int i = 0 ; i < ids.length ; i++){
        	tempIds[i] = verifyId(ids[i].trim());
        }
        this.ids = tempIds;
    }
    // Maps a column name to its field key; field keys are returned unchanged.
    public String verifyId(String id){
    	String colName;
    	String fieldKeyName;
    	// Column matching here is case-sensitive, unlike getField; an id equal to a key returns at
    	// once, while a column match stops the loop and returns that key.
    	for (Iterator fieldKey = this.fields.keySet().iterator();fieldKey.hasNext();) {
    		fieldKeyName = (String)fieldKey.next();
    		colName = ((DBField)this.fields.get(fieldKeyName)).getName();
        	if(id.equals(fieldKeyName)){
        		return id;
        	} else if(id.equals(colName)) {
	    			id = fieldKeyName;
	    			break;
        	}
    	}
    	return id;
    }

    /**
     * Unlike setIds, this neither rejects empty input nor runs verifyId.
     */
    public void setId(String id) {
    	this.ids = new String[] {id.trim()};
    	

    }

    public void setIdGenerators(String[] idGenerators) {
        this.idGenerators = idGenerators;
    }

    public void setIdGenerator(String idGenerators) {
        this.idGenerators = new String[] {idGenerators};
    }

    public void setName(String name) {
        this.name = name.trim();
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }
    
    /**
     * Any value other than "true", in any case, sets false; null throws NullPointerException.
     */
    public void setLazy(String lazy) {
    	if (lazy.equalsIgnoreCase("true")){
    		this.lazy = true;
    	} else {
    		this.lazy = false;
    	}
    }
    
    public boolean getLazy() {
    	return lazy;
    }

	public Map getClassFields() {
		return classField;
	}

	public void addClassField(String name, DBField field) {
		this.classField.put(name, field);
	}
	public void addLargeField(String name, DBField field) {
		this.largeFields.put(name, field);
	}
	
	/**
	 * putAll lets the other table's entries replace same-keyed ones here; name and foreign key are
	 * filled only when exactly "", so a null value here is left null.
	 */
	public void concat(DBTable table){
		this.fields.putAll(table.getFields());
		this.classField.putAll(table.getClassFields());
		if("".equals(this.name)){
			this.name = table.getName();
		}
		if(this.ids == null || this.ids.length == 0)
			this.ids = table.getIds();
		if(this.idGenerators == null || this.idGenerators.length == 0)
			this.idGenerators = table.getIdGenerators();
		if("".equals(this.foreignKey)){
			this.foreignKey = table.getForeignKey();
		}
	}

    public String getForeignKey() {
        return foreignKey;
    }

    public void setForeignKey(String foreignKey) {
        this.foreignKey = foreignKey.trim();
    }
    
    @Override
    public String toString(){
    	// The count covers only the ordinary fields.
    	String idsString = Arrays.toString(this.getIds());
    	StringBuilder result = new StringBuilder("name=");
    	result.append(this.getName()).append(";id=").append(idsString)
    		  .append(";field number=").append(this.getFields().size());
    	return result.toString();
    }

}
