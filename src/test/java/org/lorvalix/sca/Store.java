/*
 * Service interface of the Store component; StoreImpl returns a fixed name.
 */
package org.lorvalix.sca;

public interface Store {

    String name();
}
