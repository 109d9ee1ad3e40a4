/*
 * Seeds the FRM_* tables with interfaces, components, services, a reference, a property and a
 * module, then starts Jetty with assemblytype set to db so the container is built from those rows.
 * One server serves all tests: they call the assembled Greeter, reach the Echo component over RMI
 * on a port picked at startup, drive the admin query and save commands over JSON and then call a
 * component saved that way, and ask TransactionFactory for templates by name, by annotation and by
 * default.
 */
package org.lorvalix.sca;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lorvalix.persistent.jdbc.core.JdbcTemplate;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.lorvalix.persistent.transaction.support.TransactionTemplate;
import org.lorvalix.sca.assembly.db.DbComponentFactory;
import org.lorvalix.sca.transaction.Trans;
import org.lorvalix.sca.transaction.TransactionFactory;
import org.lorvalix.test.WebServer;

/**
 * The application assembled from the FRM_* tables: components, the RMI binding, the admin
 * commands and the transaction factory.
 */
public class DatabaseAssemblyJobsTest {

    private static WebServer server;
    private static int rmiPort;
    private static JdbcTemplate jt;

    @BeforeClass
    public static void start() throws Exception {
        // Binding to port 0 makes the operating system pick a free port; the socket is closed at
        // once so the RMI binding can take that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            rmiPort = socket.getLocalPort();
        }
        jt = new JdbcTemplate(DataSourceFactory.defaultFactory.getDataSource());
        // MERGE with KEY updates a row whose key exists and inserts it otherwise, so rerunning
        // against the same database does not fail on duplicates. Reference r1 wires c1's store to
        // Store/Store, and property p1 sets greeting to hi.
        jt.update(new String[] {
                "MERGE INTO FRM_INTERFACE KEY (INTERFACE_ID) VALUES ('i1', 'Greeter', 'java', 'org.lorvalix.sca.Greeter', NULL)",
                "MERGE INTO FRM_INTERFACE KEY (INTERFACE_ID) VALUES ('i2', 'Store', 'java', 'org.lorvalix.sca.Store', NULL)",
                "MERGE INTO FRM_INTERFACE KEY (INTERFACE_ID) VALUES ('i3', 'Echo', 'java', 'org.lorvalix.sca.RemoteEcho', NULL)",
                "MERGE INTO FRM_COMPONENT KEY (COM_ID) VALUES ('c1', 'Greeter', NULL, 'impl.java', 'org.lorvalix.sca.TestComponents$GreeterImpl', NULL)",
                "MERGE INTO FRM_COMPONENT KEY (COM_ID) VALUES ('c2', 'Store', NULL, 'impl.java', 'org.lorvalix.sca.TestComponents$StoreImpl', NULL)",
                "MERGE INTO FRM_COMPONENT KEY (COM_ID) VALUES ('c3', 'Echo', NULL, 'impl.java', 'org.lorvalix.sca.RemoteEcho$Impl', NULL)",
                "MERGE INTO FRM_SERVICE KEY (SERVICE_ID) VALUES ('s1', 'c1', 'Greeter', 'i1', 'binding.java', NULL, 'greets')",
                "MERGE INTO FRM_SERVICE KEY (SERVICE_ID) VALUES ('s2', 'c2', 'Store', 'i2', 'binding.java', NULL, NULL)",
                "MERGE INTO FRM_REFERENCE KEY (REFERENCE_ID) VALUES ('r1', 'c1', 'store', 'i2', 'binding.java', 'Store/Store', 'to the store')",
                "MERGE INTO FRM_COM_PROPERTY KEY (PROPERTY_ID) VALUES ('p1', 'c1', 'greeting', 'hi')",
                "MERGE INTO FRM_MODULE KEY (MODULE_ID) VALUES ('m1', 'demo', NULL, '1', NULL, NULL)" });
        // The RMI URL is bound as a parameter because the port is only known at run time.
        jt.update("MERGE INTO FRM_SERVICE KEY (SERVICE_ID) VALUES ('s3', 'c3', 'Echo', 'i3', 'binding.rmi', ?, NULL)",
                ps -> ps.setString(1, "rmi://127.0.0.1:" + rmiPort + "/Echo"));
        // Extra init params are name, value pairs; assemblytype db selects assembly from the
        // tables.
        server = new WebServer(WebServer.copyOf(new File("src/main/webapp")), "assemblytype", "db");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void componentReadFromTheTables() throws Exception {
        assertTrue(ScaComponentFactory.getInstance() instanceof DbComponentFactory);
        Greeter greeter = ScaComponentFactory.getService(Greeter.class, "Greeter/Greeter");
        // hi, not the composite's hello, shows the property came from FRM_COM_PROPERTY.
        assertEquals("hi ann from the store", greeter.greet("ann"));
    }

    @Test
    public void rmiCallThroughTheRegistry() throws Exception {
        // The same URL as service s3, with the binding type passed explicitly.
        RemoteEcho echo = ScaComponentFactory.getOptRemoteService(RemoteEcho.class,
                "rmi://127.0.0.1:" + rmiPort + "/Echo", "binding.rmi");
        assertEquals("echo x", echo.echo("x"));
    }

    /**
     * Sends map as the map of a ParameterSet-typed params object to a command of the sca.cmd
     * package and parses the JSON reply.
     */
    private static JSONObject cmd(String command, String map) throws Exception {
        return new JSONObject(server.request("/command/ajax/org.lorvalix.sca.cmd." + command, "application/json",
                "{\"params\":{\"javaClass\":\"ParameterSet\",\"map\":" + map + "}}"));
    }

    /**
     * Builds a Record in the JSON form the commands read; the tests here pass state 1 each time.
     */
    private static String record(int state, String data) {
        return "{\"javaClass\":\"Record\",\"state\":" + state + ",\"data\":" + data + "}";
    }

    @Test
    public void adminCommandsListAndSave() throws Exception {
        // c1, c2 and c3; Store2 is only saved further down.
        assertEquals(3, cmd("ComponentQuery", "{}").getJSONArray("records").length());
        assertEquals("org.lorvalix.sca.Store",
                cmd("InterfaceQuery", "{\"INTERFACE_ID\":\"i2\"}").getJSONArray("records").getJSONObject(0).getJSONObject("data").getString("INTERFACE_CONTENT"));
        assertEquals("demo", cmd("ModuleQuery", "{}").getJSONArray("records").getJSONObject(0).getJSONObject("data").getString("MODULE_NAME"));
        assertEquals("Greeter", cmd("ServiceQuery", "{\"COM_ID\":\"c1\"}").getJSONArray("records").getJSONObject(0).getJSONObject("data").getString("SERVICE_NAME"));
        assertEquals("Store/Store", cmd("ReferenceQuery", "{\"COM_ID\":\"c1\"}").getJSONArray("records").getJSONObject(0).getJSONObject("data").getString("URI"));
        assertEquals("hi", cmd("PropertyQuery", "{\"COM_ID\":\"c1\"}").getJSONArray("records").getJSONObject(0).getJSONObject("data").getString("PROPERTY_VALUE"));

        // A reply without an error key counts as a successful save.
        assertFalse(cmd("InterfaceSaveCommand", "{\"interface\":" + record(1,
                "{\"INTERFACE_ID\":\"i9\",\"INTERFACE_NAME\":\"Nine\",\"INTERFACE_TYPE\":\"java\",\"INTERFACE_CONTENT\":\"org.lorvalix.sca.Store\"}") + "}").has("error"));
        assertFalse(cmd("ModuleSaveCommand", "{\"modules\":[" + record(1, "{\"MODULE_ID\":\"m9\",\"MODULE_NAME\":\"nine\"}") + "]}").has("error"));
        // The component has no COM_ID and its service points at interface i9, saved just above, so
        // the order of these saves matters.
        JSONObject saved = cmd("ComponentSaveCommand", "{\"component\":" + record(1,
                "{\"COM_NAME\":\"Store2\",\"COM_IMP_TYPE\":\"impl.java\",\"COM_IMP\":\"org.lorvalix.sca.TestComponents$StoreImpl\"}")
                + ",\"services\":[" + record(1, "{\"SERVICE_NAME\":\"Store\",\"INTERFACE_ID\":\"i9\",\"BINDING_TYPE\":\"binding.java\"}") + "]}");
        assertFalse(saved.toString(), saved.has("error"));
        // The test expects the like filter on i together with the Store content to match i2 and
        // the new i9.
        assertEquals(2, cmd("InterfaceQuery", "{\"INTERFACE_ID@like\":\"i\",\"INTERFACE_CONTENT\":\"org.lorvalix.sca.Store\"}").getJSONArray("records").length());
        assertEquals(2, cmd("ModuleQuery", "{}").getJSONArray("records").length());
        // The saved component is served at once, without a restart.
        Store store2 = ScaComponentFactory.getService(Store.class, "Store2/Store");
        assertEquals("the store", store2.name());
    }

    interface Annotated {
        @Trans(isolation = java.sql.Connection.TRANSACTION_SERIALIZABLE)
        void run();
    }

    @Test
    public void transactionTemplatesByNameByAnnotationAndDefault() throws Exception {
        TransactionTemplate byName = TransactionFactory.getTransactionTemplate("dataSource");
        assertNotNull(byName.getTransactionManager());
        TransactionTemplate byAnnotation = TransactionFactory.getTransactionTemplate(
                Annotated.class.getMethod("run").getAnnotation(Trans.class));
        assertEquals(java.sql.Connection.TRANSACTION_SERIALIZABLE, byAnnotation.getIsolationLevel());
        assertSame(byName.getTransactionManager(), TransactionFactory.getTransactionTemplate().getTransactionManager());
        // A null annotation gives null rather than the default template.
        assertNull(TransactionFactory.getTransactionTemplate((Trans) null));
        assertEquals("H2", TransactionFactory.getDBType("dataSource"));
    }
}
