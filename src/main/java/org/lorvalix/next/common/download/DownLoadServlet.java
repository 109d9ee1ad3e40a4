/*
 * Streams a Blob stored in a database row to the client as a file attachment. The request names
 * the table, the Blob column, the key column and the key value. Each name is checked against the
 * IDENTIFIER pattern before it is concatenated into a select statement, while the key value is
 * bound as a parameter. The file bytes and the file name come from wrapping the Blob in
 * StreamLoadFile. When shrink=true, images larger than 60 pixels in either dimension are rescaled
 * to a 60x60 JPEG. GET requests are handled the same way as POST.
 */
package org.lorvalix.next.common.download;


import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.common.Messages;
import org.lorvalix.next.dao.StreamLoadFile;
import org.lorvalix.next.web.utils.Base64;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

public class DownLoadServlet extends HttpServlet {

	private static final long serialVersionUID = -5701688378906245640L;
	private static final String TABLE = "table";
	private static final String COLUMN = "column";
	private static final String PKNAME = "pk";
	private static final String SHRINK = "shrink";
	/**
	 * The pattern accepts a letter or underscore followed by letters, digits, underscore, $ or #,
	 * with optional dot-separated parts. For example, "files.doc_blob" matches, while "a b" and
	 * "1col" do not.
	 */
	private static final Pattern IDENTIFIER = Pattern
			.compile("[\\p{L}_][\\p{L}\\p{N}_$#]*(\\.[\\p{L}_][\\p{L}\\p{N}_$#]*)*");
	final static Log log = LogFactory.getLog(DownLoadServlet.class);

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doPost(req, resp);
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// The character encoding must be set before any parameter is read; otherwise it no longer
		// affects how parameters are decoded.
		req.setCharacterEncoding("UTF-8");
		this.downLoad(req, resp);
	}

	private void downLoad(final HttpServletRequest req,
			final HttpServletResponse resp) throws ServletException {

		String table = req.getParameter(TABLE);
		String column = req.getParameter(COLUMN);
		String pk = req.getParameter(PKNAME);
		String fileName = req.getParameter("filename");
		String dataSourceStr = req.getParameter("dataSource");
		// A blank or missing dataSource parameter falls back to the data source named
		// "dataSource".
		if(dataSourceStr == null || dataSourceStr.trim().equals("")){
			dataSourceStr = "dataSource";
		}
		String value = req.getParameter("pValue");
		String shrink = req.getParameter(SHRINK);

		if (table == null || column == null) {
			throw new ServletException(Messages.getLocaleBundle().getLocaleMsg(
					"FRAMEWORK.COMMON.009", "table and column's name can't be null."));
		}
		// A missing pk also fails here, because isIdentifier rejects null. This case gets the
		// generic message instead of the localized one used for table and column.
		if (!isIdentifier(table) || !isIdentifier(column) || !isIdentifier(pk)
				|| (fileName != null && !isIdentifier(fileName))) {
			throw new ServletException("invalid table, column or key name.");
		}
		Connection con = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			DataSource dataSource = DataSourceFactory.defaultFactory
					.getDataSource(dataSourceStr);
			con = dataSource.getConnection();

			// For table=t, column=c and pk=id, this builds "select c from t where id=?". If
			// filename is given, it is appended as a second selected column.
			String sql = "select " + column
					+ (fileName != null ? "," + fileName : "") + " from "
					+ table + " where " + pk + "=?";
			statement = con.prepareStatement(sql);
			statement.setString(1, value);
			result = statement.executeQuery();
			// Only the first matching row is used. If no row matches, the response body is left
			// empty and no error is raised.
			if (result.next()) {
				Object fileData = null;
				fileData = result.getObject(column);
				// 只处理以Blob存储的文件内容
				if (!(fileData instanceof Blob)) {
					return;
				}
				fileData = new StreamLoadFile((Blob) fileData);
				byte[] bydata = ((StreamLoadFile) fileData).getFileData();
				if (bydata != null) {
					String fName = ((StreamLoadFile) fileData).getFileName();
					// The name's GBK bytes are reinterpreted one byte per character as ISO-8859-1.
					// This way the header carries the raw GBK bytes unchanged.
					String downLoadName = new String(fName.getBytes("gbk"), "iso8859-1");
					// reset clears any buffered output and headers, so the attachment headers set
					// next are the only ones sent.
					resp.reset();
					resp.setContentType("application/octet-stream");
					resp.setHeader("Content-Disposition", "attachment;filename=" + downLoadName);

					try {
						OutputStream out = new BufferedOutputStream(resp.getOutputStream());
						// The file content occupies len bytes starting at stIdx inside bydata.
						// Every write below uses only that slice, not the whole array.
						int stIdx = ((StreamLoadFile) fileData).getStIdx();
						int len = ((StreamLoadFile) fileData).getFileSize();
						if ("true".equals(shrink)) {
							InputStream istream = new ByteArrayInputStream(bydata, stIdx, len);
							BufferedImage orgImg = ImageIO.read(istream);
							// An image smaller than 60 pixels in both width and height is sent as
							// its original bytes. Anything larger, such as 200x40, is scaled to
							// exactly 60x60, so its aspect ratio is not kept.
							if (orgImg.getWidth() < 60 && orgImg.getHeight() < 60) {
								out.write(bydata, stIdx, len);
							}
							else {
								Image skImg = orgImg.getScaledInstance(60, 60, Image.SCALE_SMOOTH);
								// The image is drawn onto an RGB buffer before being written as
								// JPEG, so the output carries no alpha channel.
								BufferedImage tag = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
								tag.getGraphics().drawImage(skImg, 0, 0, 60, 60, null);
								ImageIO.write(tag, "jpeg", out);
							}
							istream.close();
						}
						else {
							out.write(bydata, stIdx, len);	
						}
						out.flush();
						out.close();
					} catch (Exception e) {
						log.error(e);
					}
				}
			}
		} catch (Exception e) {
			// Failures are only logged. The client gets whatever was written up to that point, not
			// an error status.
			log.error(e);
		} finally {
			// Each resource is closed in its own try block, so a failure closing the result set or
			// statement does not stop the connection from being closed.
			try {
				if (result != null)
					result.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (statement != null)
					statement.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (con != null)
					con.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private static boolean isIdentifier(String name) {
		return name != null && IDENTIFIER.matcher(name).matches();
	}

/**
 * 文件名编码方法
 */
private String encode(HttpServletRequest request,String fileName)throws UnsupportedEncodingException {
	// Picks the file-name format by User-Agent. Agents containing MSIE get a URL-encoded UTF-8
	// name. Other agents containing Mozilla get a Base64 UTF-8 encoded word of the form
	// =?UTF-8?B?...?=. Any other agent, or a missing header, gets the name unchanged.
	String agent = request.getHeader("USER-AGENT");
	// The MSIE check must come first, because MSIE agent strings also contain "Mozilla" and would
	// otherwise take the Base64 branch.
	if ((null != agent) && (-1 != agent.indexOf("MSIE")))   
	{
		return URLEncoder.encode(fileName, "UTF-8");
	}   
	else if ((null != agent) && (-1 != agent.indexOf("Mozilla")))   
	{
		return "=?UTF-8?B?" + (new String(Base64.encode(fileName.getBytes("UTF-8")))) + "?=";
	} 
	else
	{   
		return fileName;
	}   
}
}
