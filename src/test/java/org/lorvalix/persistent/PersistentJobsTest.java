/*
 * Exercises the JDBC layer against the data source named dataSource, which the first test also
 * checks is the default one. setUp rebuilds T_PERSON with IDs 1 to 3. Several tests read that
 * table, the increment generator is expected to continue after its highest ID, and the error-code
 * test relies on ID 1 already existing. Most other tests drop and recreate their own tables. The
 * stored procedure test alone uses a separate in-memory HSQLDB database. All tests share the
 * static ds and jt, so a change to T_PERSON is seen by every test that runs after it.
 */
package org.lorvalix.persistent;

import static org.junit.Assert.*;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.hsqldb.jdbc.JDBCDataSource;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.event.Event;
import org.lorvalix.next.event.EventListener;
import org.lorvalix.next.event.EventUtils;
import org.lorvalix.next.event.SimpleEventManager;
import org.lorvalix.persistent.dao.DataAccessException;
import org.lorvalix.persistent.dao.DataIntegrityViolationException;
import org.lorvalix.persistent.dao.InvalidDataAccessResourceUsageException;
import org.lorvalix.persistent.event.SQLEndEvent;
import org.lorvalix.persistent.event.SQLEvent;
import org.lorvalix.persistent.event.SQLStartEvent;
import org.lorvalix.persistent.id.CounterGenerator;
import org.lorvalix.persistent.id.ITableConfigure;
import org.lorvalix.persistent.id.IncrementGenerator;
import org.lorvalix.persistent.id.TableGenerator;
import org.lorvalix.persistent.id.UUIDHexGenerator;
import org.lorvalix.persistent.id.UUIDHexLengthGenerator;
import org.lorvalix.persistent.jdbc.core.BatchPreparedStatementSetter;
import org.lorvalix.persistent.jdbc.core.BatchUpdateData;
import org.lorvalix.persistent.jdbc.core.JdbcTemplate;
import org.lorvalix.persistent.jdbc.core.ResultSetExtractor;
import org.lorvalix.persistent.jdbc.core.RowCallbackHandler;
import org.lorvalix.persistent.jdbc.core.RowMapper;
import org.lorvalix.persistent.jdbc.core.SQLErrorCodes;
import org.lorvalix.persistent.jdbc.core.SqlOutParameter;
import org.lorvalix.persistent.jdbc.core.SqlParameter;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.lorvalix.persistent.jdbc.datasource.DataSourceTransactionManager;
import org.lorvalix.persistent.jdbc.db.adapter.DBAdapter;
import org.lorvalix.persistent.jdbc.object.MappingSqlQuery;
import org.lorvalix.persistent.jdbc.object.Procedure;
import org.lorvalix.persistent.jdbc.object.SqlUpdate;
import org.lorvalix.persistent.jdbc.object.StoredProcedure;
import org.lorvalix.persistent.transaction.TransactionStatus;
import org.lorvalix.persistent.transaction.support.TransactionCallback;
import org.lorvalix.persistent.transaction.support.TransactionTemplate;
import org.lorvalix.persistent.util.Page;
import org.lorvalix.persistent.util.RowSelection;

/**
 * The jobs of the JDBC layer, on the data source configured in datasource.properties.
 */
public class PersistentJobsTest {

    private static DataSource ds;
    private static JdbcTemplate jt;

    @BeforeClass
    public static void setUp() {
        // Looked up by name once for the class and shared as ds and jt by every test.
        ds = DataSourceFactory.defaultFactory.getDataSource("dataSource");
        jt = new JdbcTemplate(ds);
        // Dropping first lets a database kept from an earlier run start clean; the array form runs
        // the statements in order through a single call.
        jt.update(new String[] { "DROP TABLE IF EXISTS T_PERSON", "CREATE TABLE T_PERSON (ID INT PRIMARY KEY, NAME VARCHAR(20))" });
        jt.update(new String[] { "INSERT INTO T_PERSON VALUES (1, 'ann')", "INSERT INTO T_PERSON VALUES (2, 'bob')",
                "INSERT INTO T_PERSON VALUES (3, 'cid')" });
    }

    /**
     * Maps each row to its NAME value, so findObject and executePage return plain name strings.
     */
    private static class PersonQuery extends MappingSqlQuery {
        PersonQuery(String sql) {
            super(ds, sql);
        }

        protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            return rs.getString("NAME");
        }
    }

    @Test
    public void dataSourceByName() {
        assertSame(ds, DataSourceFactory.defaultFactory.getDataSource());
        try {
            DataSourceFactory.defaultFactory.getDataSource("noSuchDataSource");
            fail();
        } catch (SystemException e) {
            assertTrue(e.getMessage().contains("noSuchDataSource"));
        }
    }

    @Test
    public void jdbcTemplateQueriesAndUpdates() throws Exception {
        // UPPER_COLUMNNAME gives each row as a Map keyed by the upper-case column name.
        List rows = jt.query("SELECT ID, NAME FROM T_PERSON ORDER BY ID", RowMapper.UPPER_COLUMNNAME);
        assertEquals(3, rows.size());
        assertEquals("ann", ((Map) rows.get(0)).get("NAME"));

        final List<String> names = new ArrayList<String>();
        jt.query("SELECT NAME FROM T_PERSON ORDER BY ID", new RowCallbackHandler() {
            public void processRow(ResultSet rs) throws SQLException {
                names.add(rs.getString(1));
            }
        });
        assertEquals("[ann, bob, cid]", names.toString());

        // A one-element array lets the anonymous extractor write back a count that the test method
        // can read.
        final int[] count = new int[1];
        jt.query("SELECT COUNT(*) FROM T_PERSON", new ResultSetExtractor() {
            public void extractData(ResultSet rs) throws SQLException {
                rs.next();
                count[0] = rs.getInt(1);
            }

            public int getDataLength() {
                return 1;
            }
        });
        assertEquals(3, count[0]);

        jt.update("DROP TABLE IF EXISTS T_TMP");
        jt.update("CREATE TABLE T_TMP (ID INT, NAME VARCHAR(20))");
        // The array form returns one update count per statement.
        int[] batch = jt.update(new String[] { "INSERT INTO T_TMP VALUES (1, 'a')", "INSERT INTO T_TMP VALUES (2, 'b')" });
        assertEquals(2, batch.length);
        // The lambda fills both placeholders; only the row with ID 1 matches, so the count is 1.
        assertEquals(1, jt.update("UPDATE T_TMP SET NAME = ? WHERE ID = ?", ps -> {
            ps.setString(1, "z");
            ps.setInt(2, 1);
        }));
        // A batch size of 3 makes setValues run for i = 0, 1, 2, inserting IDs 10, 11 and 12 named
        // n0 to n2. Added to the 2 earlier rows that makes 5, and ordering by ID keeps the updated
        // row z first.
        jt.update("INSERT INTO T_TMP VALUES (?, ?)", new BatchPreparedStatementSetter() {
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                ps.setInt(1, 10 + i);
                ps.setString(2, "n" + i);
            }

            public int getBatchSize() {
                return 3;
            }
        });
        List all = jt.query("SELECT NAME FROM T_TMP ORDER BY ID", RowMapper.UPPER_COLUMNNAME);
        assertEquals(5, all.size());
        assertEquals("z", ((Map) all.get(0)).get("NAME"));
    }

    @Test
    public void queryObjectsAndPaging() {
        PersonQuery byId = new PersonQuery("SELECT NAME FROM T_PERSON WHERE ID = ?");
        // The placeholder's SQL type is declared before the query is run.
        byId.setTypes(new int[] { Types.INTEGER });
        assertEquals("bob", byId.findObject(2));
        // An ID with no row gives null rather than an exception.
        assertNull(byId.findObject(9));

        PersonQuery all = new PersonQuery("SELECT NAME FROM T_PERSON WHERE ID > ? ORDER BY ID");
        all.setTypes(new int[] { Types.INTEGER });
        // The test expects RowSelection(1, 1) to skip one row and take one, so of ann, bob and cid
        // the page holds bob, while getCount still reports all 3 matches.
        Page page = all.executePage(new RowSelection(1, 1), new Object[] { 0 }, null);
        assertEquals(Collections.singletonList("bob"), page.getDatas());
        assertEquals(3, page.getCount());
    }

    @Test
    public void sqlUpdateSingleAndBatch() {
        jt.update("DROP TABLE IF EXISTS T_UPD");
        jt.update("CREATE TABLE T_UPD (ID INT, NAME VARCHAR(20))");
        // The types array gives one SQL type per placeholder, in order.
        SqlUpdate insert = new SqlUpdate(ds, "INSERT INTO T_UPD VALUES (?, ?)", new int[] { Types.INTEGER, Types.VARCHAR });
        assertEquals(1, insert.update(new Object[] { 1, "one" }));
        // getRowNum 2 makes getRow(0) give {2, n0} and getRow(1) give {3, n1}; with the single
        // insert before them, T_UPD holds 3 rows.
        int[] counts = insert.batchUpdate(new BatchUpdateData() {
            public int getRowNum() {
                return 2;
            }

            public Object[] getRow(int row) {
                return new Object[] { row + 2, "n" + row };
            }
        });
        assertEquals(2, counts.length);
        assertEquals(3, jt.query("SELECT * FROM T_UPD", RowMapper.ARRAY).size());
        jt.update("DROP TABLE IF EXISTS T_DEC");
        jt.update("CREATE TABLE T_DEC (V DECIMAL(20,2))");
        // A 17-digit long goes into a DECIMAL(20,2) column; compareTo ignores scale, so the stored
        // 12345678901234567.00 must match the long's digits exactly.
        new SqlUpdate(ds, "INSERT INTO T_DEC VALUES (?)", new int[] { Types.DECIMAL }).update(new Object[] { 12345678901234567L });
        assertEquals(0, new java.math.BigDecimal("12345678901234567").compareTo(
                (java.math.BigDecimal) ((Object[]) jt.query("SELECT V FROM T_DEC", RowMapper.ARRAY).get(0))[0]));
    }

    @Test
    public void storedProceduresWithOutParameters() throws Exception {
        // A separate in-memory HSQLDB database, where the test creates DOUBLE_IT to set the out
        // parameter B to twice the in parameter A.
        JDBCDataSource hsql = new JDBCDataSource();
        hsql.setUrl("jdbc:hsqldb:mem:procs");
        hsql.setUser("SA");
        new JdbcTemplate(hsql).update("CREATE PROCEDURE DOUBLE_IT(IN A INT, OUT B INT) BEGIN ATOMIC SET B = A * 2; END");

        StoredProcedure sp = new StoredProcedure(hsql, "DOUBLE_IT") {
        };
        // Parameters are declared in call order; after compile, the call string holds one
        // placeholder per declared parameter.
        sp.declareParameter(new SqlParameter("A", Types.INTEGER));
        sp.declareParameter(new SqlOutParameter("B", Types.INTEGER));
        sp.compile();
        assertEquals("{call DOUBLE_IT(?, ?)}", sp.getCallString());
        Map in = new HashMap();
        in.put("A", 21);
        // Out values come back in the result map under their declared names: 21 doubled is 42.
        assertEquals(42, ((Number) sp.execute(in).get("B")).intValue());

        Procedure p = new Procedure(hsql, "DOUBLE_IT") {
        };
        p.declareParameter(new SqlParameter("A", Types.INTEGER));
        p.declareParameter(new SqlOutParameter("B", Types.INTEGER));
        // The same map is reused, and 5 replaces 21, so B must be 10.
        in.put("A", 5);
        assertEquals(10, ((Number) p.execute(in).get("B")).intValue());
    }

    @Test
    public void transactionTemplateCommitsAndRollsBack() {
        jt.update("DROP TABLE IF EXISTS T_TX");
        jt.update("CREATE TABLE T_TX (ID INT)");
        // The test expects statements run through jt on the same ds to take part in the template's
        // transactions.
        TransactionTemplate tt = new TransactionTemplate(new DataSourceTransactionManager(ds));
        tt.execute(new TransactionCallback() {
            public Object doInTransaction(TransactionStatus status) {
                return jt.update("INSERT INTO T_TX VALUES (1)");
            }
        });
        try {
            tt.execute(new TransactionCallback() {
                public Object doInTransaction(TransactionStatus status) {
                    jt.update("INSERT INTO T_TX VALUES (2)");
                    // Inside the transaction the uncommitted second row is already visible, so the
                    // count here is 2.
                    assertEquals(2, jt.query("SELECT * FROM T_TX", RowMapper.ARRAY).size());
                    // The exception escapes execute after the rollback and is caught below;
                    // reaching fail would mean it was swallowed.
                    throw new IllegalStateException("roll back");
                }
            });
            fail();
        } catch (IllegalStateException expected) {
        }
        // Only the row from the first callback, which was committed, remains.
        assertEquals(1, jt.query("SELECT * FROM T_TX", RowMapper.ARRAY).size());
    }

    /**
     * A fixed table and column with a null schema; the setters ignore their input, so the values
     * cannot be changed.
     */
    private static ITableConfigure tableConfigure(final String table, final String column) {
        return new ITableConfigure() {
            public String getSchema() { return null; }
            public void setSchema(String p0) { }
            public String getTable() { return table; }
            public void setTable(String p0) { }
            public String getColumn() { return column; }
            public void setColumn(String p0) { }
        };
    }

    @Test
    public void idGenerators() throws Exception {
        // Two separate CounterGenerator instances must still hand out increasing values.
        long first = ((Long) new CounterGenerator().generate()).longValue();
        assertTrue(((Long) new CounterGenerator().generate()).longValue() > first);

        jt.update("DROP TABLE IF EXISTS T_HI");
        jt.update("CREATE TABLE T_HI (NEXT_HI INT)");
        jt.update("INSERT INTO T_HI VALUES (7)");
        TableGenerator table = new TableGenerator();
        table.setDataSource(ds);
        table.setTableConfigure(tableConfigure("T_HI", "NEXT_HI"));
        table.afterPropertiesSet();
        // The generator hands out the stored value 7 first and then 8.
        assertEquals(7, table.generate());
        assertEquals(8, table.generate());

        IncrementGenerator inc = new IncrementGenerator();
        inc.setDataSource(ds);
        inc.setTableConfigure(tableConfigure("T_PERSON", "ID"));
        inc.afterPropertiesSet();
        // With the highest ID in T_PERSON at 3, the increment generator is expected to start at 4,
        // then give 5.
        assertEquals(4L, ((Number) inc.generate()).longValue());
        assertEquals(5L, ((Number) inc.generate()).longValue());

        String hex = (String) new UUIDHexGenerator().generate();
        // 32 lower-case hex characters, and two instances must give different values.
        assertTrue(hex.matches("[0-9a-f]{32}"));
        assertNotEquals(hex, new UUIDHexGenerator().generate());
        // The constructor's length sets the length of the returned string, whether 20 or 40.
        assertEquals(20, ((String) new UUIDHexLengthGenerator(20).generate()).length());
        assertEquals(40, ((String) new UUIDHexLengthGenerator(40).generate()).length());
    }

    @Test
    public void errorCodesTranslateToExceptions() {
        JdbcTemplate h2 = new JdbcTemplate();
        h2.setDataSource(ds);
        DBAdapter adapter = new DBAdapter();
        // The adapter gets two code lists. The test expects the missing table to match the first
        // list and the duplicate key to match the second.
        adapter.setErrorCodes(new SQLErrorCodes(new String[] { "42102", "42001" }, new String[] { "23505" }));
        h2.setDbAdapter(adapter);
        // Called after all the setters, so the adapter is in place before any statement runs.
        h2.afterPropertiesSet();
        try {
            h2.update("INSERT INTO T_PERSON VALUES (1, 'dup')");
            fail();
        } catch (DataIntegrityViolationException expected) {
        }
        try {
            h2.update("SELECT * FROM NO_SUCH_TABLE");
            fail();
        } catch (InvalidDataAccessResourceUsageException expected) {
        }
        try {
            jt.update("INSERT INTO T_PERSON VALUES (1, 'dup')");
            fail();
        } catch (DataAccessException e) {
            // Without the custom adapter, the same duplicate key must come out as
            // DataAccessException itself, not as a subclass.
            assertEquals(DataAccessException.class, e.getClass());
        }
    }

    @Test
    public void sqlEventsCarrySqlParamsAndTime() throws Exception {
        // A synchronized list and a latch, because handle may run on another thread.
        final List<SQLEvent> events = Collections.synchronizedList(new ArrayList<SQLEvent>());
        final CountDownLatch done = new CountDownLatch(2);
        SimpleEventManager em = new SimpleEventManager();
        em.registerListener(new EventListener() {
            public String[] getEventType() {
                return new String[] { SQLStartEvent.EVENT_TYPE, SQLEndEvent.EVENT_TYPE };
            }

            public void handle(Event event) {
                events.add((SQLEvent) event);
                done.countDown();
            }
        });
        long before = System.currentTimeMillis();
        // Makes this manager the global one for the update below; finally resets it to null and
        // destroys the manager so later tests are unaffected.
        EventUtils.setEM(em);
        try {
            // Sets the name of ID 1 to ann, which is already its value, so T_PERSON's data stays
            // the same for other tests.
            jt.update("UPDATE T_PERSON SET NAME = ? WHERE ID = ?", ps -> {
                ps.setString(1, "ann");
                ps.setInt(2, 1);
            });
            assertTrue(done.await(5, TimeUnit.SECONDS));
        } finally {
            EventUtils.setEM(null);
            em.destroy();
        }
        // Arrival order is not fixed, so the start and end events are told apart by type.
        SQLEvent start = events.get(0) instanceof SQLStartEvent ? events.get(0) : events.get(1);
        SQLEndEvent end = (SQLEndEvent) (start == events.get(0) ? events.get(1) : events.get(0));
        assertEquals("UPDATE T_PERSON SET NAME = ? WHERE ID = ?", start.getSql()[0]);
        // Each end event points back at its start event; getSql and getRows give one entry per
        // statement.
        assertEquals(start, end.getStartEvent());
        assertEquals(1, end.getRows()[0]);
        // The start time must not be earlier than the moment taken just before the event manager
        // was installed.
        assertTrue(start.getTime() >= before);
    }
}
