/*
 * Loads composite descriptors from disk at startup: init resolves the web application's
 * WEB-INF/scaconf folder, loadDefinitions walks it recursively, and each .composite file goes to
 * the shared XmlDescriptorParserImpl. A file that fails to load is logged and skipped, so the rest
 * still load. The stream variants parse one descriptor supplied by the caller, and
 * reloadDefinition marks that parse as a reload.
 */
package org.lorvalix.sca.assembly.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.sca.Messages;
import org.lorvalix.next.utils.FileUtil;
import org.lorvalix.sca.impl.AbstractComponentFactory;

public class XmlComponentFactory extends AbstractComponentFactory {
	private static Log log = LogFactory.getLog(XmlComponentFactory.class);
	/** xml文件分析器 */
	private XmlDescriptorParserImpl xdp = new XmlDescriptorParserImpl();
	/** 文件分隔符 */
	public final static String FILE_SEPARATOR = System.getProperty("file.separator");
	/** 目录 */
	private String dir = "WEB-INF/scaconf";

	/**
	 * 
	 * @Title: init
	 * @Description:初始化
	 * @param sc
	 */
	public void init(ServletContext sc) {

		String prefix = FileUtil.getRealPath(sc, "/");

		// Trims one trailing separator so the join does not double it, e.g. "/srv/app/" becomes
		// "/srv/app" and then "/srv/app/WEB-INF/scaconf/" where the separator is "/".
		if (prefix.endsWith("/") || prefix.endsWith("\\"))
			prefix = prefix.substring(0, prefix.length() - 1);
		prefix = prefix + FILE_SEPARATOR + dir + FILE_SEPARATOR;

		loadDefinitions(prefix);
	}

	@Override
	public void refreshComponent(String id) {
		// Refreshing a single component is not supported; every call throws.
		throw new RuntimeException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.005", "no impl"));
	}

	/**
	 * 
	 * @Title: loadDefinitions
	 * @Description:依据指定路径加载
	 * @param dir
	 */
	public void loadDefinitions(String dir) {
		File root = new File(dir);
		loadDefinitionsInternel(root);
	}

	private void loadDefinitionsInternel(File file) {
		if (file.exists()) {
			File[] sub = file.listFiles();

			for (int i = 0; i < sub.length; i++) {
				if (sub[i].isFile() && sub[i].getName().endsWith(".composite")) {
					try {
						log.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.001", "load composite start:")
								+ sub[i].getAbsolutePath());
						// try-with-resources closes the file even when parsing throws; the
						// returned Composite is not kept here.
						try (InputStream in = new FileInputStream(sub[i])) {
							xdp.parseDescriptor(in);
						}
						log.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.002", "load composite end:")
								+ sub[i].getAbsolutePath());
					} catch (Throwable e) {
						// Any failure, Errors included, is logged with the file path, and the loop
						// moves on to the next entry.
						log.error(
								Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.003", "{0}配置文件加载失败。",
										new Object[] { sub[i].getPath() }), e);
					}
				} else if (sub[i].isDirectory()) {
					// Subdirectories are descended depth-first, so composites at any depth are
					// loaded.
					loadDefinitionsInternel(sub[i]);
				}
			}
		} else {
			log.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.004", "{0}配置路径不存在。",
					new Object[] { file.getPath() }));
		}
	}

	public void reloadDefinition(InputStream in) {

		// The flag is set only around this parse and is reset in a finally block, even if
		// parsing throws.
		reloadFlag.set(true);
		try {
			xdp.parseDescriptor(in);
		} finally {
			reloadFlag.set(false);
		}
	}

	public void loadDefinition(InputStream in) {
		// The caller owns the stream and must close it.
		xdp.parseDescriptor(in);
	}

}
