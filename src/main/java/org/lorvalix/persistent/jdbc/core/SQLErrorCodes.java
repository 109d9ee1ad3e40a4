package org.lorvalix.persistent.jdbc.core;

import java.util.Arrays;

/**
 * 这个类代表区分SQL error code, 通常从 SQLExceptionSubclassTranslator 集合 错误代码
 * 
 * 
 */
// 错误代码数组在设置时排序，以便使用二分查找
public class SQLErrorCodes {
	/** 通常用来表示语法错误 */
	private String[] badSqlGrammarCodes = null;

	/** 通常用来表示数据完整性原因错误 */
	private String[] dataIntegrityViolationCodes = null;

	/**
	 * Both code lists start out null; the getters return empty arrays in that case.
	 */
	public SQLErrorCodes() {

	}

	/**
	 * @param badSqlGrammarCodes
	 *            The badSqlGrammarCodes to set.
	 * @param dataIntegrityViolationCodes
	 *            The dataIntegrityViolationCodes to set.
	 */
	public SQLErrorCodes(String[] badSqlGrammarCodes,
			String[] dataIntegrityViolationCodes) {
		setBadSqlGrammarCodes(badSqlGrammarCodes);
		setDataIntegrityViolationCodes(dataIntegrityViolationCodes);
	}

	/**
	 * 设置错误代码向量
	 * 
	 * @param badSqlGrammarCodes
	 *            The badSqlGrammarCodes to set.
	 */
	public void setBadSqlGrammarCodes(String[] badSqlGrammarCodes) {
		// The caller's array is sorted in place and stored without a copy, so the caller sees the
		// new order. The sorted order lets callers use binary search.
		this.badSqlGrammarCodes = badSqlGrammarCodes;		
		if(badSqlGrammarCodes != null)
			Arrays.sort(this.badSqlGrammarCodes);
	}

	/**
	 * 从API中取出错误向量
	 * 
	 * @return Returns the badSqlGrammarCodes.
	 */
	public String[] getBadSqlGrammarCodes() {
		// A null list is replaced by an empty array, so callers never get null back.
		if (this.badSqlGrammarCodes == null)
			this.badSqlGrammarCodes = new String[0];
		return badSqlGrammarCodes;
	}

	/**
	 * 设置数据完整性错误向量
	 */
	public void setDataIntegrityViolationCodes(
			String[] dataIntegrityViolationCodes) {
		// Sorted in place for binary search, with the same sharing of the caller's array as the
		// grammar codes.
		this.dataIntegrityViolationCodes = dataIntegrityViolationCodes;
		if(dataIntegrityViolationCodes != null)
			Arrays.sort(this.dataIntegrityViolationCodes);		
	}

	/**
	 * 取得数据完整性错误向量
	 */
	public String[] getDataIntegrityViolationCodes() {
		if (this.dataIntegrityViolationCodes == null)
			this.dataIntegrityViolationCodes = new String[0];
		return dataIntegrityViolationCodes;
	}
}
