/*
 * Collects messages delivered to a JMS handler in an unbounded blocking queue, so a test thread
 * can take them in arrival order. Listener threads add through the on* callbacks, and the test
 * calls next(), which fails after ten seconds without a message. awaitUsable polls an adapter
 * until it reports it is usable.
 */
package org.lorvalix.next.jms;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Keeps what a listener receives: texts as they are, objects, and bytes as "bytes:" + text. */
public class Collector extends AbstractMessageHandler {

    private final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();

    public void onText(String text) {
        received.add(text);
    }

    public void onObject(Object object) {
        received.add(object);
    }

    public void onBytes(byte[] bytes) {
        // The bytes are decoded as UTF-8 before the prefix is added.
        received.add("bytes:" + new String(bytes, StandardCharsets.UTF_8));
    }

    /** The next message, waiting up to ten seconds. */
    public Object next() throws InterruptedException {
        Object message = received.poll(10, TimeUnit.SECONDS);
        if (message == null) {
            throw new AssertionError("nothing received");
        }
        return message;
    }

    public static void awaitUsable(JmsAdapter adapter) throws InterruptedException {
        // Checks up to 100 times, 100 ms apart, so about ten seconds, then fails with the
        // adapter's type.
        for (int i = 0; i < 100 && !adapter.isUsable(); i++) {
            Thread.sleep(100);
        }
        if (!adapter.isUsable()) {
            throw new AssertionError(adapter.getType() + " did not connect");
        }
    }
}
