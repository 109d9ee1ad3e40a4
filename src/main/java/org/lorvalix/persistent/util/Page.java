/*
 * Serializable holder for one page of query results. It keeps the row list, the total row count,
 * the page size, the start offset, and a free-form attribute map that get and put read and write.
 * Both shorter constructors call the five-argument one and supply a new empty HashMap, so get and
 * put work right away.
 */
package org.lorvalix.persistent.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Page implements Serializable
{

	private static final long serialVersionUID = -6134176979429463012L;

    private Map attributeMap;

    private int start;

    private int count;

    private int pageSize;

    private List datas;

    
    /**
     * Sets pageSize and start to zero.
     */
    public Page(List datas,int count)
    {
        this(datas,0,0,count,new HashMap());
    }
    
    public Page(List datas,int pageSize, int start, int count)
    {
        this(datas,pageSize, start, count,new HashMap());
    }
    
    public Page(List datas,int pageSize, int start, int count,Map attributeMap)
    {
        this.start=start;
        this.pageSize=pageSize;
        this.count=count;
        this.datas=datas;
        this.attributeMap=attributeMap;
    }

    public Object get(Object key)
    {
        return this.attributeMap.get(key);
    }

    public int getCount()
    {
        return count;
    }

    public List getDatas()
    {
        return datas;
    }

    /**
     * Number of pages, rounded up. Count 25 with pageSize 10 gives 24/10+1 = 3, and count 20 gives
     * 19/10+1 = 2. Count 0 gives -1/10+1 = 1, because Java integer division truncates toward zero.
     */
    public int getPageCount()
    {
        return (count-1) /pageSize + 1;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public int getStart()
    {
        return  start;
    }

    public void put(Object key, Object value)
    {
        this.attributeMap.put(key, value);
    }

  


    public void resetPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setDatas(List datas)
    {
        this.datas = datas;
    }

    public void setPageSize(int i)
    {
        pageSize = i;
    }

    public void setStart(int i)
    {
        start =i;
    }
    
    /**
     * Prints the whole data list and attribute map, so the output grows with the number of rows on
     * the page.
     */
    public String toString(){
    	StringBuffer buf=new StringBuffer();
    	buf.append("Page:start="+this.start);
    	buf.append(",count="+this.count);
    	buf.append(",pageSize="+this.pageSize);
    	buf.append(",datas="+this.datas);
    	buf.append(",attributeMap="+this.attributeMap);
    	return buf.toString();
    }
}
