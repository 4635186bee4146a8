/*
 * Keeps reliable messages in an insertion-ordered map keyed by ID and mirrors every add and
 * removal through the persister, so the map and the store hold the same messages. The constructor
 * fills the map from the persister's stored messages. send stores the message and tries it once in
 * the calling thread, while sendAsynchronous stores it and wakes a thread blocked in waitForWork.
 * resend walks a priority-sorted copy and drops, resends or re-stores each message, so callers may
 * keep queueing while a pass runs.
 */
package com.garvonor.cluster.range.reliable;

import com.emc.centera.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A reliable message queue kept in memory by ID and stored through a persister. The messages
 * stored before a restart are queued again when the queue is made.
 */
public class BasicReliableMessageQueue implements ReliableMessageQueue {

    private final ReliableMessageQueuePersister persister;

    private final Logger logger;

    /**
     * ID to message; a message queued with an ID already present replaces the old one but keeps
     * its place in the iteration order.
     */
    private final Map messages = new LinkedHashMap();

    public BasicReliableMessageQueue(ReliableMessageQueuePersister persister, Logger logger) {
        this.persister = persister;
        this.logger = logger;
        try {
            Iterator it = persister.load().iterator();
            while (it.hasNext()) {
                ReliableMessage message = (ReliableMessage) it.next();
                messages.put(message.getId(), message);
            }
            if (messages.size() > 0) {
                logger.Status("Restored reliable messages: <" + messages.keySet() + ">");
            }
        }
        catch (ReliableMessagingException e) {
            logger.Error(e, "Could not restore reliable messages from: <" + persister + ">");
        }
    }

    private synchronized void queue(ReliableMessage reliableMessage) throws ReliableMessagingException {
        // Storing first means a message that cannot be persisted never enters the map.
        persister.store(reliableMessage);
        messages.put(reliableMessage.getId(), reliableMessage);
    }

    private synchronized void dequeue(ReliableMessage reliableMessage) throws ReliableMessagingException {
        // Removes only when the queued instance is this very object, so an older message finishing
        // after a newer one with the same ID took its place leaves the newer one queued and
        // stored.
        if (messages.get(reliableMessage.getId()) == reliableMessage) {
            messages.remove(reliableMessage.getId());
            persister.remove(reliableMessage.getId());
        }
    }

    public void send(ReliableMessage reliableMessage) throws ReliableMessagingException {
        queue(reliableMessage);
        // Runs outside the lock, so a slow send does not block queueing or lookups.
        trySend(reliableMessage);
    }

    public void sendAsynchronous(ReliableMessage reliableMessage) throws ReliableMessagingException {
        queue(reliableMessage);
        synchronized (this) {
            // Wakes the thread waiting in waitForWork, so the new message is handled without
            // waiting out the interval.
            notifyAll();
        }
    }

    /**
     * Sends the message once; a failure is logged and the message stays queued.
     */
    private void trySend(ReliableMessage reliableMessage) throws ReliableMessagingException {
        try {
            reliableMessage.send();
        }
        catch (ReliableMessagingException e) {
            logger.Warning(e, "Sending reliable message: <" + reliableMessage.getId() + "> failed, will be resent");
        }
        // Checked whether the send succeeded or failed, so a message done by an earlier attempt
        // still leaves the queue.
        if (reliableMessage.canBeRemoved()) {
            dequeue(reliableMessage);
        }
        else if (reliableMessage.hasToBeUpdated()) {
            persister.store(reliableMessage);
        }
    }

    public synchronized ReliableMessage findReliableMessage(String id) {
        return (ReliableMessage) messages.get(id);
    }

    public synchronized List getReliableMessages() {
        List list = new ArrayList(messages.values());
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                // Ascending order, so priority 1 comes before priority 2.
                return ((ReliableMessage) o1).getPriority() - ((ReliableMessage) o2).getPriority();
            }
        });
        return list;
    }

    public void resend() {
        // The sorted list is a copy, so dequeue and replacement during the pass do not disturb
        // this iteration.
        Iterator it = getReliableMessages().iterator();
        while (it.hasNext()) {
            ReliableMessage message = (ReliableMessage) it.next();
            try {
                // Expiry is checked first, so an expired message is dropped even if it is ready
                // for resend.
                if (message.isExpired()) {
                    logger.Status("Reliable message expired: <" + message.getId() + ">");
                    dequeue(message);
                }
                else if (message.canBeRemoved()) {
                    dequeue(message);
                }
                else if (message.isReadyForResend()) {
                    trySend(message);
                }
                else if (message.hasToBeUpdated()) {
                    persister.store(message);
                }
            }
            catch (ReliableMessagingException e) {
                logger.Error(e, "Could not handle reliable message: <" + message.getId() + ">");
            }
            catch (RuntimeException e) {
                logger.Error(e, "Reliable message: <" + message.getId() + "> failed");
            }
        }
    }

    /**
     * Waits until a message is queued asynchronously or the time is up.
     */
    synchronized void waitForWork(long millis) throws InterruptedException {
        // wait releases the monitor, so queue and dequeue can proceed; it may also return early
        // without a notify.
        wait(millis);
    }

    public String toString() {
        return "ReliableMessageQueue:" + persister;
    }
}
