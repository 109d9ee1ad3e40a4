package org.lorvalix.sca.api;

import java.util.List;

import org.lorvalix.persistent.transaction.TransactionDefinition;

/**
 * Operation
 * 服务操作
 * 应该根据 org.lorvalix.sca.api.Constants 定义一组接口的描述
 */
public interface Operation extends Naming, IsCompatible {
	
	/**
	 * 获取输入参数类型定义
	 * @return
	 */
	DataType<List<DataType>> getInputType();
	
	/**
	 * 设置输入参数类型定义
	 * @param d
	 */
	void setInputType(DataType<List<DataType>> d);
	
	/**
	 * 获取输出参数类型定义
	 * @return
	 */
	DataType getOutputType();
	
	/**
	 * 设置输出参数类型定义
	 * @param d
	 */
	void setOutputType(DataType d);
	
	/**
	 * 设置所定义在的接口
	 */
	void setInterface(Interface i);
	
	/**
	 * 获取定义在的接口
	 */
	Interface getInterface();
	
	/**
	 * 事务定义
	 */
	TransactionDefinition getTransactionDefinition();
	
	/**
	 * 设置事务
	 */
	void setTransactionDefinition(
			TransactionDefinition transactionDefinition);
}
