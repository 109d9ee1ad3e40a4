/*
 * Starts one Jetty server for the class and calls the running application remotely: a JSON-RPC
 * query on FactDomain/FactService, its .smd description and an unknown method, then a SOAP call
 * through a binding.ws proxy and a fetch of the service's WSDL.
 */
package org.lorvalix.sca;

import static org.junit.Assert.*;

import java.io.File;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lorvalix.demo.co.CoLine;
import org.lorvalix.demo.co.IWebServiceTest;
import org.lorvalix.persistent.jdbc.core.JdbcTemplate;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.lorvalix.test.WebServer;

/**
 * The JSON-RPC and web-service bindings of the running application.
 */
public class RemoteBindingsJobsTest {

    private static WebServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new WebServer(WebServer.copyOf(new File("src/main/webapp")));
        // Inserted after the server starts; MERGE keeps reruns from failing on a duplicate ID.
        new JdbcTemplate(DataSourceFactory.defaultFactory.getDataSource())
                .update("MERGE INTO LS_FACT KEY (ID) VALUES ('RPC1', 'over json-rpc', NULL)");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void jsonRpcCallAndDescription() throws Exception {
        // JSON-RPC body: the method name plus a params array holding one ParameterSet that filters
        // on ID.
        JSONObject reply = new JSONObject(server.request("/jsonrpc/FactDomain/FactService", "application/json",
                "{\"method\":\"query\",\"params\":[{\"javaClass\":\"ParameterSet\",\"map\":{\"ID\":\"RPC1\"}}]}"));
        JSONObject record = reply.getJSONObject("result").getJSONArray("records").getJSONObject(0);
        assertEquals("over json-rpc", record.getJSONObject("data").getString("name"));

        String smd = server.request("/jsonrpc/FactDomain/FactService.smd", null, null);
        assertTrue(smd, smd.contains("query"));

        JSONObject error = new JSONObject(server.request("/jsonrpc/FactDomain/FactService", "application/json",
                "{\"method\":\"noSuchMethod\",\"params\":[]}")).getJSONObject("error");
        // The test expects code 490 for a method the service does not have.
        assertEquals(490, error.getInt("code"));
    }

    @Test
    public void soapCallToAServicePublishedWithBindingWs() throws Exception {
        // server.url supplies the port Jetty bound at start.
        IWebServiceTest remote = ScaComponentFactory.getOptRemoteService(IWebServiceTest.class,
                server.url("/services/WebServiceTest.WebServiceTest"), "binding.ws");
        CoLine[] lines = remote.getCoLines("c7", 2);
        assertEquals(2, lines.length);
        assertEquals("c7", lines[1].getCoId());
        // The test expects item ids counted from 0, so the second line has id:1.
        assertEquals("id:1", lines[1].getItemId());
        String wsdl = server.request("/services/WebServiceTest.WebServiceTest?wsdl", null, null);
        assertTrue(wsdl, wsdl.contains("getCoLines"));
    }
}
