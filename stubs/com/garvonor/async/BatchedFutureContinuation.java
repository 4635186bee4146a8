/*
 * Stand-in for the node server's batched continuation: collects the results of several queued
 * calls; getResults waits until as many results as expected have come in.
 */
package com.garvonor.async;

import java.util.ArrayList;
import java.util.List;

public class BatchedFutureContinuation {

    private int mExpected = 0;
    private final List mResults = new ArrayList();

    public synchronized void incrementExpectedProceeds() {
        mExpected++;
    }

    /**
     * Hands in the result of one call: its value, or the Throwable it failed with.
     */
    public synchronized void proceed(Object pResult) {
        mResults.add(pResult);
        notifyAll();
    }

    /**
     * @return the results in the order they came in, once all expected have come
     */
    public synchronized List getResults() throws InterruptedException {
        while (mResults.size() < mExpected) {
            wait();
        }
        return new ArrayList(mResults);
    }
}
