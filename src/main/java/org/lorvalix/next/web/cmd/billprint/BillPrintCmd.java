/*
 * Saves and reloads, per print template, where the user has moved print elements, as a properties
 * file beside the template. savePosition writes the "positions" map, and loadPosition returns it
 * under "positions". Both go through resolvePositionFile, which maps a template path to its .pos
 * file inside the web root.
 */
package org.lorvalix.next.web.cmd.billprint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.mvc.Messages;
import org.lorvalix.next.utils.FileUtil;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

public class BillPrintCmd extends BaseAjaxCommand {

  private Log logger = LogFactory.getLog(this.getClass());

  /*
   * 保存用户调整打印元素位置 
   */
  public void savePosition() {
    // Properties.store accepts only String keys and values. Any other entry causes a
    // ClassCastException, which is caught and logged below.
    Map pos = (Map) getParameter("positions");
    String template = (String)getParameter("template");

    File file = resolvePositionFile(template);
    // A template that does not resolve to a .pos file under the root is only logged; nothing is
    // written and the caller gets no error.
    if (file == null) {
      logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.081", "save position error"));
      return;
    }
    Properties props = new Properties();
    props.putAll(pos);
    OutputStream output = null;
    try {
      // FileOutputStream truncates the file, so each save replaces all earlier positions rather
      // than merging with them.
      output = new FileOutputStream(file);
      props.store(output, "Position(Top And Left) Of Print Element ");
    } catch (Exception e) {
      logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.081", "save position error"), e);
    } finally {
      if (output != null) {
        try {
          output.close();
        } catch (IOException e) {
          logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.082", "close input"), e);
        }
      }
    }
  }

  /*
   * 加载之前调整的打印元素位置 
   */
  public void loadPosition() {
    String template = (String)getParameter("template");
    Properties props = new Properties();
    File file = resolvePositionFile(template);
    InputStream input = null;
    // When no position file exists yet, an empty Properties is returned, so the client falls back
    // to the template's own layout.
    if (file != null && file.exists()) { // 如果指定打印模板的打印元素位置文件存在
      try {
        input = new FileInputStream(file);
        props.load(input);
      } catch (Exception e) {
        logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.083", "load position error"), e);
      } finally {
        if (input != null) {
          try {
            input.close();
          } catch (IOException e) {
            logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.084", "close input"), e);
          }
        }
      }
    }
    setReturn("positions", props);
  }

  /**
   * Swaps ".jsp" for ".pos" in the real path, so "/print/bill.jsp" maps to
   * "<root>/print/bill.pos". Both paths are canonicalized, and only a file under the root whose
   * name ends in ".pos" is returned. The trailing separator stops a sibling directory whose name
   * merely begins with the root's name from matching. A template without ".jsp", or an
   * IOException, yields null.
   */
  private File resolvePositionFile(String template) {
    String fullpath = FileUtil.getRealPath(getServletContext(), template).replace(".jsp", ".pos");
    try {
      String basePath = new File(FileUtil.getRealPath(getServletContext(), "/")).getCanonicalPath();
      if (!basePath.endsWith(File.separator)) {
        basePath = basePath + File.separator;
      }
      File file = new File(fullpath).getCanonicalFile();
      if (file.getPath().startsWith(basePath) && file.getName().endsWith(".pos")) {
        return file;
      }
    } catch (IOException e) {
      return null;
    }
    return null;
  }
}
