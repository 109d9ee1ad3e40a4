/*
 * Builds a menu tree from the flat rows of a SQL query over the menu tables, filtered to TYPE_ID
 * '01' and ordered by SEQ. getMenu first looks in cacheMenuMap under "01". On a miss it fetches
 * rows through SysMenusByTypeId and hands them to process. process indexes the rows by menuId,
 * creates each node through instance (missing ancestors first), attaches each node to its parent
 * through relation, and returns the node whose parentId is "-1". cloneMenu deep-copies a finished
 * tree.
 */
package org.lorvalix.bsp5.menu;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp5.menu.model.IMenuManager;
import org.lorvalix.bsp5.menu.model.Menu;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.lorvalix.persistent.jdbc.object.MappingSqlQuery;
import org.lorvalix.persistent.util.InitializingBean;

public class DBMenuManagerSupport implements IMenuManager,InitializingBean {
	private static Log log = LogFactory.getLog(DBMenuManagerSupport.class);

	public static int leafMenuNum = 0;

	/**
	 * 实例化节点
	 * @param id
	 * @param menus
	 * @param src
	 */
	private void instance(String id, Map menus, Map src) {
		// 检查是否已经存在
		if (menus.containsKey(id)) {
			// 已经存在
			return;
		}
		/*
		 * 查询指定的节点信息
		 */
		if (!src.containsKey(id)) {
			// A parentId that names a row which does not exist ends here. That parent is never
			// created, and the child is later left unattached.
			return;
		}
		Map di = (Map) src.get(id);
		/*
		 * 检查父节点是否存在
		 */
		String parentId = (String) di.get("parentId");
		// Ancestors are created before the node itself; a null or empty parentId means there is
		// nothing to create first.
		if (parentId != null && !parentId.equals("")) {
			if (!menus.containsKey(parentId)) {
				// 递归处理
				instance(parentId, menus, src);
			}
		}
		/*
		 * 实例化节点
		 */
		String type = (String) di.get("type");
		String value = (String) di.get("value");
		String functionId = (String) di.get("functionId");
		String title = (String) di.get("title");
		String text = (String) di.get("text");
		String options = (String) di.get("options");
		String target = (String) di.get("target");
		String appId = (String) di.get("appId");

		String prefix = "";

		Menu menu = new Menu();
		menu.setId(String.valueOf(id));
		/*
		 * 根据不同的菜单类型进行转换
		 */
		int iType = 0;
		// A null or blank type stays 0 and is treated as a url. A non-numeric type becomes -1,
		// logs an error and then falls to the default branch, which leaves url null.
		if (type != null && !"".equals(type.trim())) {
			try {
				iType = Integer.parseInt(type.trim());
			} catch (Exception e) {
				iType = -1;
				log.error("invaild menu type[" + type + "]", e);
			}
		}
		// url类型为1及未知类型时不设置链接
		String url = null;
		// Example: type "2" with value "W1" gives "mofexecquery.cmd?window_name=W1&clear=true";
		// type 1 and unknown types give no url.
		switch (iType) {
		case 0: {
			// url类型
			url = value;
			break;
		}
		case 1: {
			// url换行类型
			break;
		}
		case 2: {
			// sql
			url = "mofexecquery.cmd?window_name=" + value + "&clear=true";
			break;
		}
		case 3: {
			// report
			url = value;
			break;
		}
		default:{
			log.warn("invalid menu type["+menu.getId()+":"+iType+"]");
		}
		}
		if (url != null && !url.trim().equals("")) {
			// The function id joins an existing query string with "&" or starts one with "?". For
			// example, "a.jsp" with functionId "F9" becomes "a.jsp?sysFunctionId=F9", while a type
			// 2 url gets "&sysFunctionId=F9" after "clear=true".
			if (functionId != null && !functionId.trim().equals("")) {
				if (url.indexOf("?") != -1) {
					url += ("&sysFunctionId=" + functionId);
				} else {
					url += ("?sysFunctionId=" + functionId);
				}
			}
			url = prefix + url;
			menu.setUrl(url);
		}
		menu.setTitle(title);
		menu.setText(text);
		menu.setOther5(functionId);
		if (target != null && !target.trim().equals("")) {
			// 设置目标
			menu.setTarget(target);
		} else {
			// 默认主窗口
			menu.setTarget("main");
		}
		if (url != null && !url.trim().equals("")) {
			menu.setLink(url);
		} else {
			menu.setLink("content.jsp");
		}

		/*
		 * 设置选项
		 */
		if (options != null) {
			// Options are "key:value" pairs separated by ";" and split at the first colon only, so
			// "x:a:b" gives key x and value "a:b". A pair with no colon, or with an empty key,
			// discards every option added so far and stops, so "a:1;b" leaves none.
			StringTokenizer tokenizer = new StringTokenizer(options, ";");
			while (tokenizer.hasMoreTokens()) {
				String optionItem = tokenizer.nextToken();
				int separatorIndex = optionItem.indexOf(":");
				if (separatorIndex <= 0) {
					menu.clearOptions();
					log.error("invalid menu options[" + menu.getId() + ":"
							+ options + "]");
					break;
				}
				String key = optionItem.substring(0, separatorIndex);
				String optionValue = optionItem.substring(separatorIndex + 1);
				menu.addOption(key, optionValue);
			}
		}

		/*
		 * 存储该节点
		 */
		menus.put(id, menu);
	}

	/**
	 * 设置两节点间的关系
	 * @param id
	 * @param parentId
	 * @param menus
	 */
	private void relation(String id, String parentId, Map menus) {
		Menu child = (Menu) menus.get(id);
		Menu parent = (Menu) menus.get(parentId);
		// Nodes whose parentId is null, "-1" or not among the rows get no parent and are not
		// attached. process calls this in row order, so children end up in SEQ order.
		if (parent != null) {
			parent.addChildren(child);
		}
	}

	/**
	 * 处理表数据
	 * @param datas
	 * @return
	 */
	private Menu process(List datas) {
		Menu root = null;
		Map result = new HashMap();
		Map src = new HashMap();

		/*
		 * 创建原数据集合
		 */
		for (int i = 0; i < datas.size(); i++) {
			Map di = (Map) datas.get(i);
			// Rows are indexed by menuId; a later row with the same menuId replaces the earlier
			// one here.
			src.put(di.get("menuId"), di);
		}

		/*
		 * 实例化节点
		 */
		for (int i = 0; i < datas.size(); i++) {
			Map di = (Map) datas.get(i);
			// instance returns at once for ids already in result, so a node created earlier as an
			// ancestor is not created again.
			instance((String) di.get("menuId"), result, src);
		}

		/*
		 * 建立关系
		 */
		for (int i = 0; i < datas.size(); i++) {
			Map di = (Map) datas.get(i);
			String id = (String) di.get("menuId");
			String parentId = (String) di.get("parentId");

			relation(id, parentId, result);
		}

		/*
		 * 查找根节点，-1为根节点
		 */
		List keys = new ArrayList(src.keySet());
		for (int i = 0; i < keys.size(); i++) {
			String childId = (String) keys.get(i);
			Map childInfo = (Map) src.get(childId);
			String parentId = (String) childInfo.get("parentId");
			if (parentId != null && parentId.equals("-1")) {
				root = (Menu) result.get(childId);
				break;
			}
		}

		return root;
	}

	/**
	 * Builds a separate tree. Each listed property is copied into a new Menu, options are added
	 * entry by entry, and each child is cloned recursively and attached in the same order.
	 */
	public Menu cloneMenu(Menu source) {
		Menu menu = new Menu();
		menu.setArrow(source.getArrow());
		menu.setBackgroundColor(source.getBackgroundColor());
		menu.setBackgroundImage(source.getBackgroundImage());
		menu.setBorderColor(source.getBorderColor());
		menu.setDisplay(source.isDisplay());
		menu.setEnabled(source.isEnabled());
		menu.setIcon(source.getIcon());
		menu.setId(source.getId());
		menu.setKey(source.getKey());
		menu.setLink(source.getLink());
		menu.setNoBorderColor(source.isNoBorderColor());
		menu.setOverColor(source.getOverColor());
		menu.setRadioGroup(source.getRadioGroup());
		menu.setSelected(source.isSelected());
		menu.setStyle(source.getStyle());
		menu.setTarget(source.getTarget());
		menu.setText(source.getText());
		menu.setTextOverColor(source.getTextOverColor());
		menu.setTitle(source.getTitle());
		menu.setType(source.getType());
		menu.setUrl(source.getUrl());
		menu.setWidth(source.getWidth());

		menu.setOther1(source.getOther1());
		menu.setOther2(source.getOther2());
		menu.setOther3(source.getOther3());
		menu.setOther4(source.getOther4());
		menu.setOther5(source.getOther5());
		Map options = source.getOptions();
		if (options != null) {
			if (!options.isEmpty()) {
				Iterator iter = options.keySet().iterator();
				while (iter.hasNext()) {
					String k = (String) iter.next();
					String v = (String) options.get(k);
					menu.addOption(k, v);
				}
			}
		}
		List children = source.getChildren();
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				Menu child = (Menu) children.get(i);
				Menu clonedChild = cloneMenu(child);
				menu.addChildren(clonedChild);
			}
		}

		return menu;
	}

	public synchronized Menu getMenu() {
		Menu menu = null;
		// 查询01的所有菜单
		String typeId = "01";
		// A tree stored under "01" in cacheMenuMap is returned as is. This method does not store
		// what it builds, so unless a tree is placed through setCacheMenuMap, each call queries
		// the database and rebuilds the tree.
		menu = (Menu) this.cacheMenuMap.get(typeId);
		if (menu == null) {
			List datas = getMenusByTypeId(typeId);
			menu = process(datas);
		}
		return menu;
	}

	/*
	 * 批量查询
	 */
	public List getMenusByTypeId(String typeId) {
		return new SysMenusByTypeId(DataSourceFactory.defaultFactory
				.getDataSource("dataSource")).execute();
	}

	public synchronized Menu getMenu(String appId) {
		// Always returns null here; DBMenuManagerWrapper overrides it.
		return null;
	}

	/**
	 * 空方法，可由子类实现。
	 */
	public void afterPropertiesSet() throws Exception {
	}

	/**
	 * sql查询语句
	 */
	static String menusql = "SELECT MENU_SYS_ID,PARENT_ID,MENU_ALIAS,SEQ,TYPE,FUNCTION_ID,TARGET,OPTIONS,TITLE,VALUE,APP_ID "
			+ "FROM pub_menu_sys,pub_menu_sysitem WHERE pub_menu_sys.MENU_ID=pub_menu_sysitem.MENU_ID AND TYPE_ID='01' "
			+ "ORDER BY SEQ";

	/**
	 * 查询所有菜单，映射为Map对象。
	 */
	protected static class SysMenusByTypeId extends MappingSqlQuery {
		/**
		 * 构造所有菜单查询对象。
		 * @param dataSource 数据来源。
		 */
		protected SysMenusByTypeId(DataSource dataSource) {
			super(dataSource, menusql);
		}

		/**
		 * 将一行数据映射为Map。
		 */
		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			Map m = new HashMap();
			// These are the keys that instance and process read back; MENU_SYS_ID becomes the node
			// id and PARENT_ID links the node to its parent.
			m.put("menuId", rs.getString("MENU_SYS_ID"));
			m.put("parentId", rs.getString("PARENT_ID"));
			m.put("text", rs.getString("MENU_ALIAS"));
			m.put("type", rs.getString("TYPE"));
			// SEQ is read with getInt, so a SQL NULL becomes "0".
			m.put("seq", Integer.toString(rs.getInt("SEQ")));
			m.put("functionId", rs.getString("FUNCTION_ID"));
			m.put("target", rs.getString("TARGET"));
			m.put("options", rs.getString("OPTIONS"));
			m.put("title", rs.getString("TITLE"));
			m.put("value", rs.getString("VALUE"));
			m.put("appId", rs.getString("APP_ID"));
			return m;
		}
	}

	public Map getCacheMenuMap() {
		return cacheMenuMap;
	}

	public void setCacheMenuMap(Map cacheMenuMap) {
		this.cacheMenuMap = cacheMenuMap;
	}

	/**
	 * Holds finished trees keyed by menu type id, which getMenu reads under "01"; the setter
	 * replaces the whole map.
	 */
	private Map cacheMenuMap = new HashMap();
}
