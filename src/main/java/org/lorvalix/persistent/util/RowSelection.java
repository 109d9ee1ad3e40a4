/*
 * Serializable row window for a query: first row, maximum rows and timeout, each held as an
 * Integer that stays null until set. The no-argument constructor leaves all three null. The
 * two-argument constructor boxes the row bounds, and the three-argument one calls it before adding
 * the timeout.
 */
package org.lorvalix.persistent.util;

import java.io.Serializable;

public final class RowSelection implements Serializable
{
	private static final long serialVersionUID = 2387852416398012541L;
	private Integer firstRow;
    private Integer maxRows;
    private Integer timeout;
    public RowSelection()
    {
    }

    public RowSelection(int firstRow,int maxRows){
        this.firstRow=new Integer(firstRow);
        this.maxRows=new Integer(maxRows);
    }

    public RowSelection(int firstRow,int maxRows,int timeout){
        this(firstRow,maxRows);
        this.timeout=new Integer(timeout);
    }

    public void setFirstRow(Integer firstRow)
    {
        this.firstRow = firstRow;
    }

    public Integer getFirstRow()
    {
        return firstRow;
    }

    public void setMaxRows(Integer maxRows)
    {
        this.maxRows = maxRows;
    }

    public Integer getMaxRows()
    {
        return maxRows;
    }

    public void setTimeout(Integer timeout)
    {
        this.timeout = timeout;
    }

    public Integer getTimeout()
    {
        return timeout;
    }
    /**
     * Joins the fields with no separator between entries, e.g. firstRow=0maxRows=10timeout=null.
     */
    public String toString(){
        StringBuffer buff=new StringBuffer();
        buff.append("firstRow="+this.firstRow);
        buff.append("maxRows="+this.maxRows);
        buff.append("timeout="+this.timeout);
        return buff.toString();
    }
}
