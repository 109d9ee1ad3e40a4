package org.lorvalix.next.data;

import java.util.ArrayList;

/**
 * 记录集合
 */
public class RecordSet extends ArrayList<Record>
{
	/** 序列化ID */
    private static final long serialVersionUID = -6546336973557323078L;

}
