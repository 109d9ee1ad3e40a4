/*
 * Command classes nested in one holder, so the tests can address them as TestCommands$Name; each
 * extends a base command type and exposes public methods that the servlets call by name, with
 * execute used when the path names no method. Results go back through setReturn or as a returned
 * DataSet, failures as thrown exceptions. The static flag plainClassInitialised is the only state
 * shared with the tests.
 */
package org.lorvalix.next.web.cmd;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.upload.UploadFile;
import org.lorvalix.persistent.jdbc.core.JdbcTemplate;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.lorvalix.sca.transaction.Trans;

/**
 * Commands of the tests' own, run through CommandServlet and DispatcherServlet.
 */
public class TestCommands {
    /**
     * Set only by Plain's static initialiser, so it stays false unless something loads and
     * initialises Plain.
     */
    static boolean plainClassInitialised;

    /** Not a command: naming it must not run its static block. */
    public static class Plain {
        static {
            plainClassInitialised = true;
        }
    }

    /** Echoes its parameters back, fails in the ways the servlet reports. */
    public static class Echo extends BaseAjaxCommand {
        public void execute() {
            // Each parameter is handed back as received, so count and records come back in the
            // shapes the request sent.
            setReturn("echo", getParameter("text"));
            setReturn("count", getParameter("count"));
            setReturn("records", getParameter("records"));
        }

        public void business() {
            throw new BusinessException("no such customer");
        }

        public void unknown() {
            throw new IllegalStateException("internal detail");
        }

        /**
         * The "1K" limit applies to this method's uploads only; the test sends 2048 bytes to go
         * over it.
         */
        @MaxFileSize(length = "1K")
        public void upload() throws Exception {
            UploadFile file = (UploadFile) getParameter("file");
            setReturn("name", file.getFileName());
            setReturn("content", new String(file.getFileData(), StandardCharsets.UTF_8));
        }

        @Trans
        public void insertThenFail() {
            new JdbcTemplate(DataSourceFactory.defaultFactory.getDataSource()).update("INSERT INTO T_CMD VALUES (1)");
            throw new IllegalStateException("roll back");
        }
    }

    /** Pages the letters a..e by start and limit. */
    public static class Letters extends BaseQueryCommand {
        public DataSet execute() {
            DataSet ds = new DataSet();
            // start and limit come from the parameter set's paging fields.
            int start = getParameterSet().getPageStart();
            int limit = getParameterSet().getPageLimit();
            String letters = "abcde";
            // The bound stops at the end of the string; for example, start 4 and limit 3 give
            // min(5, 7) = 5, so only index 4, the letter e, is added.
            for (int i = start; i < Math.min(letters.length(), start + limit); i++) {
                Record r = new Record();
                r.set("letter", String.valueOf(letters.charAt(i)));
                ds.addRecord(r);
            }
            // Total is the full number of letters, not the size of the page.
            ds.setTotalCount(letters.length());
            return ds;
        }
    }

    public static class Multi extends MultiCommand {
        /**
         * Runs when the method parameter names letters, and returns a one-record DataSet holding
         * m.
         */
        public DataSet letters() {
            DataSet ds = new DataSet();
            Record r = new Record();
            r.set("letter", "m");
            ds.addRecord(r);
            return ds;
        }
    }

    public static class Hello extends BaseDispatcherCommand {
        public void execute() throws Exception {
            // Writes straight to the response; a missing name parameter prints "hello null".
            getResponse().getWriter().print("hello " + getRequest().getParameter("name"));
        }

        public void fail() {
            throw new BusinessException("dispatcher failed");
        }
    }

    public static class Download extends BaseDownloadCommand {
        /**
         * Used for the attachment file name in the Content-Disposition header.
         */
        protected String getFileName() {
            return "report.txt";
        }

        protected InputStream getFileContent() {
            // Builds a fresh stream on each call, so every read starts at the first byte.
            return new ByteArrayInputStream("file body".getBytes(StandardCharsets.UTF_8));
        }
    }

}
