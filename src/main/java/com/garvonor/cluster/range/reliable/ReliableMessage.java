package com.garvonor.cluster.range.reliable;

import java.io.Externalizable;

/**
 * A message that a reliable message queue keeps and sends until it may be removed: it is
 * stored, so it survives a restart, and resent whenever it says it is ready for that.
 */
public interface ReliableMessage extends Externalizable {

    /**
     * The ID names the message in the queue: a message sent with the ID of one still queued
     * replaces it. The ID starts with the priority, e.g. "2:UPDATE:key".
     */
    public String getId();

    /**
     * @return the priority; messages of a lower value are sent first
     */
    public int getPriority();

    /**
     * Sends the message once.
     * @return if the sending succeeded
     */
    public boolean send() throws ReliableMessagingException;

    /**
     * @return the answer of the last sending
     */
    public Object getResponse();

    /**
     * @return if the message may be sent again now
     */
    public boolean isReadyForResend();

    /**
     * @return if the message is too old to be sent and is dropped
     */
    public boolean isExpired();

    /**
     * @return if the message changed and has to be stored again
     */
    public boolean hasToBeUpdated();

    /**
     * @return if the message has done its work and leaves the queue
     */
    public boolean canBeRemoved();
}
