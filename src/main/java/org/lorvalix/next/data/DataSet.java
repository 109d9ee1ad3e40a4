/*
 * Holds tabular data: an ordered list of Record rows and a list of Field column descriptions, plus
 * request parameters, metadata, a free-form map of extra data, an id and an optional total count.
 * Rows move to and from Java beans through Record.toBean and the Record(Object) constructor, while
 * filterBy and sum work over the rows currently held. Every collection is created along with the
 * object.
 */
package org.lorvalix.next.data;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据集
 */
public class DataSet 
{

    private RecordSet recordSet = new RecordSet();
    
    private FieldSet fieldSet = new FieldSet();

    /** 外部传入参数，在定制SQL解析时需要   */
    private ParameterSet parameterSet = new ParameterSet();
    
    /** 元数据信息。如rootProperty等 */
    private MetaData metaData = new MetaData();
    /**
     * -1：不返回记录总数
     */
    private int total = -1;
    
    private String id;
    
    /** 自定义数据放置 */
    private Map customDatas = new HashMap();
    
    /** 建构 */
    public DataSet()
    {
    }

    // 用于传输扩展信息
    public Map getCustomDatas() {
        return customDatas;
    }

    public void setCustomDatas(Map customDatas) {
        this.customDatas = customDatas;
    }
    
	/**
	 * Reads through getCustomDatas, so a map installed by setCustomDatas is the one searched.
	 */
	public Object getCustomData(String key) {
		return getCustomDatas().get(key);
	}
	
	public void setCustomData(String key,Object obj) {
		getCustomDatas().put(key, obj);
	}
    
    /**
     * 用一行数据初始化
     * @param record
     */
    public DataSet(Record record)
    {
        // Field initializers run before this body, so recordSet already exists when the record is
        // added.
        recordSet.add(record);
    }
    
    /**
	 * @return 返回 id。
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * @param id 要设置的 id。
	 */
	public void setId(String id)
	{
		this.id = id;
	}

	/** 获取参数。 */
    public Object getParameter(String name)
    {
        return getParameterSet().getParameter(name);
    }
    
    /**
     * 获取索引为index的记录
     * @param index
     * @return Record
     */
    public Record getRecord(int index)
    {
        return (Record)recordSet.get(index);
    }

    /**
     * 添加一条记录
     * @param record
     */
    public void addRecord(Record record)
    {
        recordSet.add(record);
    }

    /**
     * 插入一条记录到第一行
     * @param record
     */
    public void insertRecord(Record record)
    {
        // Every existing record shifts down one index.
        recordSet.add(0, record);
    }

    /**
     * 添加一条记录
     * @param bean
     */
    public void addRecord(Object bean)
    {
        Record record = new Record(bean);
        recordSet.add(record);
    }

    /**
     * 删除一条记录
     * @param record
     */
    public void removeRecord(Record record)
    {
        // Removes the first element equal to record; Record does not override equals, so the match
        // is by identity.
        recordSet.remove(record);
    }
    
    /**
     * 删除索引为index的记录
     * @param index
     */
    public void removeRecord(int index)
    {
        // This overload removes by position and throws IndexOutOfBoundsException outside 0 to
        // count-1.
        recordSet.remove(index);
    }

    /**
     * 添加一个字段
     * @param field
     */
    public void addField(Field field)
    {
        fieldSet.add(field);
    }
    
    /**
     * 获取索引为index的字段
     * @param index
     * @return Field
     */
    public Field getField(int index)
    {
        return (Field)fieldSet.get(index);
    }

    /**
     * 添加一个字段
     * @param name
     */
    public void addField(String name)
    {
        Field field = new Field(name, "auto");
        fieldSet.add(field);
    }

    /**
     * 删除一个字段
     * @param field
     */
    public void removeField(Field field)
    {
        fieldSet.remove(field);
    }
    /**
     * 删除索引为index的字段
     * @param index
     */
    public void removeField(int index)
    {
        fieldSet.remove(index);
    }

    /**
     * @return 返回 parameter。
     */
    public ParameterSet getParameterSet() {
        return parameterSet;
    }
    
    /**
     * @return 返回 fieldSet。
     */
    public FieldSet getFieldSet()
    {
        return fieldSet;
    }
    /** 
	 * 获取recordset
	 * @return RecordSet
	 */
	public RecordSet getRecordSet()
	{
		return recordSet;
	}

	/** 
	 * 添加一条记录
	 * @param record
	 */
	public void add(Record record)
	{
		recordSet.add(record);
	}
    
	/**
	 * 返回记录条数。当分页时，表示当前页记录总数。
	 */	
	public int getCount()
	{
		// Counts only the rows held now; getTotalCount returns the separately set total, which is
		// -1 until setTotalCount is called.
		return recordSet.size();
	}
	
	public int getTotalCount(){
		return total;
	}
	
	public void setTotalCount(int total) {
		this.total = total;
	}
	
	public void setFieldSet(FieldSet fs)
	{
		this.fieldSet = fs;
	}

	/**
	 * @return 返回 metaData。
	 */
	public MetaData getMetaData()
	{
		return metaData;
	}

	/**
	 * @param metaData 要设置的 metaData。
	 */
	public void setMetaData(MetaData metaData)
	{
		this.metaData = metaData;
	}

	public void filterBy(RecordFilter filter)
	{
		// The accepted rows go into a new list that replaces the old one, so a RecordSet obtained
		// earlier from getRecordSet still holds all the old rows.
		RecordSet newRS = new RecordSet();
		for (int i = 0; i < recordSet.size(); i++)
		{
			if (filter.accept((Record)recordSet.get(i)))
			{
				newRS.add((Record)recordSet.get(i));
			}
		}
		this.recordSet = newRS;
	}
	
	public void sort()
	{
		
	}
	
	public BigDecimal sum(String field)
	{
		return sum(field, 0, getCount()-1);
	}
	
	public BigDecimal sum(String field, int start, int end)
	{
		// Out-of-range bounds are clamped and both ends are inclusive: with 3 rows, sum(f, -2, 10)
		// adds rows 0 to 2. On an empty set, end becomes -1, the loop never runs and the result is
		// 0.
		if (start < 0) start = 0;
		if (end >= getCount()) end = getCount()-1;
		
		BigDecimal sum = new BigDecimal(0);
		for (int i = start; i<= end; i++)
		{
			Record record = getRecord(i);
			Object obj = record.get(field);
			if (obj != null)
			{
				// Each non-null value is parsed from its toString text, so 12 and "12.50" both
				// add, while a non-numeric string throws NumberFormatException.
				sum = sum.add(new BigDecimal(obj.toString()));
			}
		}
		return sum;			
	}
    /**
     * 将所有Record转换为bean列表
     * @param clazz
     * @return List
     */
    public List toListBean(Class clazz)
    {
    	// Each row in order becomes a new bean of clazz through Record.toBean.
    	List list = new java.util.ArrayList();
    	for (int i = 0; i<recordSet.size(); i++)
    	{
    		Record record = (Record)recordSet.get(i);
    		list.add(record.toBean(clazz));
    	}
    	return list;
    }
    
    /**
     * 用bean列表添加Record
     * @param list
     */
    public void fromListBean(List list)
    {
    	// Appends to the current rows without clearing them.
    	for (int i = 0; i<list.size(); i++)
    	{
    		recordSet.add(new Record(list.get(i)));
    	}
    }
}
