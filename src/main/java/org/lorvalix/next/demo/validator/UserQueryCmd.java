/*
 * Builds one User whose fields are set to fixed literal values, then returns it as the single
 * record of a new DataSet, with no input or lookup involved.
 */
package org.lorvalix.next.demo.validator;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

public class UserQueryCmd extends BaseQueryCommand{
	
	public UserQueryCmd(){
		
	}
	
	public DataSet getUserInfo(){		
		User user = new User();
		user.setName("");
		user.setPassword("123adf");
		user.setPasswordConfirm("123adf2");
		user.setEmail("add.com");
		user.setBirthday("1993-0704");
		user.setIdCard("122413214354543");
		user.setAge("12");
		user.setZip("2500000");
		user.setFavor("1");
		
		DataSet result = new DataSet();
		result.addRecord(user);
		return result;
	}
	
}
