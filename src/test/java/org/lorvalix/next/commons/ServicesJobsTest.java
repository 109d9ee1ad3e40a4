/*
 * Runs the platform's commons services inside an embedded web server and checks each one through
 * its public entry points. These are an annotated entity DAO with the blob download URL,
 * dictionary and dictionary-item commands, enum queries, preference commands, the server-time
 * command and in-process caches. The class setup copies the webapp, starts the server and
 * recreates T_GADGET, so every test shares the static server and JdbcTemplate. Command tests go
 * through command(), which posts a ParameterSet JSON body to the ajax endpoint and parses the
 * reply. Database state is then checked directly with the JdbcTemplate.
 */
package org.lorvalix.next.commons;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lorvalix.next.commons.cache.CacheImpl;
import org.lorvalix.next.commons.cache.CacheManagerSupport;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.dao.Gadget;
import org.lorvalix.next.dao.KeyValue;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.StatefulDatabean;
import org.lorvalix.next.web.ApplicationContextHolder;
import org.lorvalix.persistent.jdbc.core.JdbcTemplate;
import org.lorvalix.persistent.jdbc.core.RowMapper;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.lorvalix.persistent.util.Page;
import org.lorvalix.persistent.util.RowSelection;
import org.lorvalix.test.WebServer;

/**
 * Entity DAO, dictionaries, enums, preferences, downloads, server time and caches.
 */
public class ServicesJobsTest {

    private static WebServer server;
    private static JdbcTemplate jt;

    @BeforeClass
    public static void start() throws Exception {
        // Works on a copy of src/main/webapp, so files written here, and later by the preference
        // commands, stay out of the source tree.
        File webapp = WebServer.copyOf(new File("src/main/webapp"));
        File enums = new File(webapp, "WEB-INF/classes/enums");
        enums.mkdirs();
        // as in the war, where src/main/resources is WEB-INF/classes
        Files.copy(new File("src/main/resources/enums/example.enums.properties").toPath(), new File(enums, "example.enums.properties").toPath());
        server = new WebServer(webapp);
        jt = new JdbcTemplate(DataSourceFactory.defaultFactory.getDataSource());
        // Dropping and recreating the table gives each run an empty T_GADGET, which matters
        // because the entity test counts rows and expects exactly the gadgets it inserts.
        jt.update("DROP TABLE IF EXISTS T_GADGET");
        jt.update("CREATE TABLE T_GADGET (ID VARCHAR(20) PRIMARY KEY, NAME VARCHAR(40), AMOUNT INTEGER,"
                + " MADE_AT TIMESTAMP, PHOTO BLOB)");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /**
     * The map argument is raw JSON spliced in as the ParameterSet's map, so callers must pass a
     * well-formed object; the reply must itself be a JSON object or the JSONObject constructor
     * throws.
     */
    private static JSONObject command(String command, String map) throws Exception {
        return new JSONObject(server.request("/command/ajax/" + command, "application/json",
                "{\"params\":{\"javaClass\":\"ParameterSet\",\"map\":" + map + "}}"));
    }

    private static Gadget gadget(String name, int amount, String madeAt) {
        Gadget g = new Gadget();
        g.setName(name);
        g.setAmount(amount);
        g.setMadeAt(Timestamp.valueOf(madeAt));
        return g;
    }

    private static byte[] png(int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Stores the response's Content-Disposition under the key "disposition" in the caller's map
     * before reading the body, overwriting it on each call; an error status makes getInputStream
     * throw before anything is stored.
     */
    private static byte[] get(String path, Map<String, String> headers) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(server.url(path)).openConnection();
        try (InputStream in = con.getInputStream()) {
            headers.put("disposition", con.getHeaderField("Content-Disposition"));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0;) {
                out.write(b);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void entityDaoPersistsAndDownloadServesTheBlob() throws Exception {
        // The insert fills in the id, because the entity declares a 20-character UUID key; the
        // assertion below checks that length.
        Gadget.Dao dao = DaoFactory.getDao(Gadget.Dao.class);
        Gadget first = gadget("lamp", 3, "2026-01-05 10:00:00");
        byte[] photo = png(100);
        first.setPhoto(new Gadget.Bytes("lamp.png", "image/png", photo));
        dao.insert(first);
        assertEquals(20, first.getId().length());
        dao.insert(gadget("desk", 7, "2026-03-01 09:00:00"));
        dao.insert(gadget("chair", 5, "2026-06-01 08:00:00"));

        Gadget loaded = dao.get(first.getId());
        assertEquals("lamp", loaded.getName());
        loaded.setAmount(4);
        dao.update(loaded);
        assertEquals(Integer.valueOf(4), dao.get(first.getId()).getAmount());
        // After the update the amounts are lamp 4, desk 7 and chair 5, with all three rows
        // present.
        assertEquals(3, dao.getAll().size());

        // The key "AMOUNT@>@Number" carries column, operator and type together; with amounts 4, 7
        // and 5, only desk and chair are above 4.
        Map<String, String> where = new HashMap<String, String>();
        where.put("AMOUNT@>@Number", "4");
        // Both values of the usePreQuery system preference run the same queries and must give the
        // same results; the preference is left at true after the loop.
        for (boolean prepared : new boolean[] { false, true }) {
            ApplicationContextHolder.getApplicationContext().getSystemPreferences().putBoolean("usePreQuery", prepared);
            // RowSelection(0, 1) asks for the first row only, so the page holds one record while
            // getCount still reports both matches.
            Page page = dao.query(new RowSelection(0, 1), where);
            assertEquals(2, page.getCount());
            assertEquals(1, page.getDatas().size());
            ParameterSet pset = new ParameterSet();
            // Only desk and chair are made on or after the cutoff and have amount 5 or 7; sorting
            // by NAME puts chair before desk.
            pset.put("MADE_AT@>=@Date", "2026-02-01");
            pset.put("AMOUNT@in@Number", "5,7");
            pset.setSortField("NAME");
            DataSet ds = dao.query(pset);
            assertEquals(Arrays.asList("chair", "desk"), Arrays.asList(ds.getRecord(0).get("name"), ds.getRecord(1).get("name")));
        }

        // queryNoPage takes a plain column-to-value map, and NAME equal to desk returns the single
        // desk gadget.
        Gadget desk = (Gadget) dao.queryNoPage(java.util.Collections.singletonMap("NAME", "desk")).get(0);
        desk.setState(StatefulDatabean.STATE_DELETED);
        Gadget fresh = gadget("shelf", 1, "2026-07-01 07:00:00");
        fresh.setState(StatefulDatabean.STATE_NEW);
        // save applies each bean's state: the deleted desk is removed and the new shelf is
        // inserted, so lamp, chair and shelf make three rows.
        dao.save(Arrays.asList(desk, fresh));
        assertNull(dao.get(desk.getId()));
        assertEquals(3, dao.getAll().size());
        // delete takes the key as a KeyValue of key-field values, here the shelf's single id,
        // which leaves two rows.
        dao.delete(new KeyValue(new Object[] { fresh.getId() }));
        assertEquals(2, dao.getAll().size());

        Map<String, String> headers = new HashMap<String, String>();
        // The download URL names the table, blob column, key column and key value; the lamp's
        // PHOTO must come back byte for byte, with its stored file name in the attachment header.
        String query = "/download?table=T_GADGET&column=PHOTO&pk=ID&pValue=" + first.getId();
        assertArrayEquals(photo, get(query, headers));
        assertEquals("attachment;filename=lamp.png", headers.get("disposition"));
        // With shrink=true, the 100 by 100 image comes back as a 60 by 60 thumbnail.
        BufferedImage thumb = ImageIO.read(new java.io.ByteArrayInputStream(get(query + "&shrink=true", headers)));
        assertEquals(60, thumb.getWidth());
        assertEquals(60, thumb.getHeight());
    }

    @Test
    public void dictionariesAndTheirItems() throws Exception {
        String dict = "org.lorvalix.next.commons.dict.";
        // Records carry state 1 with inserts, 3 with the update and 2 with deletes, as each
        // command below pairs them.
        command(dict + "DictCommand/insert", "{\"record\":{\"javaClass\":\"Record\",\"state\":1,\"data\":"
                + "{\"dictCode\":\"COLOR\",\"dictName\":\"Colours\"}}}");
        command(dict + "DictCommand/save", "{\"records\":[{\"javaClass\":\"Record\",\"state\":1,\"data\":"
                + "{\"dictCode\":\"SIZE\",\"dictName\":\"Sizes\"}}]}");
        command(dict + "DictCommand/update", "{\"record\":{\"javaClass\":\"Record\",\"state\":3,\"data\":"
                + "{\"dictCode\":\"COLOR\",\"dictName\":\"Colors\"}}}");
        // DICT_CODE@like with CO matches COLOR but not SIZE, so the first record is the renamed
        // dictionary.
        JSONObject list = command(dict + "DictQueryCommand", "{\"start\":0,\"limit\":10,\"DICT_CODE@like\":\"CO\"}");
        JSONObject color = list.getJSONArray("records").getJSONObject(0).getJSONObject("data");
        assertEquals("Colors", color.getString("dictName"));
        // No request sends setTime, so this check only proves the service filled it with a
        // 19-character value.
        assertEquals(19, color.getString("setTime").length());

        // Three items are saved: R with xh 2, DR under parent R with xh 1, and G with xh 1.
        command(dict + "DictItemCommand/save", "{\"records\":["
                + "{\"javaClass\":\"Record\",\"state\":1,\"data\":{\"dictCode\":\"COLOR\",\"itemCode\":\"R\",\"itemValue\":\"red\",\"xh\":2}},"
                + "{\"javaClass\":\"Record\",\"state\":1,\"data\":{\"dictCode\":\"COLOR\",\"itemCode\":\"DR\",\"itemValue\":\"dark red\",\"parentCode\":\"R\",\"xh\":1}},"
                + "{\"javaClass\":\"Record\",\"state\":1,\"data\":{\"dictCode\":\"COLOR\",\"itemCode\":\"G\",\"itemValue\":\"green\",\"xh\":1}}]}");
        // Only items without a parent come back, so DR is left out; G precedes R because its xh of
        // 1 is lower than R's 2.
        JSONArray roots = command(dict + "DictItemQueryCommand", "{\"DICT_CODE\":\"COLOR\"}").getJSONArray("records");
        assertEquals(2, roots.length());
        assertEquals("G", roots.getJSONObject(0).getJSONObject("data").getString("itemCode"));
        assertEquals("R", command(dict + "DictItemCommand/parent", "{\"dictCode\":\"COLOR\",\"itemCode\":\"DR\"}")
                .getJSONObject("map").getString("parentCode"));
        command(dict + "DictItemCommand/delete", "{\"records\":[{\"javaClass\":\"Record\",\"state\":2,\"data\":"
                + "{\"dictCode\":\"COLOR\",\"itemCode\":\"G\"}}]}");
        // Deleting G leaves R and DR in the table.
        assertEquals(2, jt.query("SELECT * FROM PUB_DICT_ITEM WHERE DICT_CODE='COLOR'", RowMapper.ARRAY).size());

        // Dictionaries are removed both through the dictCodes list and through save with a state-2
        // record; the empty PUB_DICT_ITEM afterwards shows that COLOR's remaining items went with
        // it.
        command(dict + "DictCommand/delete", "{\"dictCodes\":[\"SIZE\"]}");
        command(dict + "DictCommand/save", "{\"records\":[{\"javaClass\":\"Record\",\"state\":2,\"data\":{\"dictCode\":\"COLOR\"}}]}");
        assertEquals(0, jt.query("SELECT * FROM PUB_DICT", RowMapper.ARRAY).size());
        assertEquals(0, jt.query("SELECT * FROM PUB_DICT_ITEM", RowMapper.ARRAY).size());
    }

    @Test
    public void enumsFromTheApplicationsFiles() throws Exception {
        // SEX is read from example.enums.properties, which start() copied into
        // WEB-INF/classes/enums.
        JSONObject ds = command("org.lorvalix.next.commons.nenum.EnumQueryCommand", "{\"enumName\":\"SEX\"}");
        JSONArray records = ds.getJSONArray("records");
        assertEquals(2, records.length());
        assertEquals("1", records.getJSONObject(0).getJSONObject("data").getString("value"));
        assertEquals("female", records.getJSONObject(1).getJSONObject("data").getString("text"));
        // Records are keyed by their value field, as idProperty in the reply's metaData states.
        assertEquals("value", ds.getJSONObject("metaData").getString("idProperty"));
    }

    @Test
    public void preferencesReadAndWritten() throws Exception {
        String prefs = "org.lorvalix.next.commons.prefs.";
        // Lists the root node's attributes; found becomes true only if some record has key
        // serverLocale with value zh_CN.
        JSONArray attrs = command(prefs + "PrefsAttrQueryCommand", "{\"node_path\":\"/\"}").getJSONArray("records");
        boolean found = false;
        for (int i = 0; i < attrs.length(); i++) {
            JSONObject data = attrs.getJSONObject(i).getJSONObject("data");
            found |= "serverLocale".equals(data.getString("key")) && "zh_CN".equals(data.getString("value"));
        }
        assertTrue(found);

        // The saved xtheme attribute of /theme is checked on disk: root.prefs in the webapp copy
        // holds it under the node path without its leading slash, joined to the key, so
        // theme/xtheme.
        command(prefs + "PrefsSaveCommand", "{\"records\":[{\"javaClass\":\"Record\",\"state\":3,\"data\":"
                + "{\"path\":\"/theme\",\"key\":\"xtheme\",\"value\":\"blue\"}}]}");
        Properties root = new Properties();
        try (InputStream in = Files.newInputStream(new File(server.getWebapp(), "WEB-INF/settings/root.prefs").toPath())) {
            root.load(in);
        }
        assertEquals("blue", root.getProperty("theme/xtheme"));
        // The new /theme node must then appear among the root's children.
        JSONArray nodes = command(prefs + "PrefsNodeQueryCommand", "{\"parent\":\"/\"}").getJSONArray("records");
        assertTrue(nodes.toString().contains("\"absolutePath\":\"/theme\""));

        // A user's preference node lives under /users followed by the user id.
        assertEquals("/users/u7", ApplicationContextHolder.getApplicationContext().getUserPreferences("u7").absolutePath());
    }

    @Test
    public void serverTime() throws Exception {
        long before = System.currentTimeMillis();
        JSONObject date = command("org.lorvalix.next.common.cmd.SystemInfoCmd/getSysDate", "{}").getJSONObject("map")
                .getJSONObject("date");
        // Allows one second of slack below the time read before the request was sent.
        assertTrue(date.getLong("time") >= before - 1000);
    }

    @Test
    public void cachesKeepCapacityAndExpire() throws Exception {
        // With capacity 2, only two entries remain after the third put, and the newest one, c, is
        // among them; remove returns the value it took out.
        CacheImpl small = new CacheImpl("small", 2);
        small.put("a", 1);
        small.put("b", 2);
        small.put("c", 3);
        assertEquals(2, small.getCount());
        assertEquals(3, small.get("c"));
        assertEquals(3, small.remove("c"));

        // The entry must be gone after a 120 ms sleep, which is longer than the 50 passed as the
        // third argument.
        CacheImpl shortLived = new CacheImpl("short", 5, 50);
        shortLived.put("k", "v");
        assertEquals("v", shortLived.get("k"));
        Thread.sleep(120);
        assertNull(shortLived.get("k"));

        // Statistics are switched on before the cache is registered and before the get, so the
        // manager reports exactly one hit for the single get after a put; an unknown name gives
        // null.
        CacheManagerSupport manager = new CacheManagerSupport();
        shortLived.setRequireStat(true);
        manager.addCache(shortLived);
        assertSame(shortLived, manager.getCache("short"));
        shortLived.put("k", "v");
        shortLived.get("k");
        assertEquals(1, manager.getCacheStat("short").getHits());
        assertNull(manager.getCache("other"));
    }
}
