/*
 * Demonstrates AJAX commands that each read a differently shaped parameter (a record, a bean, an
 * integer array, a record array or a plain integer) and echo the values back. Each method prints
 * what it received to standard output and stores a summary under the return key "result".
 */
package org.lorvalix.demo.cmd;

import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

/**
 * 简单js命令演示
 * js请求命令的参数java类型同json类型对应
 * json    <---> java
 * string  <---> java.lang.String
 * number  <---> int
 * boolean <---> Boolean
 * json 对象  <---> java对象
 * 
 *
 */
public class SaveCommand extends BaseAjaxCommand {
	/**
	 * 有记录参数的命令
	 */
	public void execute() throws Exception{
		//统一的命令入口
		Record record = (Record)this.getParameter("record");
		//用于前台代码演示,把前台传入的参数值拼成字符串返回到前台
		int userId = (Integer)record.get("userId");
		String userName = (String)record.get("userName");
		// userId was unboxed into an int above, so a record without userId throws
		// NullPointerException before anything prints.
		System.out.println("前台传入的参数为: [userId="+userId+",userName="+userName+"]");
		this.setReturn("result", "后台返回的值为: [userId="+userId+",userName="+userName+"]");
	}
	
	/**
	 * 参数为java对象的命令
	 */
	public void update() throws Exception{
		DataModel dm=(DataModel)this.getParameter("userBean");
		
		int userId = dm.getUserId();
		String userName = dm.getUserName();
		System.out.println("前台传入的参数为: [userId="+userId+",userName="+userName+"]");
		this.setReturn("result", "后台返回的值为: [userId="+userId+",userName="+userName+"]");
	}
	
	
	
	
	/**
	 * 参数为数组的命令
	 */
	public void delete() throws Exception{
		Integer[] userIds = (Integer[])this.getParameter("userIds");
		// The ids are joined with semicolons, so for [1, 2, 3] the builder holds "1;2;3;" until
		// the trailing separator is dropped below.
		StringBuilder builder=new StringBuilder();
		for(Integer userId:userIds){
			builder.append(userId);
			builder.append(";");
		}
		// An empty array leaves the builder empty, so this check keeps deleteCharAt from running
		// at index -1, and the result reads "[userId=]".
		if(builder.length()>0){
			builder.deleteCharAt(builder.length()-1);
		}
		System.out.println("前台传入的参数为:[userId="+builder.toString()+"]");
		this.setReturn("result", "后台返回的值为: [userId="+builder.toString()+"]");
	}
	
	/**
	 * 有记录集，无参数的命令
	 * optSet值：
		{
		  "records":
			[
			 {
				"op": 1,
				"data": {
				  "userId": 1,
				  "userName": "name1",  }
			  },
			  {	"op": 3,
				"data": {
					"userId": 2,
					"userName": "name2" }
			  },
			  {	"op": 2,
				"data":{
					"userId": 3,
					"userName": "name3" }
			  }
			]
		}
	 */
	public void save() throws Exception{
		Record[] records = (Record[])this.getParameter("records");
		StringBuilder builder=new StringBuilder();
		// Each record adds "[userId=..,userName=..];", so two records end as
		// "[userId=1,userName=name1];[userId=2,userName=name2]" after the last separator is cut.
		for(Record record:records){
			int userId = (Integer)record.get("userId");
			String userName = (String)record.get("userName");
			builder.append("[userId="+userId+",userName="+userName+"]");
			builder.append(";");
		}
		if(builder.length()>0){
			builder.deleteCharAt(builder.length()-1);
		}
		//用于前台代码演示,把前台传入的参数值拼成字符串返回到前台
		System.out.println("前台传入的参数为:"+builder.toString());
		this.setReturn("result", "后台返回的值为:"+builder.toString());
	}
	
	/**
	 * 有简单参数的命令
	 * optSet参数值
	 * {"userId":1}
	 */
	public void maintain() throws Exception{
		// The id stays boxed, so a missing userId is printed and returned as "null" instead of
		// failing.
		Integer userId = (Integer)this.getParameter("userId");
		//用于前台代码演示,把前台传入的参数值拼成字符串返回到前台
		System.out.println("前台传入的参数为: [userId="+userId+"]");
		this.setReturn("result", "后台返回的值为: [userId="+userId+"]");
	}

}
