package com.garvonor.cluster.range.reliable;

import java.util.List;

/**
 * Stores the messages of a reliable message queue, so that they survive a restart.
 */
public interface ReliableMessageQueuePersister {

    /**
     * Stores the message under its ID, replacing what was stored under it.
     */
    public void store(ReliableMessage reliableMessage) throws ReliableMessagingException;

    /**
     * Removes the message stored under the ID.
     */
    public void remove(String id) throws ReliableMessagingException;

    /**
     * @return all stored messages
     */
    public List load() throws ReliableMessagingException;

    /**
     * After close the persister no longer stores, removes or loads; the database persister throws
     * instead.
     */
    public void close();
}
