/*
 * Remote interface of the echo service that DatabaseAssemblyJobsTest publishes over RMI; Impl puts
 * echo and a space before the text.
 */
package org.lorvalix.sca;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** A service published over RMI. */
public interface RemoteEcho extends Remote {

    String echo(String text) throws RemoteException;

    class Impl implements RemoteEcho {
        public String echo(String text) {
            return "echo " + text;
        }
    }
}
