/*
 * Reads a saved query condition for one page's dataset from the HTTP session. getQueryCondition
 * builds a session key from the request URI and the dataset id through getOldConditionKey. Only
 * when the request parameter useOldCondition is "true" does it look up the ParameterSet stored
 * under that key and return the named entry. Every miss along the way yields an empty string
 * rather than null.
 */
package org.lorvalix.next.utils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.lorvalix.next.data.ParameterSet;

/**
 * 
 * 说明： 获取查询条件 
 */
public class QueryInfoUtil {
	
	public static String getQueryCondition(HttpServletRequest pageRequest, String parameterName,String datasetId ){
		if(pageRequest == null ||  datasetId == null || "".equals(datasetId) ) {
			return "";
		}
		String condition = null;
		String key = getOldConditionKey(pageRequest,datasetId);
		HttpSession session = pageRequest.getSession();
		if (key == null || session == null) {
			return "";
		}		
		//判断有没用历史信息，"true"代表获取历史记录信息
		if ("true".equals(pageRequest.getParameter("useOldCondition"))) {
			ParameterSet queryInfo = (ParameterSet)session.getAttribute(key);
			if(queryInfo!=null){
				condition = (String)queryInfo.get(parameterName);
			}
		}
		// 如果不存在默认获取的历史记录信息，则置为""
		if(condition == null){
		   condition = "";
		}  
		return condition;
	}
	
	/**
	 * Turns the request URI into a dotted namespace and appends the dataset id; for example, URI
	 * /app/page/list.jsp with dataset ds1 gives app.page.list.jsp.ds1.
	 */
	private static String getOldConditionKey(HttpServletRequest pageRequest,String datasetId) {
		String namespace = pageRequest.getRequestURI();
		if (namespace == null) {
			return null;
		}
		// The leading slash is dropped before the replacement so that the key does not start with
		// a dot.
		if (namespace.startsWith("/")) {
			namespace = namespace.substring(1).replaceAll("/", ".");
		} else {
			namespace = namespace.replaceAll("/", ".");
		}
		StringBuffer sb = new StringBuffer();
		sb.append(namespace);
		sb.append(".");
		sb.append(datasetId);
		return sb.toString();
	}

}
