/*
 * Starts Jetty on a fresh webapp copy whose root.prefs has productModel switched to true, posts to
 * the Echo test command at a path ending in unknown, and expects the JSON error to carry only the
 * fixed generic message. Stopping the server in finally frees it even when the assertion fails.
 */
package org.lorvalix.next.web.cmd;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.lorvalix.test.WebServer;

/**
 * With productModel=true an unknown error hides its details behind the generic text.
 */
public class ProductModelTest {

    @Test
    public void unknownErrorGivesTheGenericText() throws Exception {
        File webapp = WebServer.copyOf(new File("src/main/webapp"));
        File prefs = new File(webapp, "WEB-INF/settings/root.prefs");
        // ISO-8859-1 maps each byte to one char and back, so the rest of the file is written back
        // unchanged.
        Files.write(prefs.toPath(), new String(Files.readAllBytes(prefs.toPath()), StandardCharsets.ISO_8859_1)
                .replace("productModel=false", "productModel=true").getBytes(StandardCharsets.ISO_8859_1));
        WebServer server = new WebServer(webapp);
        try {
            JSONObject error = new JSONObject(server.request("/command/ajax/org.lorvalix.next.web.cmd.TestCommands$Echo/unknown",
                    "application/json", CommandServletJobsTest.params("{}"))).getJSONObject("error");
            assertEquals("发生系统错误，请联系系统管理员。", error.getString("msg"));
        } finally {
            server.stop();
        }
    }
}
