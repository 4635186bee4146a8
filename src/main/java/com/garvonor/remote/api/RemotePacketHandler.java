package com.garvonor.remote.api;

import com.emc.centera.remote.RemotePacket;

/**
 * Receives the packets that the RemotePacketReceiver directs to the stream it is registered for.
 */
public interface RemotePacketHandler
{
    /**
     * Called on the receiver's thread for each packet of the stream.
     */
    void HandlePacket(RemotePacket pRemotePacket);

    /**
     * Called when the receiver shuts down; no more packets follow.
     */
    void onShutDown();
}
