/*
 * Stand-in for the node server's gates: hands out and takes back gate handles.
 */
package com.garvonor.util.gate;

public class GateUtils {

    public static GateHandle newGateHandle(GateHandleClient pClient, int pPriority, String pServiceID) {
        return new GateHandle(pClient, pPriority, pServiceID);
    }

    /**
     * Takes the handle back; the stand-in's handles hold nothing to give back.
     */
    public static void releaseGateHandle(GateHandle pHandle) {
    }
}
