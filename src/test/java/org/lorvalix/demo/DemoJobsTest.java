/*
 * Drives the demo commands end to end over HTTP against the application served from
 * WebServer.copyOf, checking both JSON replies and database rows. The JSON replies come from
 * ParameterSet posts to /command/ajax/<command>, and the rows are read through a JdbcTemplate on
 * the default data source. cmd wraps a parameter map, record builds a Record with a state, and
 * records and field read rows out of a returned data set. The server and template are static,
 * created once before the class and stopped after it.
 */
package org.lorvalix.demo;

import static org.junit.Assert.*;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lorvalix.bsp5.menu.DBMenuManagerWrapper;
import org.lorvalix.bsp5.menu.model.Menu;
import org.lorvalix.persistent.jdbc.core.JdbcTemplate;
import org.lorvalix.persistent.jdbc.core.RowMapper;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.lorvalix.test.WebServer;

/**
 * The demo modules through CommandServlet and DispatcherServlet on the web application.
 */
public class DemoJobsTest {

    private static final String DEMO = "org.lorvalix.demo.";

    private static WebServer server;
    private static JdbcTemplate jt;

    @BeforeClass
    public static void start() throws Exception {
        // Installed as the JVM-wide default handler, so cookies the server sets can be kept for
        // later requests. stop clears it again so it does not stay in force for other test
        // classes.
        CookieHandler.setDefault(new CookieManager());
        server = new WebServer(WebServer.copyOf(new File("src/main/webapp")));
        jt = new JdbcTemplate(DataSourceFactory.defaultFactory.getDataSource());
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
        CookieHandler.setDefault(null);
    }

    /**
     * The map text is spliced in unchanged, so it must already be valid JSON. For example,
     * cmd("X", "{}") posts {"params":{"javaClass":"ParameterSet","map":{}}} to /command/ajax/X.
     */
    static JSONObject cmd(String command, String map) throws Exception {
        return new JSONObject(server.request("/command/ajax/" + command, "application/json",
                "{\"params\":{\"javaClass\":\"ParameterSet\",\"map\":" + map + "}}"));
    }

    /**
     * For example, record(1, "{\"id\":\"C1\"}") gives
     * {"javaClass":"Record","state":1,"data":{"id":"C1"}}. In these tests state 1 is used for new
     * rows, 3 for updates and 2 for removals.
     */
    static String record(int state, String data) {
        return "{\"javaClass\":\"Record\",\"state\":" + state + ",\"data\":" + data + "}";
    }

    /**
     * getJSONArray throws if the reply has no "records" array.
     */
    static JSONArray records(JSONObject dataset) {
        return dataset.getJSONArray("records");
    }

    static String field(JSONObject dataset, int row, String name) {
        // optString with a null default returns null for a missing field, so the assertion fails
        // on the value instead of throwing.
        return records(dataset).getJSONObject(row).getJSONObject("data").optString(name, null);
    }

    static int count(String sql) {
        // Counts rows by loading every matching row as an array and taking the list size.
        return jt.query(sql, RowMapper.ARRAY).size();
    }

    @Test
    public void loginAndCurrentUser() throws Exception {
        JSONObject reply = cmd("cmd.LoginCommand", "{\"username\":\"bsp\",\"password\":\"123456\",\"xtheme\":\"gray\"}");
        // The whole reply is used as the assertion message so a server error is visible.
        assertFalse(reply.toString(), reply.has("error"));
        // The id reported after login is the upper-case form of the login name.
        assertEquals("BSP", cmd(DEMO + "WhoAmI", "{}").getJSONObject("map").getString("userId"));
        // Both a missing username and a wrong password must yield an "error" reply.
        assertTrue(cmd("cmd.LoginCommand", "{\"password\":\"any\"}").has("error"));
        assertTrue(cmd("cmd.LoginCommand", "{\"username\":\"bsp\",\"password\":\"any\"}").has("error"));
    }

    @Test
    public void customers() throws Exception {
        String c = DEMO + "cust.";
        cmd(c + "CustSaveCommand", "{\"records\":[" + record(1, "{\"id\":\"C101\",\"name\":\"Beta\",\"address\":\"Road 2\"}") + ","
                + record(1, "{\"id\":\"C102\",\"name\":\"Gamma\",\"address\":\"Road 3\"}") + "]}");
        // Reusing C101 in a second insert must fail, and the error message must name the duplicate
        // key.
        JSONObject error = cmd(c + "CustSaveCommand", "{\"records\":[" + record(1, "{\"id\":\"C101\",\"name\":\"Again\"}") + "]}")
                .getJSONObject("error");
        assertTrue(error.getString("msg").contains("C101"));
        // The bean is tagged with its full class name, so the server resolves it from the
        // javaClass hint.
        cmd(c + "CustCommand/insert", "{\"cust\":{\"javaClass\":\"org.lorvalix.demo.cust.Cust\",\"id\":\"C103\",\"name\":\"Delta\"}}");
        cmd(c + "CustCommand/update", "{\"cust\":" + record(3, "{\"id\":\"C103\",\"name\":\"Delta2\",\"address\":\"Road 4\"}") + "}");

        // The filter matches three rows, so total is 3 even though limit 2 returns two. Sorted by
        // NAME descending, Gamma comes before Delta2 and Beta.
        JSONObject page = cmd(c + "CustQueryCommand", "{\"start\":0,\"limit\":2,\"ID@like\":\"C10\",\"sort\":\"NAME\",\"dir\":\"DESC\"}");
        assertEquals(3, page.getInt("total"));
        assertEquals(2, records(page).length());
        assertEquals("Gamma", field(page, 0, "name"));

        // C103 is removed through CustCommand, then one save updates C101 and removes C102. The
        // result is checked in the database rather than through a query reply.
        cmd(c + "CustCommand/remove", "{\"records\":[" + record(2, "{\"id\":\"C103\"}") + "]}");
        cmd(c + "CustSaveCommand", "{\"records\":[" + record(3, "{\"id\":\"C101\",\"name\":\"Beta2\"}") + ","
                + record(2, "{\"id\":\"C102\"}") + "]}");
        assertEquals(0, count("SELECT * FROM CUST WHERE ID IN ('C102','C103')"));
        assertEquals(1, count("SELECT * FROM CUST WHERE ID='C101' AND NAME='Beta2'"));
    }

    @Test
    public void ordersAndLines() throws Exception {
        String c = DEMO + "co.";
        // One save carries the order record and its line records together. The order query then
        // supplies the customer's name, expected to be Acme for C001.
        cmd(c + "CoSaveCommand", "{\"method\":\"save\",\"coRecord\":" + record(1, "{\"coId\":\"O1\",\"cust\":\"C001\",\"coDate\":\"2026-12-01\"}")
                + ",\"colineRecords\":[" + record(1, "{\"coLineId\":\"L1\",\"coId\":\"O1\",\"itemId\":\"I001\"}") + "]}");
        JSONObject orders = cmd(c + "CoQueryCommand", "{\"CO.CO_ID\":\"O1\"}");
        assertEquals("Acme", field(orders, 0, "custName"));
        JSONObject lines = cmd(c + "CoLineQueryCommand", "{\"CO_ID\":\"O1\"}");
        assertEquals("I001", field(lines, 0, "itemId"));

        cmd(c + "CoLineSaveCommand", "{\"colineRecords\":[" + record(1, "{\"coLineId\":\"L2\",\"coId\":\"O1\",\"itemId\":\"I001\"}") + "]}");
        // A second insert of line id L2 must fail and name L2, leaving exactly two lines for O1.
        JSONObject error = cmd(c + "CoLineSaveCommand", "{\"colineRecords\":[" + record(1, "{\"coLineId\":\"L2\",\"coId\":\"O1\"}") + "]}")
                .getJSONObject("error");
        assertTrue(error.getString("msg").contains("L2"));
        assertEquals(2, count("SELECT * FROM CO_LINE WHERE CO_ID='O1'"));

        // Deleting the order must remove its lines as well.
        cmd(c + "CoSaveCommand", "{\"method\":\"delete\",\"coId\":\"O1\"}");
        assertEquals(0, count("SELECT * FROM CO WHERE CO_ID='O1'"));
        assertEquals(0, count("SELECT * FROM CO_LINE WHERE CO_ID='O1'"));
    }

    @Test
    public void items() throws Exception {
        String c = DEMO + "item.";
        // Insert and update go through the same command, chosen by the "method" parameter instead
        // of a URL suffix.
        cmd(c + "ItemCommand", "{\"method\":\"insert\",\"itemBean\":{\"javaClass\":\"org.lorvalix.demo.item.Item\",\"id\":\"I101\",\"name\":\"Nut\"}}");
        cmd(c + "ItemCommand", "{\"method\":\"update\",\"itemBean\":{\"javaClass\":\"org.lorvalix.demo.item.Item\",\"id\":\"I101\",\"name\":\"Nut2\"}}");
        cmd(c + "ItemSaveCommand", "{\"records\":[" + record(1, "{\"id\":\"I102\",\"name\":\"Washer\"}") + "]}");
        JSONObject list = cmd(c + "ItemQueryCommand", "{\"ID@like\":\"I10\",\"sort\":\"ID\"}");
        assertEquals("Nut2", field(list, 0, "name"));
        assertEquals("Washer", field(list, 1, "name"));
        cmd(c + "ItemCommand", "{\"method\":\"delete\",\"itemIds\":[\"I101\",\"I102\"]}");
        assertEquals(0, count("SELECT * FROM ITEM WHERE ID IN ('I101','I102')"));

        String boundary = "----ItemBoundary";
        // Multipart request: the jsonData part carries the ParameterSet. The UploadFile
        // placeholder's filename "image" equals the form-data name of the file part.
        String json = "{\"params\":{\"javaClass\":\"ParameterSet\",\"map\":{\"record\":" + record(1,
                "{\"id\":\"I103\",\"name\":\"Pictured\",\"image\":{\"javaClass\":\"org.lorvalix.next.upload.UploadFile\",\"filename\":\"image\"}}") + "}}}";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"jsonData\"\r\n\r\n" + json + "\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"pic.jpeg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\nJPEGDATA\r\n--" + boundary + "--\r\n";
        JSONObject reply = new JSONObject(server.request("/command/ajax/" + c + "ItemUpLoadCommand/save",
                "multipart/form-data; boundary=" + boundary, body));
        // This command reports problems as a "message" entry in its map rather than an "error"
        // key.
        assertFalse(reply.toString(), reply.getJSONObject("map").has("message"));
        // The download URL names the table, the column, the key column and the key value. The body
        // must equal the uploaded bytes.
        assertEquals("JPEGDATA", server.request("/download?table=ITEM&column=IMAGE&pk=ID&pValue=I103", null, null));
    }

    @Test
    public void jointQueryOfCustomersOrdersAndItems() throws Exception {
        // MERGE ... KEY inserts or replaces, so seeding the same rows again does not fail on
        // duplicates.
        jt.update("MERGE INTO CO KEY (CO_ID) VALUES ('O9', 'C001', '2026-11-30', 'bsp', NULL)");
        jt.update("MERGE INTO CO_LINE KEY (CO_LINE_ID) VALUES ('L9', 'O9', 'I001', 1)");
        JSONObject ds = cmd(DEMO + "query.CustItemQueryCommand", "{\"CUST_ID\":\"C001\",\"start\":0,\"limit\":10}");
        assertEquals("Bolt", field(ds, 0, "ITEM_NAME"));
    }

    @Test
    public void nationalitiesPlansTasksAndFacts() throws Exception {
        // The demo data is expected to hold two nationalities.
        assertEquals(2, records(cmd(DEMO + "national.NationalQueryCommand", "{}")).length());

        String p = DEMO + "plan.";
        cmd(p + "LsPlanSaveCommand/savePlan", "{\"planRecords\":[" + record(1, "{\"planId\":\"P1\",\"planName\":\"Q1\"}") + "]}");
        // Saving plan P1 a second time must be rejected.
        assertTrue(cmd(p + "LsPlanSaveCommand/savePlan", "{\"planRecords\":[" + record(1, "{\"planId\":\"P1\"}") + "]}").has("error"));
        cmd(p + "LsPlanSaveCommand/saveTask", "{\"taskDataSet\":[" + record(1, "{\"planId\":\"P1\",\"task\":\"write\"}") + "]}");
        assertEquals("Q1", field(cmd(p + "LsPlanQueryCmd/queryPlan", "{\"PLAN_ID\":\"P1\"}"), 0, "planName"));
        JSONObject tasks = cmd(p + "LsPlanQueryCmd/queryPlanTask", "{\"id\":\"P1\"}");
        assertEquals("write", field(tasks, 0, "task"));
        // Only the length of the server-generated task id is checked.
        assertEquals(32, field(tasks, 0, "taskId").length());

        String f = DEMO + "fact.";
        cmd(f + "FactSaveCommand", "{\"records\":[" + record(1, "{\"id\":\"F1\",\"name\":\"fact one\"}") + "]}");
        // Saving fact F1 a second time must be rejected.
        assertTrue(cmd(f + "FactSaveCommand", "{\"records\":[" + record(1, "{\"id\":\"F1\"}") + "]}").has("error"));
        assertEquals("fact one", field(cmd(f + "FactQueryCommand", "{\"ID\":\"F1\"}"), 0, "name"));
    }

    @Test
    public void usersAndNetworkRecords() throws Exception {
        String u = DEMO + "user.";
        // Insert and update each send the user bean together with its network bean.
        cmd(u + "UserCommand/insert", "{\"userBean\":{\"javaClass\":\"org.lorvalix.demo.user.User\",\"userId\":\"u1\",\"userName\":\"Ann\"},"
                + "\"userNetBean\":{\"javaClass\":\"org.lorvalix.demo.user.UserNet\",\"ip\":\"10.0.0.1\"}}");
        cmd(u + "UserCommand/update", "{\"userBean\":{\"javaClass\":\"org.lorvalix.demo.user.User\",\"userId\":\"u1\",\"userName\":\"Anne\"},"
                + "\"userNetBean\":{\"javaClass\":\"org.lorvalix.demo.user.UserNet\",\"ip\":\"10.0.0.2\"}}");
        assertEquals("Anne", field(cmd(u + "UserQueryCommand", "{\"USER_ID\":\"u1\"}"), 0, "userName"));
        // The data-set command also returns metaData, whose idProperty must name USER_ID.
        assertEquals("USER_ID", cmd(u + "UserDatasetCommand", "{\"USER_ID\":\"u1\"}").getJSONObject("metaData").getString("idProperty"));
        // A state 3 record replaces the user's ip, which the query then reads back.
        cmd(u + "UserNetSaveCommand", "{\"records\":[" + record(3, "{\"userId\":\"u1\",\"ip\":\"10.0.0.3\"}") + "]}");
        assertEquals("10.0.0.3", field(cmd(u + "UserNetQueryCommand", "{\"USER_ID\":\"u1\"}"), 0, "ip"));
        cmd(u + "UserCommand/delete", "{\"userIds\":[\"u1\"]}");
        // Counts from both tables are summed, so a row left in either one fails the test.
        assertEquals(0, count("SELECT * FROM PUB_USERS WHERE USER_ID='u1'") + count("SELECT * FROM USER_NET WHERE USER_ID='u1'"));
    }

    @Test
    public void organisationTree() throws Exception {
        String t = DEMO + "tree.stru.";
        // S002 is expected as the first child of S001, and S001 as the root.
        assertEquals("S002", field(cmd(t + "StruQueryCommand", "{\"PARENT_ID\":\"S001\"}"), 0, "struId"));
        assertEquals("S001", field(cmd(t + "StruQueryCommand/getRoot", "{}"), 0, "struId"));
        // The ajax variant wraps its data set in map.ds. With PARENT_ID -1, the first row is
        // expected to be Group.
        JSONObject ds = cmd(t + "StruQueryAjaxCommand/query", "{\"PARENT_ID\":\"-1\"}").getJSONObject("map").getJSONObject("ds");
        assertEquals("Group", field(ds, 0, "struName"));
        assertFalse(cmd(t + "StruSaveCommand/save", "{\"struRecord\":" + record(1, "{\"struId\":\"S9\"}") + "}").has("error"));
    }

    @Test
    public void archives() throws Exception {
        String a = DEMO + "uploadarchives.";
        String boundary = "----ArchBoundary";
        // Same multipart scheme as for items: "content" is both the placeholder's filename and the
        // file part's name.
        String json = "{\"params\":{\"javaClass\":\"ParameterSet\",\"map\":{\"archives\":" + record(1,
                "{\"id\":\"A1\",\"userName\":\"ann\",\"age\":30,\"sex\":\"1\",\"content\":{\"javaClass\":\"org.lorvalix.next.upload.UploadFile\",\"filename\":\"content\"}}") + "}}}";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"jsonData\"\r\n\r\n" + json + "\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"content\"; filename=\"cv.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\ncurriculum\r\n--" + boundary + "--\r\n";
        JSONObject reply = new JSONObject(server.request("/command/ajax/" + a + "ArchivesCommand/save",
                "multipart/form-data; boundary=" + boundary, body));
        assertFalse(reply.toString(), reply.getJSONObject("map").has("message"));
        assertEquals("ann", field(cmd(a + "ArchivesQueryCommand", "{\"ID\":\"A1\"}"), 0, "userName"));

        // After the bulk insert, ARCHIVES must hold exactly 1001 rows.
        cmd(a + "ArchivesCommand/insertBigDate", "{}");
        assertEquals(1001, count("SELECT * FROM ARCHIVES"));

        cmd(a + "ArchivesHouseCommand", "{\"id\":\"A1\"}");
        // The house store must then hold one record, whose id is used to download the stored
        // content.
        JSONObject store = cmd(a + "ArchivesHouseQueryCommand", "{}");
        assertEquals(1, records(store).length());
        String houseId = field(store, 0, "id");
        assertEquals("curriculum", server.request("/download?table=ARCHIVES_HOUSE&column=CONTENT&pk=ID&pValue=" + houseId, null, null));
    }

    @Test
    public void chartsAndChartDesigns() throws Exception {
        // Each chart command only has to return text that starts like a JSON object or array.
        for (String chart : new String[] { "Bar", "ComboBar", "DemoPie", "DualAxis", "Polyline", "StackedBar" }) {
            String json = server.request("/command/dispatcher/" + DEMO + "draw." + chart + "Command", null, null);
            assertTrue(chart + ": " + json, json.trim().startsWith("{") || json.trim().startsWith("["));
        }
        String base = "/jsonmanager?id=d1&method=";
        // The JSON contains quotes and non-ASCII text, so it is URL-encoded. getJson returns the
        // stored json and pros joined together.
        assertEquals("{success:true}", server.request(base + "save&json=" + URLEncoder.encode("{title:'中文'}", "UTF-8") + "&pros=P", null, null));
        assertEquals("{title:'中文'}P", server.request(base + "getJson", null, null));
        assertEquals("{success:true}", server.request(base + "update&json=J2&pros=P2", null, null));
        assertEquals("J2P2", server.request(base + "getJson", null, null));
        // query lists the saved design ids, and deleteJson must leave DRAW_DEMO empty.
        assertEquals("{ids:[{id:'d1'}]}", server.request("/jsonmanager?method=query", null, null));
        server.request(base + "deleteJson", null, null);
        assertEquals(0, count("SELECT * FROM DRAW_DEMO"));
    }

    @Test
    public void sampleCommands() throws Exception {
        JSONObject bill = cmd(DEMO + "billprint.ActFareInstanceQueryCmd", "{\"start\":0,\"limit\":5}");
        // total counts all 100 rows while limit 5 pages the records.
        assertEquals(100, bill.getInt("total"));
        assertEquals(1, records(cmd(DEMO + "billprint.ActFareBillDetailQueryCmd", "{}")).length());
        assertEquals(1, records(cmd(DEMO + "redgreenlight.RedGreenLightQueryCommand", "{\"type\":\"red\"}")).length());
        assertEquals(3, records(cmd(DEMO + "cmd.QueryCommand", "{\"count@=\":3}")).length());
        // map.result must mention userId=4 after the update and 1;2 after deleting ids 1 and 2.
        assertTrue(cmd(DEMO + "cmd.SaveCommand/update", "{\"userBean\":{\"javaClass\":\"org.lorvalix.demo.cmd.DataModel\",\"userId\":4,\"userName\":\"x\"}}")
                .getJSONObject("map").getString("result").contains("userId=4"));
        assertTrue(cmd(DEMO + "cmd.SaveCommand/delete", "{\"userIds\":[1,2]}").getJSONObject("map").getString("result").contains("1;2"));
        // A command outside the demo package, called by its full class name; the call only has to
        // avoid an error.
        JSONObject invalid = cmd("org.lorvalix.next.demo.validator.UserQueryCmd/getUserInfo", "{}");
        assertFalse(invalid.toString(), invalid.has("error"));
    }

    @Test
    public void menus() throws Exception {
        String menu = server.request("/command/dispatcher/org.lorvalix.bsp5.menu.MenuJsonCommand", null, null);
        // The reply is checked by its prefix, so the order and quoting of its keys matter.
        assertTrue(menu, menu.startsWith("{javaClass:'org.lorvalix.next.data.ParameterSet',map:{menu:[{\"id\":\"cust\""));
        // The menu read directly through the wrapper, outside any request, must contain Customers.
        Menu root = new DBMenuManagerWrapper().getMenu();
        assertTrue(root.toXML(), root.toXML().contains("Customers"));
    }
}
