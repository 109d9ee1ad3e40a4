/*
 * Asynchronous event bus. Each listener is filed under every event type it reports, and
 * dispatchEvent hands the event to the shared ThreadPoolManager pool. There, doDispatch runs every
 * listener registered for that type. The type-to-listeners map is guarded by the instance lock,
 * and delivery works on a copy of the set so handlers run without holding the lock. A failing
 * listener is logged and does not stop the others.
 */
package org.lorvalix.next.event;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.mvc.Messages;

public class SimpleEventManager implements EventManager {
    private Log logger = LogFactory.getLog(EventManager.class);
    private Map<String, Set<EventListener>> registeredListener = new HashMap<String, Set<EventListener>>();

    private void doDispatch(Event event) {
        Set<EventListener> set;
        synchronized (this) {
            Set<EventListener> current = registeredListener.get(event.getEventType());
            if (current == null || current.isEmpty())
                return;
            // Copying under the lock lets listeners register or be removed during delivery without
            // disturbing the iteration below.
            set = new HashSet<EventListener>(current);
        }
        Iterator<EventListener> iterator = set.iterator();
        while (iterator.hasNext()) {
            EventListener listener = iterator.next();
            try {
                long start = System.currentTimeMillis();
                listener.handle(event);
                long time = System.currentTimeMillis() - start;
                // A handler taking over one second is logged as slow; for example, a 3000 ms
                // handler triggers the warning.
                if (time > 1000 && logger.isWarnEnabled()) {
                    logger.warn(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.008","Warn, Warn, Warn, EventListener is Slow!!![{0}],[{1}]",
                            new Object[] { listener.getClass(), event.getEventType() }));
                }
            } catch (Throwable t) {
                logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.009","Listener handle event error:"), t);
            }
        }
    }

    @Override
    public void dispatchEvent(final Event event) {
        if (event == null)
            return;
        try {
            Runnable task = new Runnable() {
                public void run() {
                    doDispatch(event);
                }
            };
            // The pool rejects work once its queue is full; the event is then logged and dropped,
            // not delivered.
            ThreadPoolManager.execute(task);
        } catch (RejectedExecutionException t) {
            logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.010","Event queue is full!"));
        }
    }

    @Override
    public synchronized void registerListener(EventListener listener) {
        // A listener is added to the set of every type it names; because these are sets,
        // registering it twice has no effect.
        String[] et = listener.getEventType();
        for (int i = 0; i < et.length; i++) {
            Set<EventListener> set = registeredListener.get(et[i]);
            if (set == null) {
                set = new HashSet<EventListener>();
                registeredListener.put(et[i], set);
            }
            set.add(listener);
        }
    }

    public synchronized void removeListener(EventListener listener) {
        String[] et = listener.getEventType();

        for (int i = 0; i < et.length; i++) {
            Set<EventListener> set = registeredListener.get(et[i]);
            if (set != null) {
                set.remove(listener);
            }
        }
    }

    @Override
    public void destroy() {
        ThreadPoolManager.shutdown();
    }
}
