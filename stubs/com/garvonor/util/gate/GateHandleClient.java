/*
 * Stand-in for the node server's gate client: who passes a gate, by name.
 */
package com.garvonor.util.gate;

public class GateHandleClient {

    private final String mName;

    /**
     * @param pOwner the object passing the gate
     * @param pName the name of the client
     */
    public GateHandleClient(Object pOwner, String pName) {
        mName = pName;
    }

    public String toString() {
        return mName;
    }
}
