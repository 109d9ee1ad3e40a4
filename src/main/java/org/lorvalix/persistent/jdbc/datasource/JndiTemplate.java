package org.lorvalix.persistent.jdbc.datasource;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Every operation opens a fresh InitialContext and closes it afterwards. A failure on close is
 * logged at warn level and never thrown.
 */
public class JndiTemplate {
    /**
     * getClass() makes subclasses log under their own class name.
     */
    protected final Log logger = LogFactory.getLog(getClass());
    private Properties environment;

    /**
     * With no environment set, InitialContext falls back to system properties and jndi.properties
     * resources.
     */
    public JndiTemplate() {
    }

    /**
     * Create a new JndiTemplate, using the given environment.
     * @param environment
     *            the environment properties used to create a JNDI context
     */
    public JndiTemplate(Properties environment) {
        this.environment = environment;
    }

    /**
     * Set the environment for the JNDI InitialContext.
     */
    public void setEnvironment(Properties environment) {
        this.environment = environment;
    }

    /**
     * Return the environment for the JNDI InitialContext, if any.
     */
    public Properties getEnvironment() {
        return this.environment;
    }

    /**
     * Look up the object with the given name in the current JNDI context.
     * @param name
     *            JNDI name of the object
     * @return object found (cannot be <code>null</code>)
     * @throws NamingException
     *             if there is no object with the given name bound to the
     *             JNDI context
     */
    public Object lookup(String name) throws NamingException {
        Context ctx = null;
        try {
            ctx = createInitialContext();
            if (this.logger.isDebugEnabled()) {
                this.logger.debug("Looking up JNDI object with name '" + name + "'");
            }
            Object located = ctx.lookup(name);
            // A null result is treated like a missing binding, so lookup never returns null.
            if (located == null) {
                throw new NamingException("JNDI object not found: "
                                          + "JNDI implementation returned null");
            }
            return located;
        }
        finally {
            // A close failure must not hide the looked-up object or an exception already in
            // flight, so it is only logged.
            try {
                if (ctx != null) {
                    ctx.close();
                }
            }
            catch (NamingException ex) {
                if (this.logger.isWarnEnabled()) {
                    this.logger.warn("InitialContext threw exception on close", ex);
                }
            }
        }
    }

    /**
     * Bind the given object to the current JNDI context, using the given JNDI
     * name.
     * @param name
     *            the JNDI name of the object
     * @param object
     *            the object to bind
     * @throws NamingException
     *             there is already an object bound to the given JNDI name,
     *             or problems occured creating the JNDI context.
     */
    public void bind(final String name, final Object object) throws NamingException {
        execute(new ContextCallback() {
            public Object doInContext(Context con) throws NamingException {
                if (logger.isInfoEnabled()) {
                    logger.info("Binding JNDI object with name " + name);
                }
                // Context.bind throws NameAlreadyBoundException when the name is taken. Use rebind
                // to replace an existing binding.
                con.bind(name, object);
                return null;
            }
        });
    }

    /**
     * Unbind the object with the given name from the current JNDI context.
     * @param name
     *            the name of the object to unbind
     * @throws NamingException
     *             the object cannot be unbound, as it does not exist in
     *             the context, or
     *             problems occured creating the JNDI context.
     */
    public void unbind(final String name) throws NamingException {
        execute(new ContextCallback() {
            public Object doInContext(Context con) throws NamingException {
                if (logger.isInfoEnabled()) {
                    logger.info("Unbinding JNDI object with name " + name);
                }
                con.unbind(name);
                return null;
            }
        });
    }

    /**
     * Execute the given JNDI context callback implementation.
     * @param contextCallback
     *            callback object to run against a new InitialContext
     * @return the result of the callback
     * @throws NamingException
     *             if the ContextCallback throws a NamingException, or
     *             problems occured creating the JNDI context.
     */
    public Object execute(ContextCallback contextCallback) throws NamingException {
        Context ctx = null;
        try {
            ctx = createInitialContext();
            // The context is closed as soon as the callback returns, so the callback must not keep
            // a reference to it.
            return contextCallback.doInContext(ctx);
        }
        finally {
            try {
                if (ctx != null) {
                    ctx.close();
                }
            }
            catch (NamingException ex) {
                if (this.logger.isWarnEnabled()) {
                    this.logger.warn("InitialContext threw exception on close", ex);
                }
            }
        }
    }

    /**
     * Creates the InitialContext instance.
     * <p>
     * Can be overridden in subclasses for custom context creation.
     * @return new InitialContext instance
     */
    protected Context createInitialContext() throws NamingException {
        // getEnvironment() may be null, in which case only the default JNDI configuration applies.
        return new InitialContext(getEnvironment());
    }
}
