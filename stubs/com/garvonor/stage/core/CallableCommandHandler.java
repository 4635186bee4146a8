/*
 * Stand-in for the node server's command handler of a stage: runs a queued Callable and hands
 * its result, or what it threw, to the continuation.
 */
package com.garvonor.stage.core;

import EDU.oswego.cs.dl.util.concurrent.Callable;
import com.garvonor.async.BatchedFutureContinuation;

public class CallableCommandHandler {

    private final boolean mPassExceptions;

    /**
     * @param pPassExceptions if a failure is handed to the continuation (else it is logged and
     *            the result is null)
     */
    public CallableCommandHandler(boolean pPassExceptions) {
        mPassExceptions = pPassExceptions;
    }

    void handle(Callable pCallable, BatchedFutureContinuation pContinuation) {
        Object vResult;
        try {
            vResult = pCallable.call();
        }
        catch (Throwable t) {
            if (!mPassExceptions) {
                System.err.println("Command <" + pCallable + "> failed: " + t);
            }
            vResult = mPassExceptions ? t : null;
        }
        pContinuation.proceed(vResult);
    }
}
