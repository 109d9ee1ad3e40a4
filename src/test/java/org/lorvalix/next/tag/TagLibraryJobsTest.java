/*
 * Renders test JSPs in an embedded server and checks the JavaScript and HTML each tag writes by
 * searching the page text for exact fragments. start() builds a webapp copy with the pages under
 * /t, an enum file, a stub base script and an English message bundle, and all tests share that
 * server. Two tests also call dictionary commands to set up data that a page then reads. One test
 * runs the chart data classes directly, without the server.
 */
package org.lorvalix.next.tag;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lorvalix.next.chart5.ComboBarData;
import org.lorvalix.next.chart5.PieData;
import org.lorvalix.next.chart5.StackedBarData;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.test.WebServer;

/**
 * The JSP tag library: pages rendered in Jetty, checked for the script each tag writes.
 */
public class TagLibraryJobsTest {

    private static WebServer server;

    @BeforeClass
    public static void start() throws Exception {
        // Pages are copied to /t in the webapp copy, which is why page() prefixes that path and
        // bill.jsp reports /t/bill.jsp.
        File webapp = WebServer.copyOf(new File("src/main/webapp"));
        File pages = new File(webapp, "t");
        pages.mkdirs();
        for (File jsp : new File("src/test/resources/taglib").listFiles()) {
            Files.copy(jsp.toPath(), new File(pages, jsp.getName()).toPath());
        }
        File enums = new File(webapp, "WEB-INF/classes/enums");
        enums.mkdirs();
        // ISO-8859-1 is the encoding properties files are read in; datasets.jsp's enum dataset
        // reads SEX from this file.
        Files.write(new File(enums, "tags.enums.properties").toPath(), "SEX=1:male,2:female\n".getBytes(StandardCharsets.ISO_8859_1));
        // A stub base script whose text, "var L5={};", is what the gzipped cache page must later
        // contain.
        Files.write(new File(webapp, "skins/js/L5-base_5.0.1.js").toPath(), "var L5={};".getBytes(StandardCharsets.UTF_8));
        Files.deleteIfExists(new File(webapp, "skins/js/cache_5.0.1.html").toPath()); // left there by a run of the application
        File msgs = new File(webapp, "WEB-INF/classes/msgs");
        msgs.mkdirs();
        // Gives the bootstrap page its hello message, which is expected in msgCache with the {0}
        // placeholder kept.
        Files.write(new File(msgs, "resources_en_US.properties").toPath(), "hello=Hello {0}\n".getBytes(StandardCharsets.UTF_8));
        server = new WebServer(webapp);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /**
     * Uses the same ParameterSet wrapping as the commons tests but returns the raw reply text,
     * which the callers here ignore.
     */
    private static String command(String command, String map) throws Exception {
        return server.request("/command/ajax/" + command, "application/json", "{\"params\":{\"javaClass\":\"ParameterSet\",\"map\":" + map + "}}");
    }

    /**
     * A plain GET with no content type and no body.
     */
    private static String page(String name) throws Exception {
        return server.request("/t/" + name, null, null);
    }

    @Test
    public void layoutAndPanels() throws Exception {
        String html = page("layout.jsp");
        // Each assertion passes the whole page as its message, so a failure prints what was
        // rendered.
        assertTrue(html, html.contains("new L5.Viewport({renderTo:'L5.getBody()',layout:'border',items:[{title:'Head',height:60,region:'north'},"
                + "{activeTab:0,items:[{title:'One'},{tpl:new L5.XTemplate('<div>{name}</div>'),xtype:'dataview'},{title:'Two'}],region:'center',xtype:'tabpanel'}]});"));
        assertTrue(html, html.contains("new L5.Window({title:'Win',width:300,height:200});"));
        assertTrue(html, html.contains("new L5.ux.FloatMuiltLineToolBar({renderTo:L5.getBody(),mtbar:[]});"));
        assertTrue(html, html.contains("L5.initObj.fun2="));
        // Reads the source TLD rather than the copy and requires that none of the three strings
        // appear in it.
        String tld = new String(Files.readAllBytes(new File("src/main/webapp/WEB-INF/tlds/ls.tld").toPath()), StandardCharsets.UTF_8);
        for (String base : new String[] { "form.Field<", "layout.Region<", "panel.BarTag<" }) {
            assertFalse(base, tld.contains(base));
        }
    }

    @Test
    public void formsWithEachField() throws Exception {
        String html = page("form.jsp");
        for (String xtype : new String[] { "textfield", "numberfield", "datefield", "timefield", "combo", "checkbox", "radio",
                "checkboxgroup", "radiogroup", "hidden", "label", "htmleditor" }) {
            assertTrue(xtype, html.contains("xtype:'" + xtype + "'"));
        }
        // The apostrophe in the label must be escaped with a backslash inside the single-quoted
        // script string.
        assertTrue(html, html.contains("fieldLabel:'Owner\\'s name'"));
        // A field rendered on its own writes a div with its name as the id and renders into that
        // div.
        assertTrue(html, html.contains("<div id=\"alone\"></div>"));
        assertTrue(html, html.contains("new L5.form.Checkbox({name:'alone',renderTo:'alone'});"));
        assertTrue(html, html.contains("new L5.form.TextField({name:'single',renderTo:'single'});"));
        assertTrue(html, html.contains("name=\"l-upload-flash-photo\" wmode=\"transparent\" align=\"middle\" play=\"true\""));
    }

    @Test
    public void gridsBarsAndDataPilot() throws Exception {
        String html = page("grid.jsp");
        // The checkbox selection model is assigned to qwer123_rewq321 in selModel, and the same
        // variable then appears as the column after the row numberer; the locked column switches
        // to the locking column model and view.
        assertTrue(html, html.contains("new L5.grid.GridPanel({dataset:typeof custDs == 'object'?custDs:L5.DatasetMgr.lookup('custDs'),"
                + "title:'Customers',renderTo:L5.getBody(),tbar:[{text:'Add',handler:add}],selModel:qwer123_rewq321=new L5.grid.CheckboxSelectionModel(),"
                + "colModel:new L5.ux.grid.LockingColumnModel([new L5.grid.RowNumberer(),qwer123_rewq321,{field:'name',header:'Name',editor:textfield,width:100},"
                + "{field:'age',header:'Age',locked:true,width:100}]),view: new L5.ux.grid.LockingGridView(),"
                + "bbar:new L5.PagingToolbar({dataset:typeof custDs == 'object'?custDs:L5.DatasetMgr.lookup('custDs'),pageSize:20})});"));
        assertTrue(html, html.contains("title:'Plain',renderTo:L5.getBody(),tbar:[{text:'Save all',handler:saveAll}],columns:[{field:'name',header:'Name',width:100}]"));
        assertTrue(html, html.contains("new L5.grid.EditorGridPanel({dataset:typeof custDs == 'object'?custDs:L5.DatasetMgr.lookup('custDs'),"
                + "renderTo:L5.getBody(),tbar:[{text:\"Save\", handler:\"save\"}],selModel:qwer123_rewq321=new L5.grid.RadioboxSelectionModel(),"
                + "columns:[qwer123_rewq321,{field:'born',width:100}],view: new L5.grid.GroupingView({forceFit:true"));
        assertTrue(html, html.contains("var pilot =new L5.DataPilot({id:'pilot',renderTo:'pilot',dataset:'custDs',items:[{text:'Next',handler:next}]});"));
    }

    @Test
    public void datasetsLoadTheirCommandsEnumsAndBeanFields() throws Exception {
        String html = page("datasets.jsp");
        // The dataset's fields come from the bean, with id, name and address each as a string
        // field.
        assertTrue(html, html.contains("var custDs= new L5.model.Dataset({proxy:new L5.CommandProxy('org.lorvalix.demo.cust.CustQueryCommand'),"
                + "reader: new L5.model.JsonReader({fields:["));
        for (String field : new String[] { "id", "name", "address" }) {
            assertTrue(field, html.contains("{name:'" + field + "',type:'string'}"));
        }
        // Acme appears as inline data in the page, while baseParams carries the NAME condition.
        assertTrue(html, html.contains("\"name\":\"Acme\""));
        assertTrue(html, html.contains("var sexDs=new L5.EnumDataset({"));
        assertTrue(html, html.contains("\"text\":\"female\""));
        assertTrue(html, html.contains("reader: new L5.model.JsonReader({fields:[{name:'name',type:'string'}]})"));
        assertTrue(html, html.contains("custDs.baseParams['NAME']='Acme';"));
    }

    @Test
    public void dictionaryDatasetsAndTheirSavedConditions() throws Exception {
        String dict = "org.lorvalix.next.commons.dict.";
        // Each item code is the third letter of its value: d for red, e for green, u for blue and
        // a for black.
        command(dict + "DictCommand/insert", "{\"record\":{\"javaClass\":\"Record\",\"state\":1,\"data\":{\"dictCode\":\"TAGX\"}}}");
        StringBuilder items = new StringBuilder();
        for (String value : new String[] { "red", "green", "blue", "black" }) {
            items.append(items.length() > 0 ? "," : "").append("{\"javaClass\":\"Record\",\"state\":1,\"data\":"
                    + "{\"dictCode\":\"TAGX\",\"itemCode\":\"" + value.charAt(2) + "\",\"itemValue\":\"" + value + "\"}}");
        }
        command(dict + "DictItemCommand/save", "{\"records\":[" + items + "]}");
        // A cookie manager keeps the session across the command and page requests, so the
        // condition saved under oldConditionKey can be found again; it is reset in finally so
        // other tests run without cookies.
        CookieHandler.setDefault(new CookieManager());
        try {
            String html = page("datasets.jsp");
            // The dictionary dataset maps text to itemValue and value to itemCode, and total
            // counts all four items.
            assertTrue(html, html.contains("{name:'text',type:'string',mapping:'itemValue'}"));
            assertTrue(html, html.contains("{name:'value',type:'string',mapping:'itemCode'}"));
            assertTrue(html, html.contains("\"total\":4"));
            command(dict + "DictItemQueryCommand",
                    "{\"DICT_CODE\":\"TAGX\",\"ITEM_VALUE@like\":\"e\",\"oldConditionKey\":\"t.datasets.jsp.dictDs\"}");
            // With useOldCondition, the page reuses the saved filter ITEM_VALUE like e, which
            // keeps red, green and blue and drops black.
            html = page("datasets.jsp?useOldCondition=true");
            assertTrue(html, html.contains("dictDs.paramsInSession.limit="));
            assertTrue(html, html.contains("\"itemValue\":\"blue\"") && !html.contains("\"itemValue\":\"black\""));
        } finally {
            CookieHandler.setDefault(null);
            // The dictionary is deleted even when an assertion fails.
            command(dict + "DictCommand/delete", "{\"dictCodes\":[\"TAGX\"]}");
        }
    }

    @Test
    public void treesKeepTheirAttributesWhenHandlersAreReused() throws Exception {
        // Rendering the page twice checks that the second pass writes the same attributes as the
        // first.
        for (int i = 0; i < 2; i++) {
            String html = page("tree.jsp");
            assertTrue(html, html.contains("new L5.tree.L5TreePanel({title:'Org',width:200,renderTo:L5.getBody(),dataset: new L5.tree.TreeDataSet({"
                    + "root:rootNode,loaders:[{cmd:'org.lorvalix.demo.tree.stru.StruQueryCommand',recordType:{fields:[{name:'struName'}],"
                    + "idField:'struId',name:'stru'}}]}),lines:false,containerScroll:false,"));
            assertTrue(html, html.contains("menu=L5.menu.MenuMgr.get('m1');if(menu==undefined){var items = [{text:'Open',handler:open}];"));
            assertTrue(html, html.contains("attrs:[{name:'text',mapping:'struName'},{name:'showType',mapping:'kind'}]"));
            assertTrue(html, html.contains("title:'Again',renderTo:L5.getBody(),lines:false,containerScroll:false,nodeModels:[{recordType:'stru',"
                    + "attrs:[{name:'text',mapping:'struName'}]}]"));
        }
    }

    @Test
    public void helpAndQueryWindows() throws Exception {
        String html = page("help.jsp");
        // The newline is part of the expected output, between the opening bracket and the first
        // column.
        assertTrue(html, html.contains("config.gridColumns=[\n{field:'name',header:'Name',sortable:false}]"));
        assertTrue(html, html.contains("search.addTextField(\"name\",\"Name\",\"name\");"));
        assertTrue(html, html.contains("var help=new L5.GridHelpWindow(config,search);"));
        // The query window's conditions carry their types, and only name has an operator.
        assertTrue(html, html.contains("conditions:[{name:'name',desc:'Name',operator:'like',type:'text'},{name:'age',desc:'Age',type:'number'},"
                + "{name:'born',desc:'Born',type:'date'},{name:'sex',desc:'Sex',type:'combox'}]"));
    }

    @Test
    public void billPrintTemplate() throws Exception {
        String html = page("bill.jsp");
        assertTrue(html, html.contains("<div id=\"title\" style=\"position:absolute;top:10px;left:20px;\">Invoice</div>"));
        assertTrue(html, html.contains("<div id=\"no\" style=\"position:absolute;top:40px;\" field=\"billNo\"></div>"));
        assertTrue(html, html.contains("<tr repeat=\"true\">"));
        assertTrue(html, html.contains("<td style=\"width:50px\" field=\"amount\"></td>"));
        // The print template refers back to its own path under /t.
        assertTrue(html, html.contains("var printjsp=\"/t/bill.jsp\";"));
        assertTrue(html, html.contains("L5.billprint.loadPosition();"));
        assertTrue(html, html.contains("var ele2 = new L5.dd.DDProxy(\"lines\");"));
    }

    @Test
    public void excelWorkbookWithTheNamedSheets() throws Exception {
        // The Content-Disposition header is checked before the body, which must parse as a binary
        // Excel workbook with the two named sheets in order.
        HttpURLConnection con = (HttpURLConnection) new URL(server.url("/t/excel.jsp")).openConnection();
        assertEquals("attachment;filename=\"report.xls\"", con.getHeaderField("Content-Disposition"));
        try (InputStream in = con.getInputStream()) {
            HSSFWorkbook workbook = new HSSFWorkbook(in);
            assertEquals(2, workbook.getNumberOfSheets());
            assertEquals("Customers", workbook.getSheetName(0));
            assertEquals("Orders", workbook.getSheetName(1));
        }
    }

    @Test
    public void pageBootstrapAndMessages() throws Exception {
        String html = page("boot.jsp");
        assertTrue(html, html.contains("/skins/css/L5-all.css\"/>"));
        // The bootstrap page loads the cache page; start() deleted any earlier copy, so the
        // request below gets the one the server produces in this run.
        assertTrue(html, html.contains("/skins/js/cache_5.0.1.html', false);"));
        assertTrue(html, html.contains("/skins/js/locale/utf-8/ext-lang-zh.js\"></script>"));
        assertTrue(html, html.contains("msgCache['hello'] = 'Hello {0}';"));

        HttpURLConnection con = (HttpURLConnection) new URL(server.url("/skins/js/cache_5.0.1.html")).openConnection();
        // The cache page is sent gzip-encoded and, once inflated, equals the stub base script
        // written in start().
        assertEquals("gzip", con.getHeaderField("Content-Encoding"));
        try (InputStream in = new GZIPInputStream(con.getInputStream())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0;) {
                out.write(b);
            }
            assertEquals("var L5={};", out.toString("UTF-8"));
        }
    }

    @Test
    public void chartDataJson() throws Exception {
        PieData pie = new PieData();
        pie.addItem("一月", "50");
        // Parsing and reprinting normalises the JSON so only content is compared, and the
        // non-ASCII name must survive unchanged.
        assertEquals("[{\"name\":\"一月\",\"value\":\"50\"}]", new JSONArray(pie.toJsonString()).toString());
        StackedBarData stacked = new StackedBarData();
        stacked.addItem("Q1", "[30,44]");
        // The value string "[30,44]" is emitted as a JSON array, so index 1 reads back as the
        // number 44.
        assertEquals(44, new JSONArray(stacked.toJsonString()).getJSONObject(0).getJSONArray("value").getInt(1));
        try {
            ComboBarData combo = new ComboBarData();
            // A value that is not JSON must make toJsonString throw SystemException; fail() raises
            // an AssertionError, which the catch does not swallow.
            combo.addItem("09", "[\"a\"]", "not json");
            combo.toJsonString();
            fail();
        } catch (SystemException expected) {
        }
    }
}
