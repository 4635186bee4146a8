package com.garvonor.remote.api;

/**
 * A RemotePacketRecipient receives incoming replies from a remote manager
 * during client requests.
 * 
 */
public interface RemotePacketRecipient {
    RemotePacketReceiver getReceiver();

    /**
     * Returns the identifier the receiver assigns to the recipient.
     */
    int registerRecipient() throws ManageabilityClientException;

    void deregisterRecipient() throws ManageabilityClientException;
}
