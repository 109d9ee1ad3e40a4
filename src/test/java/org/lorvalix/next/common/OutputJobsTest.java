/*
 * Integration tests for output features: printer listing and printing, JasperReports output, XBRL
 * conversion, the feed servlet and the GBK-to-UTF-8 tree converter. Setup starts a local HTTP
 * server that echoes each request path inside an rss element. It rewrites the web application's
 * web.xml so the feed servlet's base points at that server, then starts the web server once for
 * the whole class. Print assertions read the shared printed list against its size taken before the
 * action, so documents from other tests do not disturb them.
 */
package org.lorvalix.next.common;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lorvalix.gbk2utf8.Gbk2Utf8;
import org.lorvalix.next.common.print.PrintUtils;
import org.lorvalix.next.common.template.JasperTemplate;
import org.lorvalix.next.xbrl.BAM_ITEM;
import org.lorvalix.next.xbrl.BAM_TYPE;
import org.lorvalix.next.xbrl.XmlUtils;
import org.lorvalix.stub.print.StandInPrintServiceLookup;
import org.lorvalix.test.WebServer;

import com.sun.net.httpserver.HttpServer;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRSaver;

/**
 * Printing, reports, XBRL, the feed proxy and the GBK converter.
 */
public class OutputJobsTest {

    private static HttpServer upstream;
    private static WebServer server;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 takes a free ephemeral port and backlog 0 the system default; the real port is
        // read back when feedBase is built.
        upstream = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        upstream.createContext("/", exchange -> {
            // Echoing the request URI lets the feed test see exactly which path the servlet
            // requested.
            byte[] body = ("<rss>" + exchange.getRequestURI() + "</rss>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/rss+xml");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        upstream.start();
        File webapp = WebServer.copyOf(new File("src/main/webapp"));
        File webXml = new File(webapp, "WEB-INF/web.xml");
        String feedBase = "http://127.0.0.1:" + upstream.getAddress().getPort() + "/upstream/";
        // Appends an init-param named feed right after the servlet-class element and keeps that
        // element; nothing changes unless the class text matches exactly.
        Files.write(webXml.toPath(), new String(Files.readAllBytes(webXml.toPath()), StandardCharsets.UTF_8)
                .replace("<servlet-class>org.lorvalix.next.common.feed.FeedReOutServlet</servlet-class>",
                        "<servlet-class>org.lorvalix.next.common.feed.FeedReOutServlet</servlet-class>"
                                + "<init-param><param-name>feed</param-name><param-value>" + feedBase + "</param-value></init-param>")
                .getBytes(StandardCharsets.UTF_8));
        server = new WebServer(webapp);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
        upstream.stop(0);
    }

    @Test
    public void printerListAndImagePrinting() throws Exception {
        // The body has the shape of an ajax command call with an empty parameter map; the reply's
        // records array carries each printer under data.name.
        JSONObject ds = new JSONObject(server.request("/command/ajax/org.lorvalix.next.common.print.PrinterQueryCommand",
                "application/json", "{\"params\":{\"javaClass\":\"ParameterSet\",\"map\":{}}}"));
        assertEquals("Stand-in Printer", ds.getJSONArray("records").getJSONObject(0).getJSONObject("data").getString("name"));

        List<Doc> printed = StandInPrintServiceLookup.PRINTER.getPrinted();
        // The size is taken before printing, so printed.get(before) is the document this test
        // adds.
        int before = printed.size();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 4x4 RGB image encoded as PNG is enough to check the chosen DocFlavor.
        ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        PrintUtils.printPng(new ByteArrayInputStream(png.toByteArray()), "Stand-in Printer");
        assertEquals(DocFlavor.INPUT_STREAM.PNG, printed.get(before).getDocFlavor());
        try {
            // An unknown printer name must end in BusinessException; success reaches fail() and
            // any other exception errors the test.
            PrintUtils.printGif(new ByteArrayInputStream(new byte[0]), "No Such Printer");
            fail();
        } catch (org.lorvalix.next.core.BusinessException expected) {
        }
    }

    /**
     * Row bean for the report; its getters supply the item and amount fields the report declares.
     */
    public static class Line {
        private String item;
        private Integer amount;

        public Line(String item, Integer amount) {
            this.item = item;
            this.amount = amount;
        }

        public String getItem() { return item; }
        public Integer getAmount() { return amount; }
    }

    @Test
    public void jasperReportWritesAndPrints() throws Exception {
        String jrxml = "<jasperReport xmlns=\"http://jasperreports.sourceforge.net/jasperreports\" name=\"lines\""
                + " pageWidth=\"300\" pageHeight=\"200\" columnWidth=\"260\" leftMargin=\"20\" rightMargin=\"20\""
                + " topMargin=\"20\" bottomMargin=\"20\">"
                + "<field name=\"item\" class=\"java.lang.String\"/><field name=\"amount\" class=\"java.lang.Integer\"/>"
                + "<detail><band height=\"20\"><textField><reportElement x=\"0\" y=\"0\" width=\"200\" height=\"20\"/>"
                + "<textFieldExpression><![CDATA[$F{item} + \" x\" + $F{amount}]]></textFieldExpression></textField>"
                + "</band></detail></jasperReport>";
        // The jrxml is compiled and then serialised, and JasperTemplate is fed the serialised
        // compiled report, not the source text.
        JasperReport report = JasperCompileManager.compileReport(new ByteArrayInputStream(jrxml.getBytes(StandardCharsets.UTF_8)));
        ByteArrayOutputStream compiled = new ByteArrayOutputStream();
        JRSaver.saveObject(report, compiled);
        JasperTemplate template = new JasperTemplate(new ByteArrayInputStream(compiled.toByteArray()));
        List<Line> lines = Arrays.asList(new Line("bolt", 3), new Line("nut", 9));

        ByteArrayOutputStream html = new ByteArrayOutputStream();
        template.writeHtml(html, lines);
        // The text expression renders Line("nut", 9) as nut x9, so finding it shows that the rows
        // reached the HTML.
        assertTrue(html.toString("UTF-8").contains("nut x9"));
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        template.writePdf(pdf, lines);
        // ISO-8859-1 maps each byte to one char, so the header check compares raw bytes; %PDF and
        // {\rtf are the PDF and RTF leading markers.
        assertTrue(pdf.toString("ISO-8859-1").startsWith("%PDF"));
        ByteArrayOutputStream word = new ByteArrayOutputStream();
        template.writeWord(word, lines);
        assertTrue(word.toString("ISO-8859-1").startsWith("{\\rtf"));

        List<Doc> printed = StandInPrintServiceLookup.PRINTER.getPrinted();
        int before = printed.size();
        template.print(StandInPrintServiceLookup.PRINTER, lines);
        assertEquals(before + 1, printed.size());
        // Printing a template sends one pageable document rather than a byte stream.
        assertEquals(DocFlavor.SERVICE_FORMATTED.PAGEABLE, printed.get(before).getDocFlavor());
    }

    /**
     * Registered with XmlUtils so xbrl2bean can rebuild it; only orderNo carries an item name, yet
     * the test expects customer to round-trip too.
     */
    @BAM_TYPE(schemaName = "order")
    public static class Order {
        @BAM_ITEM(itemName = "ORDER_NO")
        private String orderNo;
        private String customer;

        public String getOrderNo() { return orderNo; }
        public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
        public String getCustomer() { return customer; }
        public void setCustomer(String customer) { this.customer = customer; }
    }

    @Test
    public void xbrlRoundTrips() throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        map.put(XmlUtils.TYPE_KEY, "instlog");
        // The less-than sign checks that XML-special characters survive the conversion and come
        // back unchanged.
        map.put("SQL_TEXT", "select * from t where a < 1");
        assertEquals(map, XmlUtils.xbrl2map(XmlUtils.map2xbrl(map)));

        XmlUtils.registerBean(Order.class);
        Order order = new Order();
        order.setOrderNo("N-1");
        order.setCustomer("ann");
        String xbrl = XmlUtils.bean2xbrl(order);
        assertTrue(xbrl, xbrl.contains("ORDER_NO"));
        Order back = (Order) XmlUtils.xbrl2bean(new java.io.StringReader(xbrl));
        assertEquals("N-1", back.getOrderNo());
        assertEquals("ann", back.getCustomer());
    }

    @Test
    public void feedIsForwardedFromUpstream() throws Exception {
        // The path after /feed/ is appended to the configured base, so upstream sees /upstream/
        // followed by the original URL.
        String body = server.request("/feed/http://example.org/news.xml", null, null);
        assertEquals("<rss>/upstream/http://example.org/news.xml</rss>", body);
        // Differs from the first request only in letter case, which checks that case is kept.
        body = server.request("/feed/http://example.org/News.xml", null, null);
        assertEquals("<rss>/upstream/http://example.org/News.xml</rss>", body);
        // With no path, the feed query parameter supplies the target.
        body = server.request("/feed?feed=abc", null, null);
        assertEquals("<rss>/upstream/abc</rss>", body);
    }

    @Test
    public void gbkTreeCopiedAsUtf8() throws Exception {
        // The directories go under target in the working directory, which must already exist for
        // createTempDirectory to succeed.
        File src = Files.createTempDirectory(new File("target").toPath(), "gbk").toFile();
        File target = Files.createTempDirectory(new File("target").toPath(), "utf8").toFile();
        new File(src, "sub").mkdir();
        // Writes GBK bytes with a trailing newline; the read-back is trimmed, so only the
        // characters are compared.
        Files.write(new File(src, "sub/a.txt").toPath(), "中文\n".getBytes(Charset.forName("GBK")));
        Gbk2Utf8.transform(src, target);
        // The nested path checks that subdirectories are recreated in the target.
        assertEquals("中文", new String(Files.readAllBytes(new File(target, "sub/a.txt").toPath()), StandardCharsets.UTF_8).trim());
    }
}
