/*
 * Stand-in for the node server's gate handle: a client's pass through the gate of a service.
 * The stand-in's gates are never closed, so Throttle only gives other threads a turn.
 */
package com.garvonor.util.gate;

public class GateHandle {

    private final GateHandleClient mClient;
    private final int mPriority;
    private final String mServiceID;

    GateHandle(GateHandleClient pClient, int pPriority, String pServiceID) {
        mClient = pClient;
        mPriority = pPriority;
        mServiceID = pServiceID;
    }

    /**
     * Passes the gate.
     */
    public void Throttle() {
        Thread.yield();
    }

    public String toString() {
        return mClient + "@" + mServiceID + "/" + mPriority;
    }
}
