/*
 * Checks the component container's life cycle when started by the webapp in Jetty and when started
 * by NextLoader from a plain folder path, and that tearing it down leaves a null factory instance
 * and inactive events. It also checks SimpleEventManager delivery and removal on its own, and that
 * SQL run during a request is logged on the sqlinfo logger together with the request's
 * sysFunctionId.
 */
package org.lorvalix.sca;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.event.AbstractEvent;
import org.lorvalix.next.event.Event;
import org.lorvalix.next.event.EventListener;
import org.lorvalix.next.event.EventUtils;
import org.lorvalix.next.event.SimpleEventManager;
import org.lorvalix.next.web.ApplicationContextHolder;
import org.lorvalix.persistent.jdbc.core.JdbcTemplate;
import org.lorvalix.persistent.jdbc.core.RowMapper;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.lorvalix.sca.assembly.xml.XmlComponentFactory;
import org.lorvalix.test.WebServer;

/**
 * The container starts in Jetty and outside it, serves components, and stops.
 */
public class ContainerJobsTest {

    @Test
    public void startsAndStopsInJetty() throws Exception {
        WebServer server = new WebServer();
        try {
            // While Jetty runs, the webapp has built an XML-assembled factory, switched events on
            // and loaded the system preferences.
            assertTrue(ScaComponentFactory.getInstance() instanceof XmlComponentFactory);
            assertTrue(EventUtils.isActive());
            assertNotNull(ScaComponentFactory.getService(org.lorvalix.next.event.EventManager.class, "EventManager/EventManager"));
            assertEquals("zh_CN", ApplicationContextHolder.getApplicationContext().getSystemPreferences().get("serverLocale", null));
        } finally {
            server.stop();
        }
        // Stopping the server must also tear the container down.
        assertFalse(EventUtils.isActive());
        assertNull(ScaComponentFactory.getInstance());
    }

    @Test
    public void componentsOutsideAContainer() throws Exception {
        File webapp = WebServer.copyOf(new File("src/main/webapp"));
        // The test composite goes into the copy's scaconf folder, where the container is expected
        // to find the Greeter and Store components.
        Files.write(new File(webapp, "WEB-INF/scaconf/test.composite").toPath(),
                TestComponents.COMPOSITE.getBytes(StandardCharsets.UTF_8));
        JdbcTemplate jt = new JdbcTemplate(DataSourceFactory.defaultFactory.getDataSource());
        // IF NOT EXISTS lets a second run against the same database pass.
        jt.update("CREATE TABLE IF NOT EXISTS T_GREET (ID INT)");

        // Starts the container from the folder path alone, with no servlet context; destroyed in
        // finally undoes it.
        NextLoader.getInstance().initialized(webapp.getPath());
        try {
            Greeter greeter = ScaComponentFactory.getService(Greeter.class, "Greeter/Greeter");
            // hello comes from the composite property, the store from StoreImpl through the
            // injected reference, and the missing not-initialized suffix shows init ran.
            assertEquals("hello ann from the store", greeter.greet("ann"));
            try {
                // insertThenFail is marked @Trans; its IllegalStateException is expected to reach
                // the caller as a SystemException with the same message, and the query below must
                // find no row 7, showing the insert was rolled back.
                greeter.insertThenFail(7);
                fail();
            } catch (SystemException e) {
                assertEquals("roll back 7", e.getMessage());
            }
            assertEquals(0, jt.query("SELECT * FROM T_GREET WHERE ID = 7", RowMapper.ARRAY).size());
            assertTrue(EventUtils.isActive());
        } finally {
            NextLoader.getInstance().destroyed();
        }
        assertNull(ScaComponentFactory.getInstance());
        assertFalse(EventUtils.isActive());
    }

    @Test
    public void eventManagerDeliversUntilRemoved() throws Exception {
        SimpleEventManager em = new SimpleEventManager();
        // Synchronized because delivery may happen on a thread other than the test's.
        final List<Event> got = Collections.synchronizedList(new ArrayList<Event>());
        final CountDownLatch latch = new CountDownLatch(1);
        EventListener listener = new EventListener() {
            public String[] getEventType() {
                return new String[] { "test.ping" };
            }

            public void handle(Event event) {
                got.add(event);
                latch.countDown();
            }
        };
        Event ping = new AbstractEvent() {
            public String getEventType() {
                return "test.ping";
            }
        };
        try {
            em.registerListener(listener);
            em.dispatchEvent(ping);
            // Waits up to five seconds for the first, possibly asynchronous, delivery.
            assertTrue(latch.await(5, TimeUnit.SECONDS));
            em.removeListener(listener);
            em.dispatchEvent(ping);
            // Gives any delivery of the second dispatch time to arrive, so a listener still
            // registered would push the count to 2.
            Thread.sleep(200);
            assertEquals(1, got.size());
        } finally {
            em.destroy();
        }
    }

    /** Runs one query through the JDBC layer. */
    public static class SqlProbeServlet extends javax.servlet.http.HttpServlet {
        /**
         * Reads the table count through MappingSqlQuery and discards it; the request exists only
         * so the JDBC layer runs SQL while a request carrying sysFunctionId is in progress.
         */
        protected void doGet(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse resp) {
            new org.lorvalix.persistent.jdbc.object.MappingSqlQuery(DataSourceFactory.defaultFactory.getDataSource(),
                    "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES") {
                protected Object mapRow(java.sql.ResultSet rs, int rowNum) throws java.sql.SQLException {
                    return rs.getObject(1);
                }
            }.execute();
        }
    }

    @Test
    public void sqlOfARequestIsLoggedWithItsFunctionId() throws Exception {
        Logger sqlLogger = Logger.getLogger("org.lorvalix.commons.jdbc.sqlinfo");
        final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                lines.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        // FINE lets the SQL records reach the handler; the finally block removes the handler and
        // sets the level back to null, so the logger inherits its level again for later tests.
        sqlLogger.setLevel(Level.FINE);
        sqlLogger.addHandler(handler);
        File webapp = WebServer.copyOf(new File("src/main/webapp"));
        // The setup callback adds the probe servlet before the context starts.
        WebServer server = new WebServer(webapp, context -> context.addServlet(SqlProbeServlet.class, "/sqlprobe"));
        try {
            server.request("/sqlprobe?sysFunctionId=F42", null, null);
        } finally {
            server.stop();
            sqlLogger.removeHandler(handler);
            sqlLogger.setLevel(null);
        }
        String all = String.join("\n", lines);
        // The whole log is the assertion message, so a failure shows what was logged.
        assertTrue(all, all.contains("functionId=F42"));
        assertTrue(all, all.contains("sql={SELECT"));
    }
}
