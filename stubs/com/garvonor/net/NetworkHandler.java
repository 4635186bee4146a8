/*
 * Stand-in for the node server's packet handler: gets the packets of the message it is
 * registered for.
 */
package com.garvonor.net;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.net.NetworkPacket;

public interface NetworkHandler {

    public void HandlePacket(NetworkPacket pPacket) throws GeneralException;
}
