/*
 * Supplies system and per-user preference trees backed by .prefs property files in the web
 * application's settings directory. The constructor resolves the directory's real path and loads
 * root.prefs into a root node. It then creates one child of the root for each other .prefs file,
 * named after the file without its extension. Each child is bound to its own file and synced. User
 * preferences are reached through the root's users node, one child per user id. Any failure while
 * loading is logged, not thrown, so fields not yet assigned stay null.
 */
package org.lorvalix.next.commons.prefs;

import java.io.File;
import java.io.FilenameFilter;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.common.Messages;
import org.lorvalix.next.utils.FileUtil;

/**
 * 首选项实现类
 * 配置放在settings目录下面
 */
public class PreferencesServicePropsImpl extends PreferencesService {

	private Log logger = LogFactory.getLog(this.getClass());
    public static final String PATH = "/WEB-INF/settings";
    public static final String EXTENSION = ".prefs";
	private PropertiesPreference systemRoot;
	private Preferences userRoot;

    /**
     * 构造函数自动扫描WEB-INF/settings目录下所有的文件
     *
     * @param app
     */
    public PreferencesServicePropsImpl(ServletContext app) {
        try {
            String path = FileUtil.getRealPath(app, PATH);
            this.systemRoot = new PropertiesPreference(null, "root");
            // The root node owns root.prefs itself; sync must follow setLocaltion so the file is
            // actually read.
            systemRoot.setLocaltion(path + "/" + "root" + EXTENSION);
            systemRoot.sync();
            File dir = new File(path);
            // If list returns null, the loop throws and control lands in the catch, leaving
            // userRoot unassigned.
            String[] nameList = dir.list(fileter);
            for (int i = 0; i < nameList.length; i++) {
                // The filter only accepts names ending in .prefs, so a dot is always present. For
                // example, mail.prefs gives the node name mail.
                int index = nameList[i].lastIndexOf(".");
                String name = nameList[i].substring(0, index);

                PropertiesPreference tmp = new PropertiesPreference(systemRoot, name);
                tmp.setLocaltion(path + "/" + nameList[i]);
                tmp.sync();
            }
            userRoot = this.systemRoot.node("/users/");
        } catch (Exception e) {
        	logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.COMMON.008","Load Error"),e);
        }
    }

    /**
     * 文件过滤器.
     */
    private static FilenameFilter fileter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
            // root.prefs is excluded because it is already loaded as the root node.
            if (name.equals("root" + EXTENSION))
                return false;
            if (name.endsWith(EXTENSION))
                return true;
            return false;
        }
    };

    /**
     * 返回系统配置根节点.
     *
     * @return
     */
    public Preferences getSystemPreferences() {
        return this.systemRoot;
    }

    /**
     * 返回用户级配置节点.
     *
     * @param userID
     * @return
     * @see PreferencesService#getUserPreferences(java.lang.String)
     */
    public Preferences getUserPreferences(String userID) {
        return this.userRoot.node(userID + "/");

    }
}
