package com.garvonor.analyzer.ui;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own; finished() then runs on the event dispatch thread.
 * Subclasses give construct() (and optionally finished()); start() begins the work.
 */
public abstract class SwingWorker {

    private Object mValue = null;
    private Thread mThread = null;
    private boolean mDone = false;

    /**
     * The work, done on the worker's thread.
     */
    public abstract Object construct();

    /**
     * Called on the event dispatch thread once construct() has returned.
     */
    public void finished() {
    }

    public SwingWorker() {
        final Runnable vFinished = new Runnable() {
            public void run() {
                finished();
            }
        };
        Runnable vWork = new Runnable() {
            public void run() {
                try {
                    setValue(construct());
                } finally {
                    // In finally, so the thread is cleared and waiters woken even when construct()
                    // throws; the exception then ends the thread before finished() is scheduled.
                    clearThread();
                }
                SwingUtilities.invokeLater(vFinished);
            }
        };
        // Created here, started only by start().
        mThread = new Thread(vWork, "SwingWorker");
    }

    private synchronized void setValue(Object pValue) {
        mValue = pValue;
    }

    private synchronized void clearThread() {
        mThread = null;
        mDone = true;
        notifyAll();
    }

    /**
     * Starts the worker's thread; a second call does nothing.
     */
    public synchronized void start() {
        Thread vThread = mThread;
        // Once the work is over mThread is null, so a later start() does nothing either.
        if (vThread != null && !vThread.isAlive()) {
            vThread.start();
        }
    }
}
