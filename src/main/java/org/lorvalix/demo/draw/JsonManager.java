/*
 * Servlet that stores and serves per-id text in the json and pros CLOB columns of DRAW_DEMO. The
 * method request parameter picks save, update, getJson, deleteJson or query. Each operation opens
 * its own connection from DataSourceFactory.defaultFactory and closes it in a finally block.
 * Replies are hand-written object literals such as {success:true} or {msg:'...'}, while getJson
 * writes the stored text itself. Nothing is shared between requests except the logger.
 */
package org.lorvalix.demo.draw;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.model.DataSetTag;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

public class JsonManager extends HttpServlet {

	private static final long serialVersionUID = 8659806172533682394L;
	static final Log log = LogFactory.getLog(JsonManager.class);

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// GET and POST take the same path, so every operation can be reached with either.
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// The checks are separate ifs, but the names differ, so at most one operation runs. A
		// missing or unknown method writes nothing.
		String method = request.getParameter("method");
		// Set before any branch calls getWriter, so that the writer uses UTF-8.
		response.setCharacterEncoding("UTF-8");
		try {
			if ("save".equals(method)) {
				save(request, response);
			}
			if ("update".equals(method)) {
				update(request, response);
			}
			if ("getJson".equals(method)) {
				getJson(request, response);
			}
			if ("deleteJson".equals(method)) {
				deleteJson(request, response);
			}
			if ("query".equals(method)) {
				query(request, response);
			}
		} catch (SQLException e) {
			// SQLExceptions thrown outside an operation's own catch blocks, such as from
			// getConnection or close, are only logged and are not sent to the client.
			log.error(e);
		}
	}

	private void query(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, SQLException {
		Connection conn = DataSourceFactory.defaultFactory.getDataSource()
				.getConnection();
		Statement state = null;
		ResultSet rs;
		try {
			PrintWriter wt = response.getWriter();
			wt.write("{ids:[");
			String sql = "select id from DRAW_DEMO";
			state = conn.createStatement();
			rs = state.executeQuery(sql);
			// The output is built by hand. The first row is written without a comma, and each
			// later row gets a leading comma, so two rows a and b give {ids:[{id:'a'},{id:'b'}]}
			// and no rows give {ids:[]}.
			if (rs.next()) {
				wt.write("{");
				wt.write("id:'");
				wt.write(DataSetTag.escapeJS(rs.getString(1)));
				wt.write("'}");
			}
			while (rs.next()) {
				wt.write(",{");
				wt.write("id:'");
				wt.write(DataSetTag.escapeJS(rs.getString(1)));
				wt.write("'}");
			}
			wt.write("]}");
			wt.flush();
			rs.close();
		} catch (IOException e) {
			throw new ServletException(e);
		} catch (SQLException e) {
			throw new ServletException(e);
		} finally {
			if (state != null)
				state.close();
			conn.close();
		}
	}

	private void save(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, SQLException {
		PrintWriter pw = null;
		PreparedStatement ps = null;
		PreparedStatement sta = null;
		String id = request.getParameter("id");
		String json = request.getParameter("json");
		String pros = request.getParameter("pros");
		Connection conn = DataSourceFactory.defaultFactory.getDataSource()
				.getConnection();
		try {
			pw = response.getWriter();
			// Auto-commit is off so that the insert, the row lock and the CLOB update commit
			// together.
			conn.setAutoCommit(false);
			// The row is first inserted with empty CLOBs from createClob.
			ps = conn.prepareStatement("insert into DRAW_DEMO values(?,?,?)");
			ps.setString(1, id);
			ps.setClob(2, conn.createClob());
			ps.setClob(3, conn.createClob());
			ps.execute();
			// 锁定刚插入的数据行，向其大字段写入内容
			String sql = "select json,pros from DRAW_DEMO where id=? for update";
			sta = conn.prepareStatement(sql);
			sta.setString(1, id);
			ResultSet rs = sta.executeQuery();
			// If the locked row is not found, nothing is updated, yet the transaction still
			// commits with both CLOBs left empty.
			if (rs.next()) {
				Clob clob = conn.createClob();
				clob.setString(1L, json);
				Clob clob1 = conn.createClob();
				clob1.setString(1L, pros);
				ps = conn.prepareStatement("update DRAW_DEMO set json=?,pros=? where id=?");
				ps.setClob(1, clob);
				ps.setClob(2, clob1);
				ps.setString(3, id);
				ps.executeUpdate();
			}
			conn.commit();
			rs.close();
		} catch (IOException e) {
			conn.rollback();
			throw new ServletException(e);
		} catch (SQLException e) {
			// SQLState 23000, an integrity constraint violation such as an existing id, is
			// answered with a message instead of an exception. The early return also skips the
			// success reply below.
			if ("23000".equals(e.getSQLState())) {
				pw.write("{msg:'唯一标识已经存在!'}");
				pw.flush();
				return;
			}
			conn.rollback();
			throw new ServletException(e);
		} finally {
			if (sta != null)
				sta.close();
			if (ps != null)
				ps.close();
			conn.close();
		}
		pw.write("{success:true}");

	}

	private void update(HttpServletRequest request, HttpServletResponse response)
			throws SQLException, ServletException {
		PrintWriter pw = null;
		PreparedStatement ps = null;
		Statement sta = null;
		String id = request.getParameter("id");
		String json = request.getParameter("json");
		String pros = request.getParameter("pros");
		Connection conn = DataSourceFactory.defaultFactory.getDataSource()
				.getConnection();
		try {
			pw = response.getWriter();
			conn.setAutoCommit(false);

			sta = conn.createStatement();
			ps = conn.prepareStatement("update DRAW_DEMO set json=?,pros=? where id=?");
			// json and pros must both be present. A null value makes the StringReader constructor
			// throw NullPointerException, which is not caught here.
			StringReader jsonRead = new StringReader(json), prosRead = new StringReader(
					pros);
			ps.setCharacterStream(1, jsonRead, json.length());
			ps.setCharacterStream(2, prosRead, pros.length());
			ps.setString(3, id);
			// An id with no matching row updates nothing and still reports success.
			ps.executeUpdate();
			conn.commit();
			jsonRead.close();
			prosRead.close();
		} catch (IOException e) {
			conn.rollback();
			throw new ServletException(e);
		} catch (SQLException e) {
			// Any database failure is rolled back and reported as a message, not rethrown. The
			// return skips the success reply.
			conn.rollback();
			pw.write("{msg:'保存数据失败!'}");
			pw.flush();
			return;
		} finally {
			if (sta != null)
				sta.close();
			if (ps != null)
				ps.close();
			conn.close();
		}
		pw.write("{success:true}");

	}

	private void getJson(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, SQLException {
		String id = request.getParameter("id");
		PrintWriter sos = null;
		PreparedStatement sta = null;
		Connection conn = DataSourceFactory.defaultFactory.getDataSource()
				.getConnection();
		try {
			sos = response.getWriter();

			String sql = "select json,pros from DRAW_DEMO where id=?";
			sta = conn.prepareStatement(sql);
			sta.setString(1, id);
			ResultSet rs = sta.executeQuery();
			// With no matching id nothing is written, so the client gets an empty body.
			if (rs.next()) {
				Clob clob = rs.getClob("json");
				Reader rq = clob.getCharacterStream();
				Clob clob1 = rs.getClob("pros");
				Reader rq1 = clob1.getCharacterStream();
				int count = 0;
				// Text is copied one char at a time, json first and pros straight after with no
				// separator. Stored {a:1} and {b:2} arrive as {a:1}{b:2}.
				while ((count = rq.read()) != -1) {
					sos.write(count);
				}
				while ((count = rq1.read()) != -1) {
					sos.write(count);
				}
				rq.close();
				clob.free();
				rq1.close();
				clob1.free();
			}
			sos.flush();
			rs.close();
		} catch (IOException e) {
			throw new ServletException(e);
		} catch (SQLException e) {
			throw new ServletException(e);
		} finally {
			if (sta != null)
				sta.close();
			conn.close();
		}
	}

	private void deleteJson(HttpServletRequest request, HttpServletResponse response)
			throws SQLException, ServletException {
		String id = request.getParameter("id");
		PreparedStatement state = null;
		Connection conn = DataSourceFactory.defaultFactory.getDataSource()
				.getConnection();
		try {
			String sql = "delete from DRAW_DEMO where id=?";
			state = conn.prepareStatement(sql);
			state.setString(1, id);
			// The affected row count is not checked and no body is written, so deleting an unknown
			// id looks the same as a real delete.
			state.executeUpdate();
		} catch (SQLException e) {
			throw new ServletException(e);
		} finally {
			if (state != null)
				state.close();
			conn.close();
		}
	}

}
