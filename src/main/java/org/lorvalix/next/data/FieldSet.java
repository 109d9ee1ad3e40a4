package org.lorvalix.next.data;

import java.util.ArrayList;

/**
 * 字段集合
 */
public class FieldSet extends ArrayList<Field>
{
	/** 序列化ID */
    private static final long serialVersionUID = -8316884894304170833L;

}
