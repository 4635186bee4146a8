package com.garvonor.cluster.range.reliable;

/**
 * Keeps reliable messages until they may be removed, and sends them.
 */
public interface ReliableMessageQueue {

    /**
     * Queues and stores the message, and sends it once now, in the calling thread. A message that
     * cannot be removed after that stays queued and is resent later.
     */
    public void send(ReliableMessage reliableMessage) throws ReliableMessagingException;

    /**
     * Queues and stores the message; it is sent later by the reliable messaging manager.
     */
    public void sendAsynchronous(ReliableMessage reliableMessage) throws ReliableMessagingException;

    /**
     * @return the queued message with the ID, null when none
     */
    public ReliableMessage findReliableMessage(String id);

    /**
     * Goes over the queued messages once: drops the expired ones, stores the changed ones, resends
     * the ones ready for it and removes the ones done.
     */
    public void resend();
}
