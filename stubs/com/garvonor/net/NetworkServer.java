/*
 * Stand-in for the node server's connection server: gets the connections opened for the
 * message it is registered for.
 */
package com.garvonor.net;

import com.emc.centera.exception.GeneralException;

public interface NetworkServer {

    public void HandleConnection(NetworkConnection pConnection) throws GeneralException;
}
