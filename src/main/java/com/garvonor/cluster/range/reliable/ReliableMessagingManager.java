package com.garvonor.cluster.range.reliable;

import com.emc.centera.logging.Logger;
import com.garvonor.worker.WorkerManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Resends the messages of the registered reliable message queues while it runs: each queue gets
 * a thread, made when the queue is registered (so it works for the same node as the registering
 * code), that goes over the queue every resend interval and when a message is queued.
 */
public class ReliableMessagingManager {

    /** milliseconds between two passes over a queue; setting "ranges.reliable.interval" */
    public static final long RESEND_INTERVAL = Long.getLong("ranges.reliable.interval", 5000L).longValue();

    /**
     * A single shared manager; every queue of the process registers here.
     */
    private static final ReliableMessagingManager instance = new ReliableMessagingManager();

    private final List queues = new ArrayList();

    /**
     * Volatile because the queue threads read it without holding the lock.
     */
    private volatile boolean running = false;

    private Logger logger;

    public static ReliableMessagingManager getInstance() {
        return instance;
    }

    public synchronized void registerReliableMessageQueue(final ReliableMessageQueue queue) {
        queues.add(queue);
        // One daemon thread per queue, so a slow queue does not hold up the others, and these
        // threads never keep the JVM alive.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                serve(queue);
            }
        }, "ReliableMessaging:" + queue);
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(ReliableMessageQueue queue) {
        while (true) {
            synchronized (this) {
                // A queue dropped by stop ends its thread at the next pass.
                if (!queues.contains(queue)) {
                    return;
                }
            }
            // Before start the threads only wait; nothing is resent.
            if (running) {
                queue.resend();
            }
            try {
                // A basic queue can be woken early by sendAsynchronous; other queues always wait
                // the full interval.
                if (queue instanceof BasicReliableMessageQueue) {
                    ((BasicReliableMessageQueue) queue).waitForWork(RESEND_INTERVAL);
                }
                else {
                    Thread.sleep(RESEND_INTERVAL);
                }
            }
            catch (InterruptedException e) {
                // An interrupt ends the thread for good; the queue then gets no more passes unless
                // it is registered again.
                return;
            }
        }
    }

    /**
     * Starts resending.
     */
    public synchronized void start(Logger logger, WorkerManager workerManager) {
        this.logger = logger;
        running = true;
        logger.Status("Reliable messaging started for queues: <" + queues + ">");
    }

    /**
     * Stops resending; the queues are let go.
     */
    public synchronized void stop() {
        running = false;
        // Clearing the list is what ends the threads; registering a queue again after this makes a
        // new thread.
        queues.clear();
        if (logger != null) {
            logger.Status("Reliable messaging stopped");
        }
    }

    public boolean isRunning() {
        return running;
    }
}
