/*
 * Turns the attributes of one dataset tag into client-side JavaScript that builds an L5 dataset,
 * and hands that script to the enclosing DataSets tag. doStartTag fills the shared baseCfg map.
 * For enum or dictionary datasets it also switches the command, and for dictionaries it adds fixed
 * text/value fields, before nested tags add their own fields and meta. doEndTag picks the dataset
 * class and joins proxy, reader, base config and sort info through toJavaScript. It can also run
 * the query on the server so the first page is embedded as JSON, and it can restore query
 * conditions saved in the session. All per-use maps are cleared in doEndTag's finally block, so
 * the next use of the handler starts with empty maps.
 */
package org.lorvalix.next.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.lorvalix.next.commons.nenum.EnumQueryCommand;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.next.web.cmd.CommandUtilsForTaglib;

public class DataSetTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;

	// 内部json
	public static final String _JSONDATA = "_jsondata";
	/**
	 * Command class name that doStartTag puts into cmd whenever enumName is set.
	 */
	public static final String _ENUM_CLASS = EnumQueryCommand.class.getName();
	// 代理类型 cmd enum rpc url
	private String proxyType;
	// 读取器类型 json xml array
	private String readerType;

	// 命令名称
	private String cmd;

	// 执行命令方法
	private String method;

	// 请求地址
	private String url;

	// 枚举名称
	private String enumName;

	// 数据字典类型
	private String dictType;

	// 父节点
	private String dictParent;

	// 是否分页
	private boolean pageAble = true;

	// 采用按页读到客户端还是一次性读完
	private boolean remotePage = true;

	// 是否远程排序
	private boolean remoteSort = true;

	// 添加到基础服务类内部其它数据
	private transient Map<String, String> baseParams = new HashMap<String, String>();

	// datasetId
	private String id;

	// 加载的分页条数
	private int pageSize = 10;

	// 是否自动加载
	private boolean autoLoad;

	// 全局访问
	private boolean global;
	// 是否分组
	private boolean isGroup = false;
	// 分组字段
	private String groupField;

	// 存放各种Field的容器
	private transient HashSet<Field> allFields = new HashSet<Field>();

	// 基础配置
	private transient Map baseCfg = new HashMap();

	// sortInfo
	private transient Map<String, String> sortInfo = new HashMap<String, String>(
			2);

	/**
	 * Holds at most one entry, under the key "meta", set by setMetaCfg and serialized into the
	 * reader config ahead of the fields.
	 */
	private transient Map<String, Map> metaConfig = new HashMap<String, Map>();

	// 是否需要总条数 boolean
	private boolean needTotal = true;

	// 是否采用旧有条件
	private boolean useOldCondition = false;

	/**
	 * @return the useOldCondition
	 */
	public boolean isUseOldCondition() {
		return useOldCondition;
	}

	/**
	 * @param useOldCondition
	 *            the useOldCondition to set
	 */
	public void setUseOldCondition(boolean useOldCondition) {
		this.useOldCondition = useOldCondition;
	}

	public boolean getNeedTotal() {
		return needTotal;
	}

	public void setNeedTotal(boolean needTotal) {
		this.needTotal = needTotal;
	}

	/**
	 * Stored under "field" in sortInfo, which is rendered as the dataset's sortInfo and sent as
	 * the sort parameter on auto-load.
	 */
	public void setSortField(String sortField) {
		sortInfo.put("field", sortField);
	}

	/**
	 * Upper-cases the direction, so desc becomes DESC; the argument must not be null.
	 */
	public void setSortDirection(String sortDirection) {
		sortInfo.put("direction", sortDirection.toUpperCase());
	}

	public void setProxyType(String proxyType) {
		this.proxyType = proxyType;
	}

	/**
	 * Replaces any earlier meta map; only the latest call is used until doEndTag clears it.
	 */
	public void setMetaCfg(Map meta) {
		metaConfig.put("meta", meta);
	}

	/**
	 * Produces "reader: new L5.model.<Kind>Reader({...})" with the config from buildReaderCfgJS. A
	 * null type defaults to json and is stored back into readerType, and matching ignores case. An
	 * unknown type yields an empty string, which appendJSString then leaves out.
	 */
	private String buildReaderJS() {
		StringBuilder sb = new StringBuilder("reader:");

		if (readerType == null) {
			readerType = "json";
		}

		String type = readerType.toLowerCase();

		String config = buildReaderCfgJS();

		if (type.equals("xml")) {
			sb.append(" new L5.model.XmlReader(").append(config).append(")");
		} else if (type.equals("json")) {
			sb.append(" new L5.model.JsonReader(").append(config).append(")");
		} else if (type.equals("array")) {
			sb.append(" new L5.model.ArrayReader(").append(config).append(")");
		} else {
			return "";
		}

		return sb.toString();
	}

	/**
	 * Emits one assignment per base parameter; for example DICT_CODE=SEX on dataset ds1 gives
	 * ds1.baseParams['DICT_CODE']='SEX'; values are placed between single quotes as they are.
	 */
	private String buildBaseParams() {
		StringBuilder sb = new StringBuilder();

		Iterator<String> names = baseParams.keySet().iterator();
		String name, value;

		while (names.hasNext()) {
			name = names.next();
			value = baseParams.get(name);
			sb.append(getId()).append("." + "baseParams['" + name + "']")
					.append("='").append(value).append("';");
		}

		return sb.toString();
	}

	/**
	 * Builds the reader config object with meta entries first and then fields:...; the comma is
	 * added only when meta wrote something beyond the opening brace, and with neither part the
	 * result is just {}.
	 */
	private String buildReaderCfgJS() {
		StringBuilder sb = new StringBuilder("{");
		Map meta = metaConfig.get("meta");
		if (meta != null && meta.size() > 0) {
			sb.append(ConfigUtil.toJavaScript(meta));
		}

		if (allFields != null && allFields.size() > 0) {
			if (sb.length() > 1) {
				sb.append(",");
			}

			sb.append("fields:").append(ConfigUtil.toJavaScript(allFields));
		}
		sb.append("}");

		return sb.toString();
	}

	/**
	 * A null or empty proxyType defaults to cmd and is stored back. cmd yields new
	 * L5.CommandProxy('cmd'), or new L5.CommandProxy('cmd','method') when a method is set. enum
	 * passes the enum name, url wraps the url in an HttpProxy config, and rpc takes no arguments.
	 * Any other type gives an empty string.
	 */
	private String buildProxyJS() {
		StringBuilder sb = new StringBuilder("proxy:");

		if (proxyType == null || "".equals(proxyType)) {
			proxyType = "cmd";
		}

		String type = proxyType.toLowerCase();

		if (type.equals("cmd")) {
			sb.append("new L5.CommandProxy(").append("'").append(getCmd())
					.append("'"); // command
			if (getMethod() != null) {
				sb.append(",").append("'" + getMethod() + "'"); // method
			}
			sb.append(")");

		} else if (type.equals("enum")) {
			sb.append("new L5.EnumProxy(").append("'").append(getEnumName())
					.append("')"); // enumName
		} else if (type.equals("rpc")) {
			sb.append("new L5.model.DirectProxy()");
		} else if (type.equals("url")) {
			sb.append("new L5.model.HttpProxy(").append("{url:")
					.append("'" + getUrl() + "'}").append(")"); // url
		} else {
			return "";
		}

		return sb.toString();
	}

	/**
	 * Runs before the body, so the base config and any dictionary fields exist before nested tags
	 * add theirs. The dictionary type is checked after the enum name, so when both are set the
	 * dictionary command is the one used.
	 */
	public int doStartTag() throws JspException {
		// 组合基本配置
		baseCfg.put("ds", id);
		baseCfg.put("id", id);

		// -1 marks an unpaged dataset; the auto-load in doEndTag then sends no start or limit,
		// because it requires pageSize above zero.
		if (!isPageAble()) {
			pageSize = -1;
		}

		baseCfg.put("pageSize", pageSize);
		baseCfg.put("remoteSort", remoteSort);
		baseCfg.put("enumName", enumName);
		baseCfg.put("needTotal", needTotal);

		if (enumName != null) {
			setCmd(_ENUM_CLASS);
		}

		if (dictType != null) {
			setCmd("org.lorvalix.next.commons.dict.DictItemQueryCommand");
			setBaseParams("DICT_CODE", dictType);

			if (dictParent != null) {
				setBaseParams("PARENT_CODE", dictParent);
			}

			// The dictionary query returns itemValue and itemCode, and these are exposed as the
			// text and value fields.
			Field field = new Field();
			field.setName("text");
			field.setMapping("itemValue");
			field.setType("string");
			allFields.add(field);

			field = new Field();
			field.setName("value");
			field.setMapping("itemCode");
			field.setType("string");
			allFields.add(field);
		}

		return EVAL_BODY_BUFFERED;
	}

	/**
	 * 添加基础参数
	 * 
	 * @param key
	 *            参数名
	 * @param value
	 *            参数值
	 */
	public void setBaseParams(String key, String value) {
		baseParams.put(key, value);
	}
	
	/**
	 * Derives the session key from the request URI and the dataset id; for example
	 * /app/user/list.jsp with id ds1 becomes app.user.list.jsp.ds1. It returns null without a
	 * request or URI, and callers then skip old-condition handling.
	 */
	private String getOldConditionKey() {
		if (pageContext == null || pageContext.getRequest() == null)
			return null;
		
		String uri = ((HttpServletRequest) pageContext.getRequest()).getRequestURI();
		
		if (uri == null) {
			return null;
		}
		if (uri.startsWith("/")) {
			uri = uri.substring(1).replaceAll("/", ".");
		} else {
			uri = uri.replaceAll("/", ".");
		}
		StringBuffer sb = new StringBuffer();
		
		return sb.append(uri).append(".").append(getId()).toString();
	}
	
	/**
	 * Writes the saved parameters into the page's paramsInSession object. start, limit and
	 * needTotal are always written, sort only when non-empty, and dir when non-null. The control
	 * keys are then removed from the copy, so the loop writes only query conditions and skips null
	 * or empty values. Names and values pass through escapeJS because they go inside double-quoted
	 * script strings.
	 */
	private void setParamsInSession(StringBuilder jsb, ParameterSet oldParams) {
		ParameterSet pset = new ParameterSet();
		pset.putAll(oldParams);
		int pageLimit = oldParams.getPageLimit();
		int pageStart = oldParams.getPageStart();
		String sortField = pset.getSortField();
		String sortDir = pset.getSortDir();
		
		jsb.append(getId()).append(".paramsInSession.start=").append(pageStart).append(";");
		jsb.append(getId()).append(".paramsInSession.limit=").append(pageLimit).append(";");
		
		if (sortField != null && !"".equals(sortField)) {
			jsb.append(getId()).append(".paramsInSession.sort=\"").append(escapeJS(sortField)).append("\";");
		}
		if (sortDir != null) {
			jsb.append(getId()).append(".paramsInSession.dir=\"").append(escapeJS(sortDir)).append("\";");
		}
		jsb.append(getId()).append(".paramsInSession.needTotal=").append(pset.getNeedTotal()).append(";");
		
		pset.remove("start");
		pset.remove("limit");
		pset.remove("method");
		pset.remove("sync");
		pset.remove("needTotal");
		pset.remove("defaultSort");
		pset.remove("sort");
		pset.remove("dir");
		
		Iterator names = pset.keySet().iterator();
		
		while (names.hasNext()) {
			String name = (String)names.next();
			Object value = pset.get(name);
			
			if (value == null || "".equals(value)) {
				continue;
			}
			jsb.append(getId()).append(".paramsInSession[\"").append(escapeJS(name)).append("\"]=\"").append(escapeJS(value)).append("\";");
		}
	}

	/**
	 * Replaces each character that could end a JavaScript string or an HTML script element with a
	 * backslash-u escape of four hex digits. This covers quotes, backslash, the characters < > &
	 * and /, control characters below 0x20, and the line and paragraph separators 0x2028 and
	 * 0x2029. For example < becomes backslash u 003c. A null argument becomes the text null.
	 */
	public static String escapeJS(Object obj) {
		String s = String.valueOf(obj);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>'
					|| c == '&' || c == '/' || c < 0x20 || c == 0x2028 || c == 0x2029) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
	
	/**
	 * Sends the oldConditionKey to the client whenever a key can be built, so later queries can be
	 * stored under it. Paging and conditions are restored only when the session holds a
	 * ParameterSet for that key.
	 */
	private void setQueryParams (StringBuilder jsb) {
		String oldConditionKey = getOldConditionKey();
		
		if (oldConditionKey == null) {
			return;
		}
		jsb.append(getId()).append(".baseParams[\"oldConditionKey\"] = \"").append(escapeJS(oldConditionKey)).append("\";");
		
		if (pageContext == null || pageContext.getSession() == null) {
			return;
		}
		
		ParameterSet oldParams = (ParameterSet)pageContext.getSession().getAttribute(BaseQueryCommand.getSessionKey(oldConditionKey));
		
		if (oldParams == null) {
			return;
		}
		
		// 备份分页赋值
		if (oldParams.getPageLimit() > 0) {
			// Rounds start down to a page boundary: start 25 with limit 10 gives pageIndex 25/10+1
			// = 3 and startCursor (3-1)*10 = 20; the limit check above keeps the division away
			// from zero.
			int pageIndex = oldParams.getPageStart() / oldParams.getPageLimit() + 1;
			int startCursor =  (pageIndex - 1) * oldParams.getPageLimit();
			jsb.append(getId()).append(".oldPageIndex=").append(pageIndex).append(";");
			jsb.append(getId()).append(".oldStartCursor=").append(startCursor).append(";");
		}
		
		// 此处使用被备份的查询条件
		if ("true".equals(pageContext.getRequest().getParameter("useOldCondition"))) {
			// 采用了被备份的查询条件
			this.setParamsInSession(jsb,oldParams);
			jsb.append(getId()).append(".useOldCondition=true;");
		}
	}

	/**
	 * Builds the dataset script and passes it to the enclosing tag, which must be a DataSets
	 * because getParent is cast to it.
	 */
	public int doEndTag() throws JspException {
		try {
			StringBuilder jsb = new StringBuilder();

			// Global datasets become properties of window; others are local var declarations
			// inside the DataSets init function.
			if (isGlobal()) {
				jsb.append("window[").append("'").append(getId()).append("']=");
			} else {
				jsb.append("var ").append(getId()).append("=");
			}
			// Enum datasets get only the base config. The other kinds get proxy, reader, base
			// config and sort info, and only they can restore old conditions.
			if (getEnumName() != null && !"".equals(getEnumName())) {
				jsb.append("new L5.EnumDataset({")
						.append(ConfigUtil.toJavaScript(baseCfg)).append("});");
			} else {
				if (isRemotePage() && !isGroup())
					jsb.append(" new L5.model.Dataset(")
							.append(toJavaScript()).append(");");
				else if (!isRemotePage() && !isGroup())
					jsb.append(" new L5.model.LocalPageDataset(")
							.append(toJavaScript()).append(");");
				else {
					// groupField has to enter baseCfg before toJavaScript serializes it; grouping
					// is chosen whenever isGroup is true, whatever remotePage says.
					baseCfg.put("groupField", getGroupField());
					jsb.append(" new L5.model.GroupingDataset(")
							.append(toJavaScript()).append(");");
				}
				
				if (this.useOldCondition) {
					this.setQueryParams(jsb);
				}
			}
			
			// Written after the constructor statement, because the assignments need the dataset
			// variable to exist.
			if (baseParams != null && !baseParams.isEmpty()) {
				jsb.append(buildBaseParams());
			}

			// Runs the query on the server now and queues its JSON, so the page loads the first
			// page of data without a separate request; the parameters mirror what the client would
			// send.
			if (isAutoLoad()) {
				ParameterSet params = new ParameterSet();
				if (!baseParams.isEmpty()) {
					params.putAll(baseParams);
				}
				if (isPageAble() && pageSize > 0) {
					params.setParameter("start", 0);
					params.setParameter("limit", pageSize);
				}

				if (getEnumName() != null && !"".equals(getEnumName())) {
					params.setParameter("enumName", getEnumName());
				}

				if (sortInfo != null) {
					params.setParameter("sort", sortInfo.get("field"));
					params.setParameter("dir", sortInfo.get("direction"));
				}

				params.setParameter("needTotal", needTotal);

				StringBuilder sb = new StringBuilder();

				HttpServletRequest request = (HttpServletRequest) pageContext
						.getRequest();
				HttpServletResponse response = (HttpServletResponse) pageContext
						.getResponse();
				ServletContext context = pageContext.getServletContext();
				
				// 把旧条件相关标示放入参数
				String oldConditionKey = this.getOldConditionKey();
				
				boolean useOldCondition = false;
				boolean isKeyExist = false;
				
				if (this.useOldCondition && oldConditionKey != null) {
					params.setParameter("oldConditionKey", oldConditionKey);
					// new Boolean(String) is true only for the text true, ignoring case; any other
					// value, or null, gives false.
					useOldCondition = new Boolean(pageContext.getRequest().getParameter("useOldCondition"));
					isKeyExist = (pageContext != null) && (pageContext.getSession() != null) && (pageContext.getSession().getAttribute(BaseQueryCommand.getSessionKey(oldConditionKey)) != null);
				}
				
				// The saved ParameterSet replaces the parameters built above entirely, so the
				// restored query runs with its own start, limit, sort and conditions.
				if (useOldCondition && isKeyExist) {
					params = (ParameterSet)pageContext.getSession().getAttribute(BaseQueryCommand.getSessionKey(oldConditionKey));
					// 备份分页赋值
					if (params.getPageLimit() > 0) {
						// Same page-boundary rounding as in setQueryParams, written to pageInfo
						// here because the data is loaded right away.
						int pageIndex = params.getPageStart() / params.getPageLimit() + 1;
						int startCursor =  (pageIndex - 1) * params.getPageLimit();
						jsb.append(getId()).append(".pageInfo.pageIndex=").append(pageIndex).append(";");
						jsb.append(getId()).append(".pageInfo.startCursor=").append(startCursor).append(";");
					}
				}
				
				// Set after the possible replacement, so defaultSort is present whether fresh or
				// saved parameters are used.
				params.setParameter("defaultSort", ConfigUtil.getDefaultSort());
				String data = CommandUtilsForTaglib.getJsonData(getCmd(),
						getMethod(), params, request, response, context);

				// 初始内部json数据
				if (!"".equals(data)) {
					// An empty result queues nothing. Otherwise, for id ds1, it emits var
					// ds1_jsondata=<data>; followed by
					// L5.DatasetMgr.lookup('ds1').loadData(ds1_jsondata);
					String dataId = getId() + _JSONDATA;
					sb.append(" var ").append(dataId).append("=").append(data)
							.append(";");
					String paraName = getId() + _JSONDATA;
					sb.append("L5.DatasetMgr.lookup(").append("'")
							.append(getId()).append("'").append(")");
					sb.append(".loadData(").append(paraName).append(");");
					((DataSets) this.getParent()).addJsonData(sb.toString());
				}
			}
			((DataSets) this.getParent()).addDataSetJS(jsb.toString());
		} finally {
			// Cleared even when rendering throws, so the fields, params, config and sort of this
			// use do not carry into the next use of the handler; scalar attributes such as cmd and
			// pageSize are not reset here.
			metaConfig.clear();
			baseCfg.clear();
			baseParams.clear();
			allFields.clear();
			sortInfo.clear();
		}
		return EVAL_PAGE;
	}

	/**
	 * Joins proxy, reader, base config and sort info into one object literal; appendJSString
	 * supplies the commas and drops empty pieces, so an unknown proxy type leaves
	 * {reader:...,...}.
	 */
	private String toJavaScript() {
		StringBuilder sb = new StringBuilder("{");

		appendJSString(sb, buildProxyJS());
		appendJSString(sb, buildReaderJS());
		appendJSString(sb, ConfigUtil.toJavaScript(baseCfg));
		appendJSString(sb, buildSortInfoJS());

		sb.append("}");

		return sb.toString();
	}

	private String buildSortInfoJS() {
		StringBuilder sb = new StringBuilder();
		sb.append("sortInfo:");

		sb.append("{").append(ConfigUtil.toJavaScript(sortInfo)).append("}");

		return sb.toString();
	}

	/**
	 * Trims trailing spaces, then appends next unless next is empty or the builder already ends
	 * with a comma. A comma goes first unless the builder ends with the opening brace. So { plus
	 * proxy:x gives {proxy:x, and adding reader:y gives {proxy:x,reader:y. The builder must not be
	 * empty.
	 */
	private StringBuilder appendJSString(StringBuilder sb, String next) {
		// 排除空格
		while (sb.charAt(sb.length() - 1) == ' ') {
			sb.deleteCharAt(sb.length() - 1);
		}
		char comma = sb.charAt(sb.length() - 1);
		if (comma != ',' && !"".equals(next)) {
			if (comma != '{') {
				sb.append(",");
			}
			sb.append(next);
		}
		return sb;
	}

	public boolean isRemotePage() {
		return remotePage;
	}

	public void setRemotePage(boolean remotePage) {
		this.remotePage = remotePage;
	}

	public String getEnumName() {
		return enumName;
	}

	public boolean isPageAble() {
		return pageAble;
	}

	public void setPageAble(boolean pageAble) {
		this.pageAble = pageAble;
	}

	public void setEnumName(String enumName) {
		this.enumName = enumName;
	}

	public String getProxyType() {
		return proxyType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Null becomes an empty string; otherwise the trimmed value is stored back, so later reads
	 * also see it trimmed.
	 */
	public String getCmd() {
		if (cmd == null) {
			return "";
		}
		cmd = cmd.trim();
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getReaderType() {
		return readerType;
	}

	public void setReaderType(String readerType) {
		this.readerType = readerType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setRemoteSort(boolean remoteSort) {
		this.remoteSort = remoteSort;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public boolean isAutoLoad() {
		return autoLoad;
	}

	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}

	public HashSet<Field> getAllFields() {
		return allFields;
	}

	/**
	 * Adds to the current set rather than replacing it, so these fields join any dictionary fields
	 * added in doStartTag.
	 */
	public void addAllFields(HashSet<Field> allFields) {
		this.allFields.addAll(allFields);
	}

	public boolean isGlobal() {
		return global;
	}

	public void setGlobal(boolean global) {
		this.global = global;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getDictType() {
		return dictType;
	}

	public void setDictType(String dictType) {
		this.dictType = dictType;
	}

	public String getDictParent() {
		return dictParent;
	}

	public void setDictParent(String dictParent) {
		this.dictParent = dictParent;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setIsGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public String getGroupField() {
		return groupField;
	}

	public void setGroupField(String groupField) {
		this.groupField = groupField;
	}
}
