package org.lorvalix.test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Jetty 9.4 in-process on a copy of src/main/webapp (the application writes into its webapp).
 */
public class WebServer {

    private final Server server = new Server();
    private final File webapp;

    public WebServer(String... initParams) throws Exception {
        this(copyOf(new File("src/main/webapp")), initParams);
    }

    public WebServer(File webapp, String... initParams) throws Exception {
        this(webapp, null, initParams);
    }

    /** setup may add servlets of the tests' own to the context before it starts. */
    public WebServer(File webapp, java.util.function.Consumer<WebAppContext> setup, String... initParams) throws Exception {
        this.webapp = webapp;
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        WebAppContext context = new WebAppContext(webapp.getPath(), "/");
        // Parent-first loading makes the webapp use the test's own classes, so static singletons
        // such as ScaComponentFactory are the same ones the tests read.
        context.setParentLoaderPriority(true);
        // Registers the Jasper initializer, an instance manager and the starter that runs
        // container initializers, which JSP support needs in an embedded context.
        context.setAttribute("org.eclipse.jetty.containerInitializers",
                java.util.Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
        context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        context.addBean(new ServletContainerInitializersStarter(context), true);
        // initParams are name, value pairs; an odd count makes the last name throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < initParams.length; i += 2) {
            context.setInitParameter(initParams[i], initParams[i + 1]);
        }
        if (setup != null) {
            setup.accept(context);
        }
        server.setHandler(context);
        server.start();
        // Jetty starts even when the webapp fails to deploy and only records the cause, so it is
        // rethrown here to fail the test at once.
        if (context.getUnavailableException() != null) {
            throw new IllegalStateException(context.getUnavailableException());
        }
    }

    /** Copies a webapp folder into target/, so each server writes only into its own copy. */
    public static File copyOf(File source) throws IOException {
        // The target folder must already exist, or createTempDirectory throws.
        Path target = Files.createTempDirectory(new File("target").toPath(), "webapp");
        try (Stream<Path> paths = Files.walk(source.toPath())) {
            // Files.walk yields the source root first and each directory before its contents, so
            // the root maps to target itself and parents exist before their files are copied.
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path dest = target.resolve(source.toPath().relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(dest);
                } else {
                    Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return target.toFile();
    }

    public File getWebapp() {
        return webapp;
    }

    public String url(String path) {
        // The constructor adds only this one connector.
        return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + path;
    }

    public void stop() throws Exception {
        server.stop();
    }

    /** GET, or POST of body with the content type, and the answer's body. */
    public String request(String path, String contentType, String body) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url(path)).openConnection();
        // A null body sends a GET with no content type.
        if (body != null) {
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = con.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Status 400 and up is read from the error stream, which may be null; the loop then yields
        // an empty string.
        InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; in != null && (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        // Both the request body and the reply are treated as UTF-8, whatever charset the content
        // type names.
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
