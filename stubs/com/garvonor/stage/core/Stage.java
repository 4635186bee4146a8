/*
 * Stand-in for the node server's stage: a bounded queue of commands run by its own threads.
 */
package com.garvonor.stage.core;

import EDU.oswego.cs.dl.util.concurrent.Callable;
import com.garvonor.agent.Agent;
import com.garvonor.async.BatchedFutureContinuation;

import java.util.LinkedList;

public class Stage {

    private static final int MAX_QUEUED = 10000;

    private final String mName;
    private final CallableCommandHandler mHandler;
    private final LinkedList mQueue = new LinkedList();
    private final Agent mAgent = Agent.current();

    Stage(String pName, CallableCommandHandler pHandler, int pThreads) {
        mName = pName;
        mHandler = pHandler;
        for (int i = 0; i < pThreads; i++) {
            Thread vThread = new Thread(new Runnable() {
                public void run() {
                    loop();
                }
            }, "Stage:" + pName + "-" + i);
            vThread.setDaemon(true);
            vThread.start();
        }
    }

    /**
     * Queues the command; its result goes to the continuation.
     */
    public void enqueue(Callable pCommand, BatchedFutureContinuation pContinuation) throws PushBackException, InterruptedException {
        synchronized (mQueue) {
            if (mQueue.size() >= MAX_QUEUED) {
                throw new PushBackException("Stage: <" + mName + "> is full");
            }
            mQueue.addLast(new Object[] { pCommand, pContinuation });
            mQueue.notify();
        }
    }

    private void loop() {
        if (mAgent != null) {
            mAgent.enter();
        }
        while (true) {
            Object[] vEntry;
            synchronized (mQueue) {
                while (mQueue.isEmpty()) {
                    try {
                        mQueue.wait();
                    }
                    catch (InterruptedException e) {
                        return;
                    }
                }
                vEntry = (Object[]) mQueue.removeFirst();
            }
            mHandler.handle((Callable) vEntry[0], (BatchedFutureContinuation) vEntry[1]);
        }
    }

    public String toString() {
        return mName;
    }
}
