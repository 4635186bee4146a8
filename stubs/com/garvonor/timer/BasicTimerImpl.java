/*
 * Stand-in for the node server's timer: expires every interval and then queues a worker on the
 * given worker class that calls the handler.
 */
package com.garvonor.timer;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.library.transaction.TransactionType;
import com.garvonor.worker.Worker;
import com.garvonor.worker.WorkerClass;
import com.garvonor.worker.WorkerException;

import java.util.Timer;
import java.util.TimerTask;

public class BasicTimerImpl {

    private static final TransactionType TXN_TYPE_TIMER = new TransactionType(null, "timer");

    private final IsHandleTimerExpired mHandler;
    private final WorkerClass mWorkerClass;
    private Timer mTimer;
    private long mInterval;

    public BasicTimerImpl(IsHandleTimerExpired pHandler, WorkerClass pWorkerClass) {
        mHandler = pHandler;
        mWorkerClass = pWorkerClass;
    }

    /**
     * Expires every pInterval milliseconds from now on.
     */
    public synchronized void ExpireEvery(long pInterval) {
        StopTimer();
        mInterval = pInterval;
        mTimer = new Timer("Timer:" + mWorkerClass, true);
        mTimer.schedule(new TimerTask() {
            public void run() {
                expired();
            }
        }, pInterval, pInterval);
    }

    /**
     * Changes the interval of a running timer.
     */
    public synchronized void setExpirationInterval(long pInterval) {
        if (mTimer != null && pInterval != mInterval) {
            ExpireEvery(pInterval);
        }
    }

    public synchronized void StopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void expired() {
        try {
            mWorkerClass.EnqueueWorkerWithWait(new Worker("TimerExpired", TXN_TYPE_TIMER) {
                public void Work() {
                    try {
                        mHandler.HandleTimerExpired();
                    }
                    catch (GeneralException e) {
                        System.err.println("Timer handler failed: " + e.getDescription());
                    }
                }
            }, 0);
        }
        catch (WorkerException e) {
            StopTimer();
        }
    }
}
