/*
 * Starts one embedded web server over a copy of the webapp for the whole class, then drives
 * commands with HTTP requests to /command/ajax/ and /command/dispatcher/ and checks the JSON or
 * text that comes back. Request bodies are built by params, which wraps a JSON map in a
 * ParameterSet envelope, and are sent through ajax or multipart; both pass on the raw reply text
 * from the server's request method. All tests share the one server, the default data source and
 * the event listeners, so one test's effects can reach the next, such as the debug mode left on or
 * events still in flight.
 */
package org.lorvalix.next.web.cmd;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lorvalix.next.event.Event;
import org.lorvalix.next.event.EventListener;
import org.lorvalix.next.event.EventUtils;
import org.lorvalix.next.web.cmd.event.CmdEndEvent;
import org.lorvalix.next.web.cmd.event.CmdEvent;
import org.lorvalix.next.web.cmd.event.CmdStartEvent;
import org.lorvalix.persistent.jdbc.core.JdbcTemplate;
import org.lorvalix.persistent.jdbc.core.RowMapper;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.lorvalix.test.WebServer;

/**
 * Commands over JSON through CommandServlet and DispatcherServlet in Jetty.
 */
public class CommandServletJobsTest {

    /**
     * Binary-name prefix of the classes nested in TestCommands; $ is the JVM's separator for
     * nested classes, so CMDS + "Echo" names TestCommands.Echo in a command path.
     */
    private static final String CMDS = "org.lorvalix.next.web.cmd.TestCommands$";

    private static WebServer server;

    @BeforeClass
    public static void start() throws Exception {
        // Installed before any request so cookies set by a reply are sent with later requests made
        // through java.net connections; stop clears it again so other test classes in the same JVM
        // do not inherit it.
        CookieHandler.setDefault(new CookieManager());
        // The tests write files into the directory copyOf returns (layout.jsp here, the bill
        // position file later), and the server is started on that same directory.
        File webapp = WebServer.copyOf(new File("src/main/webapp"));
        new File(webapp, "test").mkdirs();
        // The JSP prints the row count of the dataset request attribute and the limit entry of the
        // params attribute as plain text, which datasetToExcelForwardsToTheLayout compares with
        // "rows=3 limit=3".
        Files.write(new File(webapp, "test/layout.jsp").toPath(), ("<%@ page contentType=\"text/plain;charset=UTF-8\" %>"
                + "rows=<%= ((org.lorvalix.next.data.DataSet) request.getAttribute(\"dataset\")).getCount() %>"
                + " limit=<%= ((java.util.Map) request.getAttribute(\"params\")).get(\"limit\") %>").getBytes(StandardCharsets.UTF_8));
        server = new WebServer(webapp);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
        CookieHandler.setDefault(null);
    }

    /**
     * The map argument is pasted in unescaped, so it must already be valid JSON; for example
     * params("{}") gives {"params":{"javaClass":"ParameterSet","map":{}}}.
     */
    static String params(String map) {
        return "{\"params\":{\"javaClass\":\"ParameterSet\",\"map\":" + map + "}}";
    }

    /**
     * Posts body as application/json to the command's class name, optionally followed by /method.
     * The reply must be a JSON object, or the JSONObject constructor throws.
     */
    private static JSONObject ajax(String command, String body) throws Exception {
        return new JSONObject(server.request("/command/ajax/" + command, "application/json", body));
    }

    @Test
    public void ajaxCommandAnswersItsReturnSet() throws Exception {
        // getDebug must report false first, then true once openDebug has run, so this test expects
        // debug mode off at server start and leaves it on for later tests.
        JSONObject reply = ajax("org.lorvalix.next.web.cmd.LoadjsCommand/getDebug", params("{}"));
        assertFalse(reply.getJSONObject("map").getBoolean("DEBUG_MODE"));
        ajax("org.lorvalix.next.web.cmd.LoadjsCommand/openDebug", params("{}"));
        reply = ajax("org.lorvalix.next.web.cmd.LoadjsCommand/getDebug", params("{}"));
        assertTrue(reply.getJSONObject("map").getBoolean("DEBUG_MODE"));

        // Records are sent as javaClass Record objects with state and data, and must come back
        // with the same fields.
        reply = ajax(CMDS + "Echo", params("{\"text\":\"hi\",\"count\":3,\"records\":"
                + "[{\"javaClass\":\"Record\",\"state\":1,\"data\":{\"id\":\"7\"}}]}"));
        JSONObject map = reply.getJSONObject("map");
        assertEquals("hi", map.getString("echo"));
        assertEquals(3, map.getInt("count"));
        JSONObject record = map.getJSONArray("records").getJSONObject(0);
        assertEquals(1, record.getInt("state"));
        assertEquals("7", record.getJSONObject("data").getString("id"));
    }

    @Test
    public void queryCommandAnswersItsPage() throws Exception {
        // start 1 and limit 2 select indexes 1 and 2 of a..e, so the page holds b and c, while
        // total stays 5 from setTotalCount.
        JSONObject reply = ajax(CMDS + "Letters", params("{\"start\":1,\"limit\":2}"));
        assertEquals(5, reply.getInt("total"));
        JSONArray records = reply.getJSONArray("records");
        assertEquals(2, records.length());
        assertEquals("b", records.getJSONObject(0).getJSONObject("data").getString("letter"));
    }

    @Test
    public void errorsComeBackAsErrorObjects() throws Exception {
        // A BusinessException is reported with its class name as code and its message as msg.
        JSONObject error = ajax(CMDS + "Echo/business", params("{}")).getJSONObject("error");
        assertEquals("org.lorvalix.next.core.BusinessException", error.getString("code"));
        assertEquals("no such customer", error.getString("msg"));

        error = ajax(CMDS + "Echo/noSuchMethod", params("{}")).getJSONObject("error");
        // Only the message prefix is checked; the message doubles as the assertion text so that a
        // failure shows it.
        assertTrue(error.getString("msg"), error.getString("msg").startsWith("未定义的方法"));

        error = ajax(CMDS + "Echo/unknown", params("{}")).getJSONObject("error");
        // An unchecked exception's message also comes back unchanged as msg.
        assertEquals("internal detail", error.getString("msg"));

        // a javaClass that is neither registered with a serializer nor the application's own
        assertTrue(ajax(CMDS + "Echo", params("{\"text\":{\"javaClass\":\"java.util.Random\"}}")).has("error"));
    }

    /**
     * Builds a two-part form body by hand: a jsonData field holding the ParameterSet text, and a
     * part named file whose client file name is note.txt. Parts are separated by CRLF, and the
     * closing boundary ends with an extra --.
     */
    private static String multipart(String command, String jsonData, String fileContent) throws Exception {
        String boundary = "----TestBoundary";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"jsonData\"\r\n\r\n" + jsonData + "\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"note.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\n" + fileContent + "\r\n--" + boundary + "--\r\n";
        return server.request("/command/ajax/" + command, "multipart/form-data; boundary=" + boundary, body);
    }

    @Test
    public void uploadReachesTheCommandWithinItsSize() throws Exception {
        // The filename value here is the form part name, file, while the name that comes back is
        // the client file name note.txt from the part header.
        String json = params("{\"file\":{\"javaClass\":\"org.lorvalix.next.upload.UploadFile\",\"filename\":\"file\"}}");
        JSONObject map = new JSONObject(multipart(CMDS + "Echo/upload", json, "small note")).getJSONObject("map");
        assertEquals("note.txt", map.getString("name"));
        assertEquals("small note", map.getString("content"));

        // 2048 one-byte characters are over the 1K limit that @MaxFileSize puts on Echo.upload,
        // while "small note" is well under it.
        String big = String.join("", Collections.nCopies(2048, "x"));
        JSONObject error = new JSONObject(multipart(CMDS + "Echo/upload", json, big)).getJSONObject("error");
        assertTrue(error.getString("msg"), error.getString("msg").startsWith("上传内容大小超出限制"));
    }

    @Test
    public void transMethodRollsBack() throws Exception {
        JdbcTemplate jt = new JdbcTemplate(DataSourceFactory.defaultFactory.getDataSource());
        // Created outside the command, so the only row the command could leave behind is the one
        // insertThenFail adds.
        jt.update("CREATE TABLE IF NOT EXISTS T_CMD (ID INT)");
        JSONObject error = ajax(CMDS + "Echo/insertThenFail", params("{}")).getJSONObject("error");
        assertEquals("roll back", error.getString("msg"));
        // A count of 0 after the exception shows that the insert made by the @Trans method was
        // undone.
        assertEquals(0, jt.query("SELECT * FROM T_CMD", RowMapper.ARRAY).size());
    }

    @Test
    public void dispatcherRunsCommandsAndForwardsErrors() throws Exception {
        // The dispatcher passes the query string to the command, and the command writes the whole
        // response body itself; null content type and body send the request without a body.
        assertEquals("hello ann", server.request("/command/dispatcher/" + CMDS + "Hello?name=ann", null, null));
        // A BusinessException from a dispatcher command shows up in the page text, not as a JSON
        // error object.
        String page = server.request("/command/dispatcher/" + CMDS + "Hello/fail", null, null);
        assertTrue(page, page.contains("dispatcher failed"));
        server.request("/command/dispatcher/" + CMDS + "Plain", null, null);
        // Plain is not a command, so the request must turn it away without initialising the class.
        // The check only holds while nothing else in this JVM has touched Plain first.
        assertFalse(TestCommands.plainClassInitialised);
    }

    @Test
    public void multiCommandReturnsDataSet() throws Exception {
        // Multi chooses the method to run from the method parameter, and its DataSet comes back
        // under the dataset key of the map.
        JSONObject dataset = ajax(CMDS + "Multi", params("{\"method\":\"letters\"}")).getJSONObject("map")
                .getJSONObject("dataset");
        assertEquals("m", dataset.getJSONArray("records").getJSONObject(0).getJSONObject("data").getString("letter"));
    }

    @Test
    public void datasetToExcelForwardsToTheLayout() throws Exception {
        // The query command's class, method and params travel as URL fields, and the reply is the
        // layout JSP's output; start 0 and limit 3 select a..c, hence rows=3.
        String query = "command_clazz=" + URLEncoder.encode(CMDS + "Letters", "UTF-8") + "&command_method=execute"
                + "&excel_layout_jsp=/test/layout.jsp&params="
                + URLEncoder.encode("{\"javaClass\":\"ParameterSet\",\"map\":{\"start\":0,\"limit\":3}}", "UTF-8");
        String page = server.request("/command/dispatcher/org.lorvalix.next.web.cmd.Dataset2ExcelCommand?" + query, null, null);
        assertEquals("rows=3 limit=3", page.trim());
        // With the layout pointed at a file under WEB-INF, that file's content must not be served;
        // only the absence of "web-app" is checked.
        page = server.request("/command/dispatcher/org.lorvalix.next.web.cmd.Dataset2ExcelCommand?"
                + query.replace("/test/layout.jsp", "/WEB-INF/web.xml"), null, null);
        assertFalse(page, page.contains("web-app"));
    }

    @Test
    public void downloadAndBillPrintPositions() throws Exception {
        // A raw connection is opened instead of calling server.request so that the response header
        // can be read.
        HttpURLConnection con = (HttpURLConnection) new URL(server.url("/command/dispatcher/" + CMDS + "Download"))
                .openConnection();
        assertEquals("attachment;filename=\"report.txt\"", con.getHeaderField("Content-Disposition"));
        try (InputStream in = con.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies one byte at a time until read returns -1 at end of stream.
            for (int b; (b = in.read()) >= 0;) {
                out.write(b);
            }
            assertEquals("file body", out.toString("UTF-8"));
        }

        // The test expects the positions for template /jsp/bill.jsp to be stored beside it, as
        // jsp/bill.pos in the webapp copy.
        ajax("org.lorvalix.next.web.cmd.billprint.BillPrintCmd/savePosition",
                params("{\"template\":\"/jsp/bill.jsp\",\"positions\":{\"javaClass\":\"HashMap\",\"map\":{\"title.top\":\"12\"}}}"));
        assertTrue(new File(server.getWebapp(), "jsp/bill.pos").exists());
        JSONObject positions = ajax("org.lorvalix.next.web.cmd.billprint.BillPrintCmd/loadPosition",
                params("{\"template\":\"/jsp/bill.jsp\"}")).getJSONObject("map").getJSONObject("positions");
        // Positions come back in map form, so the value sits under the inner map key.
        assertEquals("12", positions.getJSONObject("map").getString("title.top"));
    }

    @Test
    public void commandEventsReachListeners() throws Exception {
        // The list is synchronized and the test waits on the latch because handle may be called on
        // a thread other than the test's.
        final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
        // Two counts, one for the start event and one for the end event of the single Echo call.
        final CountDownLatch latch = new CountDownLatch(2);
        EventListener listener = new EventListener() {
            public String[] getEventType() {
                return new String[] { CmdStartEvent.EVENT_TYPE, CmdEndEvent.EVENT_TYPE };
            }

            public void handle(Event event) {
                // earlier tests' events may still be on their way
                if ((CMDS + "Echo").equals(((CmdEvent) event).getClazz())) {
                    events.add(event);
                    latch.countDown();
                }
            }
        };
        EventUtils.registerListener(listener);
        try {
            ajax(CMDS + "Echo", params("{\"text\":\"x\"}"));
            assertTrue(latch.await(5, TimeUnit.SECONDS));
        } finally {
            // Removed in finally so the listener does not outlive the test even when the wait
            // fails or times out.
            EventUtils.removeListener(listener);
        }
        List<String> types = new ArrayList<String>();
        // The path has no method part, so each recorded event must name execute; both event types
        // must be present, but their order of arrival is not checked.
        for (Event e : events) {
            types.add(e.getEventType());
            assertEquals("execute", ((CmdEvent) e).getMethod());
        }
        assertTrue(types.contains(CmdStartEvent.EVENT_TYPE) && types.contains(CmdEndEvent.EVENT_TYPE));
    }
}
