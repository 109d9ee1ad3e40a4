/*
 * Implements SQLParser on top of JSqlParser. parse passes the text to CCJSqlParserManager, maps
 * the resulting statement type to an OPERATOR and records either the target table (update, insert,
 * delete) or the tables reached from a query. Table collection walks the select body recursively
 * through plain selects, set operations, subqueries in FROM and parenthesized joins. A visited set
 * ensures no node is processed twice.
 */
package org.lorvalix.next.monitor;

import java.io.Reader;
import java.util.HashSet;
import java.util.List;

import net.sf.jsqlparser.parser.CCJSqlParserManager;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SubJoin;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.update.Update;

import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.mvc.Messages;

/**
 * 基于jsqlparser的语句分析器实现
 *
 */
public class SimpleSQLParser implements SQLParser{
	/**
	 * One parser manager is created per instance and reused for every parse call.
	 */
	private CCJSqlParserManager parser = new CCJSqlParserManager();
	
	/**
	 * jsqlparser分析得到的语句信息
	 *
	 */
	public static class SimpleParsedSQL implements ParsedSQL{
		private OPERATOR operation;
		private String[] fromTable;
		private String table;
		public void setOperation(OPERATOR operation){
			this.operation = operation;
		}
		public void setTable(String table){
			// The target name is upper-cased, so "orders" becomes "ORDERS", while query source
			// tables keep the case written in the SQL.
			this.table = table; 
			if(this.table!=null){
				this.table = this.table.toUpperCase();
			}
		}
		public void setFromTable(String[] fromTable){
			this.fromTable = fromTable;
		}
		public String getTable() {
			return table;
		}
		public OPERATOR getOperation() {
			return operation;
		}
		public String[] getFromTable(){
			return fromTable;
		}
	}
	/**
	 * Returns null on any parse error. A statement of some other kind comes back with operation OTHER.
	 */
	public ParsedSQL parse(Reader reader) {
		try {
			// Any exception from the library, or the SystemException from getFromTable, is caught
			// below and becomes a null result.
			Statement stmt = parser.parse(reader);
			SimpleParsedSQL sql = new SimpleParsedSQL();
			if(stmt instanceof Select){
				sql.setOperation(OPERATOR.SELECT);	
				sql.setFromTable(getFromTable((Select)stmt));
			}else if(stmt instanceof Update){
				sql.setOperation(OPERATOR.UPDATE);
				sql.setTable(((Update)stmt).getTable().getWholeTableName());
			}else if(stmt instanceof Insert){
				sql.setOperation(OPERATOR.INSERT);
				sql.setTable(((Insert)stmt).getTable().getWholeTableName());
			}else if(stmt instanceof Delete){
				sql.setOperation(OPERATOR.DELETE);
				sql.setTable(((Delete)stmt).getTable().getWholeTableName());
			}else{
				sql.setOperation(OPERATOR.OTHER);
			}
			return sql;
		} catch (Exception e) {
			return null;
		}
	}
	
	private static String[] getFromTable(Select select) {
		SelectBody body = select.getSelectBody();
		HashSet tables = new HashSet();
		HashSet already = new HashSet();
		try {
			recurseForTable(body, tables, already);
		} catch (Exception e) {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.185", "Get all table name from select statement"),e);
		}
		// The set keeps a table named in several FROM clauses only once, and the array order
		// follows HashSet iteration.
		return (String[]) tables.toArray(new String[tables.size()]);
		
	}
	
	private static void recurseForTable(SelectBody body, HashSet tables, HashSet already){
		// A body is marked as visited before descending, so a node reached twice is handled only
		// once.
		if(body == null || already.contains(body)){
			return;
		}
		already.add(body);
		if(body instanceof PlainSelect){
			FromItem fromItem = ((PlainSelect)body).getFromItem();
			recurseForTable(fromItem, tables, already);
		}else if(body instanceof SetOperationList){
			// Each branch of the set operation is walked in turn, and its tables are added to the
			// same result set.
			List list = ((SetOperationList)body).getPlainSelects();
			for(int i = 0; i < list.size(); i++){
				recurseForTable((PlainSelect)list.get(i), tables, already);
			}
		}
	}
	
	private static void recurseForTable(FromItem fromItem, HashSet tables, HashSet already){
		// The same visited set guards FROM items, shared with the body overload.
		if(fromItem == null || already.contains(fromItem)){
			return;
		}
		already.add(fromItem);
		if(fromItem instanceof Table){
			// getName is used here rather than getWholeTableName, which the other statement kinds
			// use.
			tables.add(((Table)fromItem).getName());
		}else if(fromItem instanceof SubSelect){
			recurseForTable(((SubSelect)fromItem).getSelectBody(), tables, already);
		}else if(fromItem instanceof SubJoin){
			FromItem left = ((SubJoin)fromItem).getLeft();
			// Both the left item and the right item of the join are walked.
			FromItem right = ((SubJoin)fromItem).getJoin().getRightItem();
			recurseForTable(left, tables, already);
			recurseForTable(right, tables, already);
		}
	}
}
