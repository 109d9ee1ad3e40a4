/*
 * Plays the BAM monitor server for a web application started with a generated monitor.composite.
 * The composite wires the SQL monitor to one agent implementation and, for the message-based
 * agents, an adapter. The test collects the agent's logs into a blocking queue, sends it
 * monitoring settings, and checks that only statements on T_MON are logged. For JMS and RabbitMQ,
 * logs arrive through an AbstractMessageHandler on L5_BAM_LOG. For the HTTP agent, an embedded
 * HTTP server takes the logs and serves the settings. A random duCode per test instance separates
 * its logs from any others.
 */
package org.lorvalix.next.monitor;

import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.lorvalix.next.jms.AbstractMessageHandler;
import org.lorvalix.next.jms.Collector;
import org.lorvalix.next.jms.JmsAdapter;
import org.lorvalix.next.jms.RabbitMqAdapter;
import org.lorvalix.next.jms.SimpleJmsAdapter;
import org.lorvalix.next.xbrl.XmlUtils;
import org.lorvalix.persistent.jdbc.core.JdbcTemplate;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.lorvalix.test.WebServer;

import com.sun.net.httpserver.HttpServer;

/**
 * The SQL monitor and the monitor agents, with the test in the BAM monitor server's part: it
 * reads the logs from the queue (or an HTTP listener) and sends the monitoring settings.
 */
public class MonitorJobsTest {

    /**
     * Adapter properties for an in-VM, non-persistent broker. The ampersand is escaped because the
     * text goes into XML.
     */
    private static final String JMS = "<property name=\"jndiFactory\" value=\"org.apache.activemq.jndi.ActiveMQInitialContextFactory\"/>"
            + "<property name=\"jndiURL\" value=\"vm://localhost?broker.persistent=false&amp;broker.useJmx=false\"/>";
    private static final String RABBIT = "<property name=\"host\" value=\"127.0.0.1\"/><property name=\"port\" value=\"5672\"/>"
            + "<property name=\"username\" value=\"guest\"/><property name=\"password\" value=\"guest\"/>";

    /**
     * Filled by listener or HTTP handler threads and polled by the test thread.
     */
    private final BlockingQueue<Map> logs = new LinkedBlockingQueue<Map>();
    /**
     * Deployment-unit code written into both the agent's configuration and the settings; next()
     * matches logs on it.
     */
    private final String duCode = "DU" + UUID.randomUUID().toString().substring(0, 6);
    private final JdbcTemplate jt = new JdbcTemplate(DataSourceFactory.defaultFactory.getDataSource());

    /** The application with the SQL monitor and the given agent and adapter components. */
    private WebServer start(String agentImpl, String agentProperties, String adapterImpl, String adapterProperties)
            throws Exception {
        File webapp = WebServer.copyOf(new File("src/main/webapp"));
        // The agent's reference is named rabbitMqAdapter when the adapter class name contains
        // "Rabbit", and jmsAdapter otherwise. With a null adapter, neither the reference nor the
        // Adapter component is written.
        String composite = "<composite xmlns=\"http://www.lorvalix.com/sca/1.0\" name=\"monitor\">"
                + "<component name=\"SQLMonitor\"><implementation.java impl=\"org.lorvalix.next.monitor.SQLMonitor\"/>"
                + "<service name=\"Monitor\"><interface.java interface=\"org.lorvalix.next.monitor.Monitor\"/><binding.sca/></service></component>"
                + "<component name=\"MonitorAgent\"><implementation.java impl=\"" + agentImpl + "\"/>"
                + "<property name=\"duCode\" value=\"" + duCode + "\"/>" + agentProperties
                + "<service name=\"Agent\"><interface.java interface=\"org.lorvalix.next.monitor.MonitorAgent\"/><binding.sca/></service>"
                + (adapterImpl == null ? "" : "<reference name=\"" + (adapterImpl.contains("Rabbit") ? "rabbitMqAdapter" : "jmsAdapter")
                        + "\" target=\"Adapter/Adapter\"/>")
                + "</component>"
                + (adapterImpl == null ? "" : "<component name=\"Adapter\"><implementation.java impl=\"" + adapterImpl + "\"/>"
                        + adapterProperties + "<service name=\"Adapter\"><interface.java interface=\"org.lorvalix.next.jms.JmsAdapter\"/>"
                        + "<binding.sca/></service></component>")
                + "</composite>";
        // Overwrites the copied composite before the server starts, so the application loads this
        // wiring.
        Files.write(new File(webapp, "WEB-INF/scaconf/monitor.composite").toPath(), composite.getBytes(StandardCharsets.UTF_8));
        // IF NOT EXISTS keeps table creation repeatable across tests that share the database.
        jt.update("CREATE TABLE IF NOT EXISTS T_MON (ID INT)");
        jt.update("CREATE TABLE IF NOT EXISTS T_OTHER (ID INT)");
        return new WebServer(webapp);
    }

    /**
     * Settings that XmlUtils.map2xbrl turns into XBRL for this duCode only. They switch monitoring
     * and SQL monitoring on and restrict it to the object T_MON.
     */
    private Map settings() {
        Map map = new HashMap();
        map.put(XmlUtils.TYPE_KEY, "instpref");
        map.put("DU_CODE", duCode);
        map.put("UPDATE_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        map.put("MON_SWITCH", "Y");
        map.put("MON_SQL", "Y");
        map.put("ONLY_OBJECTS", "Y");
        map.put("OBJECT_NAMES", "T_MON");
        return map;
    }

    /** The next log of the given kind ("instlog" or "sqllog"), waiting up to ten seconds. */
    private Map next(String kind) throws InterruptedException {
        // The deadline is fixed once, and each poll waits only for the time left. When time is up,
        // an empty queue makes poll return null, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        for (Map log; (log = logs.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
            if (kind.equals(log.get(XmlUtils.TYPE_KEY)) && duCode.equals(log.get("DU_CODE"))) {
                return log;
            }
        }
        throw new AssertionError("no " + kind);
    }

    private final AbstractMessageHandler bam = new AbstractMessageHandler() {
        public void onText(String text) {
            // the queue may also hold other senders' messages (they share the exchange and key)
            try {
                // Text that xbrl2map rejects with a runtime exception is dropped instead of
                // escaping from the listener.
                logs.add(XmlUtils.xbrl2map(text));
            } catch (RuntimeException notXbrl) {
            }
        }
    };

    /** Runs statements until the settings are applied, then checks what is logged and what is not. */
    private void sqlIsMonitoredAsSet() throws Exception {
        Map log = null;
        // The settings take effect asynchronously, so statements are repeated up to 50 times, 100
        // ms apart, until an sqllog appears. Other log kinds are discarded in the meantime.
        for (int i = 0; i < 50 && log == null; i++) {
            final int n = i;
            // Each round touches both tables, so the excluded table has had the same chance to be
            // logged as T_MON.
            jt.update("INSERT INTO T_OTHER VALUES (?)", ps -> ps.setInt(1, n));
            jt.update("INSERT INTO T_MON VALUES (?)", ps -> ps.setInt(1, n));
            Thread.sleep(100);
            log = logs.poll();
            while (log != null && !"sqllog".equals(log.get(XmlUtils.TYPE_KEY))) {
                log = logs.poll();
            }
        }
        assertNotNull("no SQL log", log);
        assertEquals("INSERT", log.get("OPERATION_NAME"));
        assertEquals("T_MON", log.get("REF_OBJECTS"));
        assertTrue(String.valueOf(log.get("SQL_TEXT")), String.valueOf(log.get("SQL_TEXT")).startsWith("INSERT INTO T_MON"));
        // RECORDS is the affected-row count as text; each insert adds one row.
        assertEquals("1", log.get("RECORDS"));
        assertEquals(duCode, log.get("DU_CODE"));
        assertNotNull(log.get("EXEC_TIME"));
        // Waits for late logs, then drains the queue; none of them may mention T_OTHER.
        Thread.sleep(300);
        for (Map other; (other = logs.poll()) != null;) {
            assertFalse(String.valueOf(other.get("SQL_TEXT")).contains("T_OTHER"));
        }
    }

    private void jmsAgent(String agentImpl, String adapterImpl) throws Exception {
        // The test-side adapter uses the same in-VM broker URL as the application's adapter. It
        // starts and listens before the application exists, so no log is missed.
        SimpleJmsAdapter server = new SimpleJmsAdapter();
        server.jndiFactory = "org.apache.activemq.jndi.ActiveMQInitialContextFactory";
        server.jndiURL = "vm://localhost?broker.persistent=false&broker.useJmx=false";
        server.start();
        Collector.awaitUsable(server);
        server.listenQueue("L5_BAM_LOG", bam);
        WebServer app = start(agentImpl, "<property name=\"delay\" value=\"false\"/><property name=\"retryInterval\" value=\"200\"/>",
                adapterImpl, JMS);
        try {
            // The first log must be an instlog with EVENT_TYPE INST_START, showing that logs reach
            // the server before any settings are sent.
            assertEquals("INST_START", next("instlog").get("EVENT_TYPE"));
            // The JMS agents take settings from the topic L5_BAM_LOG_SWITCH. The RabbitMQ test
            // sends them to a queue named after the duCode instead.
            server.sendTextToTopic("L5_BAM_LOG_SWITCH", XmlUtils.map2xbrl(settings()));
            sqlIsMonitoredAsSet();
        } finally {
            app.stop();
            server.stop();
        }
    }

    @Test
    public void jmsAgentShipsSqlLogsAndTakesSettings() throws Exception {
        jmsAgent("org.lorvalix.next.monitor.MonitorAgentJmsImpl", "org.lorvalix.next.jms.SimpleJmsAdapter");
    }

    @Test
    public void pooledJmsAgentShipsSqlLogsAndTakesSettings() throws Exception {
        jmsAgent("org.lorvalix.next.monitor.MonitorAgentPoolJmsImpl", "org.lorvalix.next.jms.PoolableJmsAdapter");
    }

    @Test
    public void delayedLogsGoThroughTheBufferFile() throws Exception {
        SimpleJmsAdapter server = new SimpleJmsAdapter();
        server.jndiFactory = "org.apache.activemq.jndi.ActiveMQInitialContextFactory";
        server.jndiURL = "vm://localhost?broker.persistent=false&broker.useJmx=false";
        server.start();
        Collector.awaitUsable(server);
        server.listenQueue("L5_BAM_LOG", bam);
        // Here the delay property is not set, and the test expects the SQL logs to appear in the
        // buffer file.
        WebServer app = start("org.lorvalix.next.monitor.MonitorAgentJmsImpl", "<property name=\"retryInterval\" value=\"200\"/>",
                "org.lorvalix.next.jms.SimpleJmsAdapter", JMS);
        try {
            next("instlog");
            server.sendTextToTopic("L5_BAM_LOG_SWITCH", XmlUtils.map2xbrl(settings()));
            // the buffer lies under the WEB-INF of the first application this JVM ran
            java.lang.reflect.Field base = MonitorLogFile.class.getDeclaredField("BASE_PATH");
            base.setAccessible(true);
            File buffer = new File((String) base.get(null), "monitor/logs/monitor.log");
            // Keeps inserting into T_MON, 100 ms apart and up to 50 times, until the buffer file
            // exists and mentions T_MON.
            for (int i = 0; i < 50 && !(buffer.exists() && new String(Files.readAllBytes(buffer.toPath()),
                    StandardCharsets.UTF_8).contains("T_MON")); i++) {
                final int n = i;
                jt.update("INSERT INTO T_MON VALUES (?)", ps -> ps.setInt(1, n));
                Thread.sleep(100);
            }
            String text = new String(Files.readAllBytes(buffer.toPath()), StandardCharsets.UTF_8);
            // The pattern expects "[", a date and time, "]:#", then text containing sqllog and
            // T_MON, ending in "#" and optional whitespace. (?s) lets "." match across lines.
            assertTrue(text, text.matches("(?s)\\[\\d{4}-\\d\\d-\\d\\d [^\\]]+\\]:#.*sqllog.*T_MON.*#\\s*"));
        } finally {
            app.stop();
            server.stop();
        }
    }

    @Test
    public void rabbitAgentShipsSqlLogsAndTakesSettings() throws Exception {
        RabbitMqAdapter server = new RabbitMqAdapter();
        server.host = "127.0.0.1";
        server.port = "5672";
        server.username = "guest";
        server.password = "guest";
        server.start();
        Collector.awaitUsable(server);
        server.listenQueue("L5_BAM_LOG", bam);
        WebServer app = start("org.lorvalix.next.monitor.MonitorAgentRabbitImpl",
                "<property name=\"delay\" value=\"false\"/><property name=\"retryInterval\" value=\"200\"/>",
                "org.lorvalix.next.jms.RabbitMqAdapter", RABBIT);
        try {
            assertEquals("INST_START", next("instlog").get("EVENT_TYPE"));
            server.sendTextToQueue(duCode + "_L5_BAM_LOG_SWITCH", XmlUtils.map2xbrl(settings()));
            sqlIsMonitoredAsSet();
        } finally {
            app.stop();
            server.stop();
        }
    }

    @Test
    public void httpAgentPostsLogsAndFetchesSettings() throws Exception {
        // Port 0 takes a free port, which getAddress reports back for the agent's URLs.
        HttpServer bamServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String prefs = XmlUtils.map2xbrl(settings());
        // /prefs always answers with the same settings document.
        bamServer.createContext("/prefs", exchange -> {
            byte[] body = prefs.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        bamServer.createContext("/logs", exchange -> {
            // Each posted body is parsed as XBRL into the queue. A length of -1 sends a 200 reply
            // with no body.
            logs.add(XmlUtils.xbrl2map(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        bamServer.start();
        String base = "http://127.0.0.1:" + bamServer.getAddress().getPort();
        WebServer app = start("org.lorvalix.next.monitor.MonitorAgentHttpImpl",
                "<property name=\"uploadLogUrl\" value=\"" + base + "/logs\"/><property name=\"preferenceUrl\" value=\"" + base
                        + "/prefs\"/><property name=\"requestInterval\" value=\"200\"/>", null, null);
        try {
            sqlIsMonitoredAsSet();
            // The application is stopped inside the try so the test can check that no thread whose
            // class name starts with MonitorAgentHttpImpl is left half a second later.
            app.stop();
            Thread.sleep(500);
            assertFalse("still polling after stop", Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(t -> t.getClass().getName().startsWith("org.lorvalix.next.monitor.MonitorAgentHttpImpl")));
        } finally {
            app.stop();
            bamServer.stop(0);
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies the request body in 4096-byte chunks until read stops returning data.
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
