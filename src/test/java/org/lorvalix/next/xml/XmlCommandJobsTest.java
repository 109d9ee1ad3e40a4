/*
 * Drives the TestCommands commands through the servlet with XML bodies and reads the replies with
 * XPath: a plain answer, a paged data set, a business error and a multipart upload whose request
 * travels in an xmlData part. One Jetty server on its own webapp copy serves all tests of the
 * class. The last test skips HTTP and checks that XMLSerializerHelper turns a CommandRequest into
 * XML and back with strings, numbers, timestamps, records and context intact.
 */
package org.lorvalix.next.xml;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.test.WebServer;
import org.w3c.dom.Document;

/**
 * Commands over XML through CommandServlet in Jetty, and the serializer's round trip.
 */
public class XmlCommandJobsTest {

    /**
     * The nested class name after the dollar sign, and an optional action after a slash, are
     * appended per test.
     */
    private static final String CMDS = "/command/ajax/org.lorvalix.next.web.cmd.TestCommands$";

    private static WebServer server;

    private final XPath xpath = XPathFactory.newInstance().newXPath();

    @BeforeClass
    public static void start() throws Exception {
        server = new WebServer(WebServer.copyOf(new File("src/main/webapp")));
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /**
     * A reply that is not well-formed XML fails the test with a parse exception.
     */
    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * A null type leaves the type attribute out, and value goes in unescaped, so callers pass
     * markup-safe text such as hi &amp; bye; entry("start", "java.lang.Integer", "1") gives
     * <entry><key>start</key><value type="java.lang.Integer">1</value></entry>.
     */
    private static String entry(String key, String type, String value) {
        return "<entry><key>" + key + "</key><value" + (type == null ? "" : " type=\"" + type + "\"") + ">" + value
                + "</value></entry>";
    }

    private Document post(String command, String params) throws Exception {
        return parse(server.request(CMDS + command, "text/xml; charset=UTF-8",
                "<commandRequest><params>" + params + "</params></commandRequest>"));
    }

    @Test
    public void ajaxCommandAnswersCommandResponse() throws Exception {
        Document reply = post("Echo", entry("text", null, "hi &amp; bye"));
        assertEquals("commandResponse", reply.getDocumentElement().getNodeName());
        assertEquals("true", xpath.evaluate("/commandResponse/success", reply));
        // The request carried the escaped ampersand; after parsing, the echo must read as plain
        // text.
        assertEquals("hi & bye", xpath.evaluate("/commandResponse/returns/entry[key='echo']/value", reply));
    }

    @Test
    public void queryCommandAnswersDataSet() throws Exception {
        Document reply = post("Letters", entry("start", "java.lang.Integer", "1") + entry("limit", "java.lang.Integer", "2"));
        // The test expects start to be a zero-based offset: start 1 with limit 2 returns the
        // second and third letters, so record 1 is b, while total stays the full count of 5 and
        // not the page size.
        assertEquals("5", xpath.evaluate("/commandResponse/dataset/total", reply));
        assertEquals("2", xpath.evaluate("count(/commandResponse/dataset/records/record)", reply));
        assertEquals("b", xpath.evaluate("/commandResponse/dataset/records/record[1]/data/entry[key='letter']/value", reply));
    }

    @Test
    public void errorAnswersWithCodeAndMessage() throws Exception {
        Document reply = post("Echo/business", "");
        assertEquals("false", xpath.evaluate("/commandResponse/success", reply));
        // errorCode carries the fully qualified class name of the exception.
        assertEquals("org.lorvalix.next.core.BusinessException", xpath.evaluate("/commandResponse/error/errorCode", reply));
        assertEquals("no such customer", xpath.evaluate("/commandResponse/error/errorMessage", reply));
    }

    @Test
    public void multipartWithXmlData() throws Exception {
        String boundary = "----XmlBoundary";
        String xml = "<commandRequest><params><entry><key>file</key><value type=\"org.lorvalix.next.upload.UploadFile\">"
                + "<fileName>file</fileName></value></entry></params></commandRequest>";
        // The xmlData part carries the command request, whose UploadFile value names file, the
        // same name as the second part holding the uploaded text; the closing boundary ends in two
        // dashes.
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"xmlData\"\r\n\r\n" + xml + "\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n\r\n"
                + "xml upload\r\n--" + boundary + "--\r\n";
        // contentType=xml asks for the xmlData part to be read as XML.
        Document reply = parse(server.request(CMDS + "Echo/upload?contentType=xml",
                "multipart/form-data; boundary=" + boundary, body));
        assertEquals("true", xpath.evaluate("/commandResponse/success", reply));
        assertEquals("xml upload", xpath.evaluate("/commandResponse/returns/entry[key='content']/value", reply));
    }

    @Test
    public void commandRequestRoundTrip() throws Exception {
        CommandRequest request = new CommandRequest();
        Record record = new Record();
        record.setState(Record.STATE_MODIFIED);
        record.set("name", "ann");
        // A nonzero fraction, since Timestamp.equals compares nanoseconds and a lost fraction
        // would fail the check below.
        Timestamp when = Timestamp.valueOf("2026-12-12 10:20:30.5");
        request.getParams().put("text", "a < b");
        request.getParams().put("count", 42);
        request.getParams().put("when", when);
        request.getParams().put("record", record);
        request.getContext().put("user", "u1");

        CommandRequest back = (CommandRequest) XMLSerializerHelper.fromXML(XMLSerializerHelper.toXML(request));
        ParameterSet params = back.getParams();
        assertEquals("a < b", params.get("text"));
        // Compared as text, so any numeric type that comes back with value 42 passes.
        assertEquals("42", String.valueOf(params.get("count")));
        assertEquals(when, params.get("when"));
        Record recordBack = (Record) params.get("record");
        assertEquals(Record.STATE_MODIFIED, recordBack.getState());
        assertEquals("ann", recordBack.get("name"));
        assertEquals("u1", back.getContext().get("user"));

        // Strips the fractional digits from the XML to check that a time without a fraction is
        // read too, with zero nanoseconds.
        String noFraction = XMLSerializerHelper.toXML(request).replaceAll("10:20:30\\.\\d+", "10:20:30");
        assertEquals(Timestamp.valueOf("2026-12-12 10:20:30"), ((CommandRequest) XMLSerializerHelper.fromXML(noFraction)).getParams().get("when"));
    }
}
