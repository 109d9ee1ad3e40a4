/*
 * Service interface of the Greeter component; insertThenFail runs under @Trans.
 */
package org.lorvalix.sca;

import org.lorvalix.sca.transaction.Trans;

public interface Greeter {

    String greet(String name);

    @Trans
    void insertThenFail(int id);
}
