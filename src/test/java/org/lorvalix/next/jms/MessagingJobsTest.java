/*
 * Runs one shared round trip against each messaging adapter: start, wait until usable, and listen
 * on a fresh queue and topic. It then sends text, bytes and optionally an object to each, and
 * compares what the Collector listeners receive. The JMS tests take their broker URL from the
 * application's monitor.composite. The pooled test repeats the trip against an in-VM broker that
 * admits one user only. The RabbitMQ test needs a server on the local default port.
 */
package org.lorvalix.next.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.activemq.broker.BrokerFilter;
import org.apache.activemq.broker.BrokerPlugin;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.ConnectionContext;
import org.apache.activemq.command.ConnectionInfo;
import org.junit.Test;
import org.lorvalix.next.data.ParameterSet;

/**
 * The JMS adapters on the embedded ActiveMQ broker and the RabbitMQ adapter on rabbitmq-server.
 */
public class MessagingJobsTest {

    /**
     * Initial-context factory under which JNDI lookups build ActiveMQ objects from the URL.
     */
    static final String JNDI_FACTORY = "org.apache.activemq.jndi.ActiveMQInitialContextFactory";

    /** The broker URL that WEB-INF/scaconf/monitor.composite gives the JMS adapter. */
    private static String brokerUrl() throws Exception {
        String composite = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/scaconf/monitor.composite")), StandardCharsets.UTF_8);
        // The value is read straight out of the composite's XML, so "&amp;" is turned back into
        // "&".
        Matcher m = Pattern.compile("name=\"jndiURL\" value=\"([^\"]+)\"").matcher(composite);
        assertTrue(m.find());
        return m.group(1).replace("&amp;", "&");
    }

    private static void sendsAndReceives(JmsAdapter adapter, boolean objects) throws Exception {
        // A random suffix per run keeps the names clear of earlier runs and of messages left on a
        // shared broker.
        String suffix = UUID.randomUUID().toString().substring(0, 8);
        String queue = "Q." + suffix;
        String topic = "T." + suffix;
        adapter.start();
        Collector.awaitUsable(adapter);
        Collector onQueue = new Collector();
        Collector onTopic = new Collector();
        adapter.listenQueue(queue, onQueue);
        adapter.listenTopic(topic, onTopic);
        // Gives the subscriptions time to take effect, since a topic does not deliver messages
        // sent before its subscriber exists.
        Thread.sleep(300);
        try {
            adapter.sendTextToQueue(queue, "text on queue");
            adapter.sendByteToQueue(queue, "bytes on queue".getBytes(StandardCharsets.UTF_8));
            adapter.sendTextToTopic(topic, "text on topic");
            adapter.sendByteToTopic(topic, "bytes on topic".getBytes(StandardCharsets.UTF_8));
            Set<Object> fromQueue = new HashSet<Object>();
            Set<Object> fromTopic = new HashSet<Object>();
            // Two messages per destination, or three when an object is sent as well.
            int count = 2;
            ParameterSet object = new ParameterSet();
            object.put("n", Integer.valueOf(41));
            if (objects) {
                adapter.sendObjectToQueue(queue, object);
                adapter.sendObjectToTopic(topic, object);
                count = 3;
            }
            // Sets make the check independent of arrival order; each next() call takes one
            // message.
            for (int i = 0; i < count; i++) {
                fromQueue.add(onQueue.next());
                fromTopic.add(onTopic.next());
            }
            // The queue is compared exactly, the topic only by size. The JMS adapters report byte
            // messages as "bytes:" plus the text, while the plain text is expected otherwise.
            Set<Object> expected = new HashSet<Object>();
            expected.add("text on queue");
            // RabbitMQ hands every message to onText
            expected.add(objects ? "bytes:bytes on queue" : "bytes on queue");
            if (objects) {
                expected.add(object);
            }
            assertEquals(expected, fromQueue);
            assertEquals(fromQueue.size(), fromTopic.size());
        } finally {
            // Stopped in finally so connections are released even when an assertion fails.
            adapter.stop();
        }
    }

    @Test
    public void simpleJmsAdapter() throws Exception {
        SimpleJmsAdapter adapter = new SimpleJmsAdapter();
        // Configured through public fields instead of a composite.
        adapter.jndiFactory = JNDI_FACTORY;
        adapter.jndiURL = brokerUrl();
        sendsAndReceives(adapter, true);
    }

    @Test
    public void poolableJmsAdapter() throws Exception {
        PoolableJmsAdapter adapter = new PoolableJmsAdapter();
        adapter.jndiFactory = JNDI_FACTORY;
        adapter.jndiURL = brokerUrl();
        sendsAndReceives(adapter, true);
        // a broker that takes only a known user
        BrokerService broker = new BrokerService();
        broker.setBrokerName("secured");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        // The filter rejects any connection whose user name and password do not match the expected
        // pair before passing it down the broker chain.
        broker.setPlugins(new BrokerPlugin[] { next -> new BrokerFilter(next) {
            public void addConnection(ConnectionContext context, ConnectionInfo info) throws Exception {
                if (!"app".equals(info.getUserName()) || !"secret".equals(info.getPassword())) {
                    throw new SecurityException("unknown user " + info.getUserName());
                }
                super.addConnection(context, info);
            }
        } });
        broker.start();
        try {
            adapter = new PoolableJmsAdapter();
            adapter.jndiFactory = JNDI_FACTORY;
            // create=false connects to the broker started above instead of creating a new one.
            // trustAllPackages lets the ParameterSet object message be deserialized.
            adapter.jndiURL = "vm://secured?create=false&jms.trustAllPackages=true";
            adapter.username = "app";
            adapter.password = "secret";
            sendsAndReceives(adapter, true);
        } finally {
            broker.stop();
        }
    }

    @Test
    public void rabbitMqAdapter() throws Exception {
        RabbitMqAdapter adapter = new RabbitMqAdapter();
        adapter.host = "127.0.0.1";
        adapter.port = "5672";
        adapter.username = "guest";
        adapter.password = "guest";
        sendsAndReceives(adapter, false);
    }
}
