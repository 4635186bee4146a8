/*
 * Stand-in for the node server's network address of a node.
 */
package com.garvonor.net;

public class NetworkNode {

    private final String mSystemID;
    private final String mAddress;
    private final int mPort;

    public NetworkNode(String pSystemID, String pAddress, int pPort) {
        mSystemID = pSystemID;
        mAddress = pAddress;
        mPort = pPort;
    }

    public String getAddress() {
        return mAddress;
    }

    public int getPort() {
        return mPort;
    }

    public String toString() {
        return mSystemID + "@" + mAddress + ":" + mPort;
    }
}
