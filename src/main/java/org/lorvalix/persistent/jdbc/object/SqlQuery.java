package org.lorvalix.persistent.jdbc.object;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Field;
import org.lorvalix.persistent.dao.DataAccessException;
import org.lorvalix.persistent.jdbc.core.PageReader;
import org.lorvalix.persistent.jdbc.core.PreparedStatementCreator;
import org.lorvalix.persistent.jdbc.core.PreparedStatementCreatorFactory;
import org.lorvalix.persistent.jdbc.core.RowMapper;
import org.lorvalix.persistent.jdbc.db.adapter.DBAdapter;
import org.lorvalix.persistent.util.Page;
import org.lorvalix.persistent.util.RowSelection;

/**
 * 同时支持返回分页数据的查询基础类。主要用于查询 SQL。
 */
public abstract class SqlQuery extends SqlQueryNoPage {
	/**
	 * 得到页中第一行的下标
	 * 
	 * @param selection 当前页的信息 检查顺序按对象直至属性
	 * @return 页中第一行
	 */
	protected static int getFirstRow(RowSelection selection) {
		// A null selection or a null first row means start from row 0.
		if ((null == selection) || (null == selection.getFirstRow())) {
			return 0;
		}

		return (selection.getFirstRow()).intValue();
	}

	/**
	 * 得到页中要显示的行数
	 * 
	 * @param selection 当前页的信息 检查顺序按对象直至属性
	 * @return 这一页要显示的记录条数
	 */
	protected static int getMaxRows(RowSelection selection) {
		// Zero is returned when no page size is given; executePage treats zero as an empty page.
		if ((null == selection) || (null == selection.getMaxRows())) {
			return 0;
		}

		return (selection.getMaxRows()).intValue();
	}

	/**
	 * 得到页尾的下标
	 * 
	 * @param selection 当前页的信息 检查顺序按对象直至属性
	 * @return 页尾下标
	 */
	protected static int getEndRows(RowSelection selection) {
		// Both bounds must be present; for first row 20 and max rows 10 the end index is 30,
		// exclusive.
		if ((null == selection) || (null == selection.getFirstRow()) || (null == selection.getMaxRows())) {
			return 0;
		}

		int firstPos = (selection.getFirstRow()).intValue();

		return (firstPos + (selection.getMaxRows()).intValue());
	}

	/**
	 * When false, paging is done by skipping rows in Java even if the database supports limit SQL.
	 */
	private boolean pageAble = true;
	/**
	 * 数据库是否支持分页特性
	 */
	private boolean supportLimit = false;


	public final boolean isPageAble() {
		return pageAble;
	}

	public final void setPageAble(boolean b) {
		pageAble = b;
	}


	private PreparedStatementCreatorFactory pagePreparedStatementFactory; // 查询结果处理语句
	private PreparedStatementCreatorFactory countPreparedStatementFactory; // 行总数处理语句


	/**
	 * 无参数构造方法
	 */
	public SqlQuery() {
		super();
	}


	/**
	 * 配置构造方法
	 * 
	 * @param ds 数据源
	 * @param sql 查询语句
	 */
	public SqlQuery(DataSource ds, String sql) {
		super();
		setDataSource(ds);
		setSql(sql);
	}


	public final Page executePage(RowSelection selection, Object[] parameters, Map context)
			throws DataAccessException {
		this.validate();
		if (selection == null) {
			List list = this.execute(parameters, context);
			return new Page(list, list.size(), 0, list.size());
		}

		// 无数据
		if (selection.getMaxRows() == 0) {
			return new Page(new ArrayList(), 0, 0, 0);
		}

		DBAdapter adapter = this.getDbAdapter();

		int offset = getFirstRow(selection);
		int maxrows = getMaxRows(selection);

		PreparedStatementCreator psc = null;
		PageReader rr = null;
		// The limit path needs both the switch and database support; compileInternal sets
		// supportLimit, so the query must be compiled before this runs.
		if (this.isPageAble() && this.supportLimit) {
			// The adapter adds the offset and row-count values to the parameters so they match the
			// limit SQL built in compileInternal.
			Object[] newparams = adapter.setLimitParamValue(parameters, offset, maxrows);
			psc = this.newPagePreparedStatementCreator(newparams);
			// The reader keeps the original parameters, not newparams, because the count query is
			// built from the undecorated SQL and its declared parameters.
			rr = new PageReaderImpl(offset, maxrows, parameters, context, this.needTotal);
		} else {
			// Without limit support the full result is read and the reader keeps only rows in
			// [offset, offset + maxrows).
			psc = this.newPreparedStatementCreator(parameters);
			rr = new PageReaderImpl(offset, maxrows, parameters, context);
		}

		this.getJdbcTemplate().query(psc, rr);

		return ((PageReader) rr).getPage();
	}


	/**
	 * 能够将结果集按照字段名放入到Map中的 方法
	 */
	public final Page executePage2Map(RowSelection selection, Object[] parameters, Map context)
			throws DataAccessException {
		this.validate();
		if (selection == null) {
			List list = this.execute(parameters, context);
			return new Page(list, list.size(), 0, list.size());
		}

		// Unlike executePage, a max rows of zero is not short-circuited here.
		DBAdapter adapter = this.getDbAdapter();

		int offset = getFirstRow(selection);
		int maxrows = getMaxRows(selection);

		PreparedStatementCreator psc = null;
		PageReader rr = null;
		if (this.isPageAble() && this.supportLimit) {
			Object[] newparams = adapter.setLimitParamValue(parameters, offset, maxrows);
			psc = this.newPagePreparedStatementCreator(newparams);
			// The map reader gets the limit-extended parameters and is built without needTotal, so
			// it keeps the default of true.
			rr = new MapPageReaderImpl(offset, maxrows, newparams, context);
		} else {
			psc = this.newPreparedStatementCreator(parameters);
			rr = new MapPageReaderImpl(offset, maxrows, parameters, context);
		}

		this.getJdbcTemplate().query(psc, rr);

		return ((PageReader) rr).getPage();
	}


	public final Page executePage(RowSelection selection, Object[] parameters) throws DataAccessException {
		return executePage(selection, parameters,null);
	}

	public final Page executePage(RowSelection selection,Map context) throws DataAccessException {
		return executePage(selection,(Object[])null,context);
	}

	public final Page executePage(RowSelection selection) throws DataAccessException {
		return executePage(selection, (Object[]) null);
	}


	public final Page executePage(RowSelection selection, int value,Map context) throws DataAccessException {
		return executePage(selection, new Object[] { new Integer(value) },context);
	}

	public final Page executePage(RowSelection selection, int value) throws DataAccessException {
		return executePage(selection,value,null);
	}


	public final Page executePage(RowSelection selection, int value1, int value2,Map context)
			throws DataAccessException {
		return executePage(selection, new Object[] { new Integer(value1), new Integer(value2) },context);
	}

	public final Page executePage(RowSelection selection, int value1, int value2)
			throws DataAccessException {
		return executePage(selection, value1, value2, null);
	}


	public final Page executePage(RowSelection selection, long value,Map context) throws DataAccessException {
		return executePage(selection, new Object[] { new Long(value) },context);
	}

	public final Page executePage(RowSelection selection, long value) throws DataAccessException {
		return executePage(selection,value, null);
	}


	public final Page executePage(RowSelection selection, String value,Map context) throws DataAccessException {
		return executePage(selection, new Object[] { value },context);
	}

	public final Page executePage(RowSelection selection, String value) throws DataAccessException {
		return executePage(selection,value, null);
	}


	protected final void compileInternal() {
		super.compileInternal();

		DBAdapter adapter = this.getDbAdapter();
		// The adapter decides per SQL text whether it can rewrite it; the page and count factories
		// exist only when it can.
		this.supportLimit = adapter.supportsLimit(this.getSql());
		if (this.supportLimit) {
			String pageSql = adapter.getLimitString(this.getSql());
			// The declared parameters are extended with the limit placeholders so the page
			// statement binds the extra values.
			List newparam = adapter.declareLimitParam(this.getDeclaredParameters());
			pagePreparedStatementFactory = new PreparedStatementCreatorFactory(pageSql, newparam);
			
			// The count statement is only prepared when a total is wanted; getPage calls it only
			// in that case.
			if(this.needTotal)
			{
				String countSql = adapter.getCountSql(this.getSql());
				countPreparedStatementFactory = new PreparedStatementCreatorFactory(countSql, this.getDeclaredParameters());
			}
		}
	}


	protected abstract Object mapRow(ResultSet rs, int rowNum, Object[] parameters, Map context)
			throws SQLException;


	protected final PreparedStatementCreator newPagePreparedStatementCreator(Object[] params) {
		return this.pagePreparedStatementFactory.newPreparedStatementCreator(params);
	}


	protected final PreparedStatementCreator newCountPreparedStatementCreator(Object[] params) {
		return this.countPreparedStatementFactory.newPreparedStatementCreator(params);
	}

	
	/**
	 * 分页数据读取器
	 * 
	 */
	private class PageReaderImpl implements PageReader {

		private int offset = 0;

		private int maxrows = 0;

		private int count = 0;

		private boolean useLimit = false;

		private Object[] params;
		
		private Map context = null;

		private List datas = null;
		
		private boolean needTotal = true;
		
		private final int MAX_DATA_COUNT = Integer.MAX_VALUE;
		

		/**
		 * 构造方法
		 * 
		 * @param offset 开始行数
		 * @param maxrows 最大行数
		 * @param params 参数值
		 * @param context 数据集的上下文，参见@link DataSet
		 */
		public PageReaderImpl(int offset, int maxrows, Object[] params, Map context) {
			super();
			// useLimit must match the choice made in executePage, since it decides whether rows
			// are filtered here or by the database.
			this.useLimit = isPageAble() && supportLimit;
			this.offset = offset > 0 ? offset : 0;
			// Negative values are clamped to zero; the raw maxrows is still used as the list
			// capacity below.
			this.maxrows = maxrows > 0 ? maxrows : 0;
			this.context = context;
			this.params = params;

			datas = new ArrayList(maxrows);
		}
		
		/**
		 * 构造方法
		 * 
		 * @param offset 开始行数
		 * @param maxrows 最大行数
		 * @param params 参数值
		 * @param context 数据集的上下文，参见@link DataSet
		 * @param needTotal 是否需要计算总行数
		 */
		public PageReaderImpl(int offset, int maxrows, Object[] params, Map context,boolean needTotal) {
			super();
			this.useLimit = isPageAble() && supportLimit;
			this.offset = offset > 0 ? offset : 0;
			this.maxrows = maxrows > 0 ? maxrows : 0;
			this.context = context;
			this.params = params;

			datas = new ArrayList(maxrows);
			this.needTotal = needTotal;
		}
		

		public Page getPage() {
			// With limit SQL the result set holds only the page, so the total comes from a
			// separate count query.
			if (useLimit) {
				if(needTotal)
				{
					List ret = getJdbcTemplate().query(newCountPreparedStatementCreator(params), RowMapper.ARRAY);
					// The count query is expected to return one row whose first column is the
					// total; the value is parsed through its string form.
					Object[] array = (Object[]) ret.get(0);
					// 这里的类型可能需要判断一下，避免出现异常
					count = Integer.parseInt(String.valueOf(array[0]));
				}
				else
				{
					// When no total is wanted, Integer.MAX_VALUE stands in for an unknown total.
					count = MAX_DATA_COUNT;
				}
			} else if (!needTotal) {
				// Without limit SQL, count already holds the full row total from extractData,
				// unless no total is wanted.
				count = MAX_DATA_COUNT;
			}
			return new Page(datas, maxrows, offset, count);
		}


		public void extractData(ResultSet rs) throws SQLException {
			ResultSetMetaData meta = rs.getMetaData();
			
			if(this.context != null){
				DataSet set = (DataSet) context.get("set");
				// Field definitions are filled from the column names only when the data set has
				// none yet, so an existing definition is kept.
				if (set != null && set.getFieldSet().isEmpty()) {			
					for (int i = 1; i <= meta.getColumnCount(); i++) {
						String name = meta.getColumnName(i).toUpperCase();
						Field field = new Field(name);
						field.setName(name);
						set.getFieldSet().add(field);
					}
				}
			}
			
			while (rs.next()) {
				if (useLimit) {
					// With limit SQL every row returned belongs to the page; count is then the row
					// number within the page.
					datas.add(mymaprow(rs, count, params, context));
				} else if (count >= offset && count < offset + maxrows) {
					datas.add(mymaprow(rs, count, params, context));
				}
				// 总数要计算
				count++;
			}
		}
		
		// 将当前行映射为对象，子类可覆盖以改变映射方式
		protected Object mymaprow(ResultSet rs, int rowNum, Object[] parameters, Map context) throws SQLException {
			return mapRow(rs, rowNum, parameters,context);
		}

		public int getDataLength() {
			return datas.size();
		}
	}
	
	/**
	 * 能够将结果集按照字段名放入到Map中的分页数据读取器
	 * 
	 */
	private class MapPageReaderImpl extends PageReaderImpl {
		private String[] columnName = null;

		/**
		 * 构造方法
		 * 
		 * @param offset 开始行数
		 * @param maxrows 最大行数
		 * @param params 参数值
		 * @param context 数据集的上下文，参见@link DataSet
		 */
		public MapPageReaderImpl(int offset, int maxrows, Object[] params, Map context) {
			super(offset, maxrows, params, context);
		}

		protected Object mymaprow(ResultSet rs, int rowNum,
				Object[] parameters, Map context) throws SQLException {
			// Column names are read from the metadata once, on the first mapped row, and reused
			// for later rows.
			if (columnName == null) {
				ResultSetMetaData rsmd = rs.getMetaData();
				int length = rsmd.getColumnCount();
				columnName = new String[length];
				for (int i = 0; i < length; i++) {
					// Keys are the upper-cased column names; columns with the same name overwrite
					// each other in the map.
					columnName[i] = rsmd.getColumnName(i + 1).toUpperCase();
				}

			}
			HashMap map = new HashMap();
			for (int i = 0; i < this.columnName.length; i++)
				map.put(columnName[i], rs.getObject(i + 1));
			return map;
		}
	}
}
