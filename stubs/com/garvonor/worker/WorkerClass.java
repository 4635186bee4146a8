/*
 * Stand-in for the node server's worker class: a named queue of workers with its own threads.
 * The threads belong to the agent (node) that registered the class.
 */
package com.garvonor.worker;

import com.emc.centera.library.transaction.TransactionUtils;
import com.garvonor.agent.Agent;

import java.util.LinkedList;

public class WorkerClass {

    private final String mName;
    private final Agent mAgent;
    private final LinkedList mQueue = new LinkedList();
    private final Thread[] mThreads;
    private volatile boolean mStopped = false;
    private int mBusy = 0;

    public WorkerClass(String pName, int pThreads) {
        mName = pName;
        mAgent = Agent.current();
        mThreads = new Thread[pThreads];
        for (int i = 0; i < pThreads; i++) {
            mThreads[i] = new Thread(new Runnable() {
                public void run() {
                    loop();
                }
            }, pName + "-" + i);
            mThreads[i].setDaemon(true);
            mThreads[i].start();
        }
    }

    private void loop() {
        if (mAgent != null) {
            mAgent.enter();
        }
        while (true) {
            Worker vWorker;
            synchronized (mQueue) {
                while (mQueue.isEmpty() && !mStopped) {
                    try {
                        mQueue.wait();
                    }
                    catch (InterruptedException e) {
                        return;
                    }
                }
                if (mStopped) {
                    return;
                }
                vWorker = (Worker) mQueue.removeFirst();
                mBusy++;
            }
            try {
                TransactionUtils.setTransactionContext(vWorker.getTransactionType(), null);
                vWorker.Work();
            }
            catch (RuntimeException e) {
                System.err.println(mName + ": worker <" + vWorker + "> failed: " + e);
                e.printStackTrace();
            }
            finally {
                TransactionUtils.setTransactionContext(null);
                synchronized (mQueue) {
                    mBusy--;
                }
            }
        }
    }

    /**
     * Queues the worker; with pMaxWait 0 it never waits for room, the queue has no bound.
     */
    public void EnqueueWorkerWithWait(Worker pWorker, int pMaxWait) throws WorkerException {
        synchronized (mQueue) {
            if (mStopped) {
                throw new WorkerException("Worker class: <" + mName + "> is stopped");
            }
            mQueue.addLast(pWorker);
            mQueue.notify();
        }
    }

    /**
     * @return the queued and running workers
     */
    public int getLoad() {
        synchronized (mQueue) {
            return mQueue.size() + mBusy;
        }
    }

    public int getThreadCount() {
        return mThreads.length;
    }

    void stop() {
        synchronized (mQueue) {
            mStopped = true;
            mQueue.notifyAll();
        }
    }

    public String getName() {
        return mName;
    }

    public String toString() {
        return mName;
    }
}
