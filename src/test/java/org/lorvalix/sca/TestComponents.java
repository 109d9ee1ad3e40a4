/*
 * Holds the two component implementations and the composite XML that ContainerJobsTest writes into
 * a webapp copy; DatabaseAssemblyJobsTest names the same classes in its table rows.
 */
package org.lorvalix.sca;

import org.lorvalix.persistent.jdbc.core.JdbcTemplate;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.osoa.sca.annotations.Init;
import org.osoa.sca.annotations.Property;
import org.osoa.sca.annotations.Reference;

/**
 * Implementations of the components in the test composite.
 */
public class TestComponents {

    public static class GreeterImpl implements Greeter {
        /**
         * Set by the container from the component's property: hello in the composite, hi in the
         * table row.
         */
        @Property
        protected String greeting;

        /**
         * Injected by the container from the store reference, which targets Store/Store.
         */
        @Reference
        protected Store store;

        private boolean initialized;

        @Init
        public void init() {
            initialized = true;
        }

        public String greet(String name) {
            // The suffix appears only if the container skipped the @Init method.
            return greeting + " " + name + " from " + store.name() + (initialized ? "" : " (not initialized)");
        }

        /**
         * Inserts the row, then throws, so the row stays only if the surrounding transaction does
         * not roll back.
         */
        public void insertThenFail(int id) {
            new JdbcTemplate(DataSourceFactory.defaultFactory.getDataSource()).update("INSERT INTO T_GREET VALUES (?)", ps -> ps.setInt(1, id));
            throw new IllegalStateException("roll back " + id);
        }
    }

    public static class StoreImpl implements Store {
        public String name() {
            return "the store";
        }
    }

    /**
     * Greeter gets greeting hello and a store reference to Store/Store; both services use
     * binding.sca.
     */
    public static final String COMPOSITE = "<composite xmlns=\"http://www.lorvalix.com/sca/1.0\" name=\"test\">"
            + "<component name=\"Greeter\"><implementation.java impl=\"org.lorvalix.sca.TestComponents$GreeterImpl\"/>"
            + "<property name=\"greeting\" value=\"hello\"/>"
            + "<service name=\"Greeter\"><interface.java interface=\"org.lorvalix.sca.Greeter\"/><binding.sca/></service>"
            + "<reference name=\"store\" target=\"Store/Store\"/></component>"
            + "<component name=\"Store\"><implementation.java impl=\"org.lorvalix.sca.TestComponents$StoreImpl\"/>"
            + "<service name=\"Store\"><interface.java interface=\"org.lorvalix.sca.Store\"/><binding.sca/></service></component>"
            + "</composite>";
}
