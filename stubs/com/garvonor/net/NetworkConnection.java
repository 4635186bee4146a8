/*
 * Stand-in for the node server's network connection: a TCP connection carrying packets as
 * frames (length, then the packet's bytes).
 */
package com.garvonor.net;

import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

public class NetworkConnection {

    private final Socket mSocket;
    private final DataInputStream mIn;
    private final DataOutputStream mOut;
    private final String mRemoteSystemID;

    NetworkConnection(Socket pSocket, String pRemoteSystemID) throws IOException {
        mSocket = pSocket;
        mIn = new DataInputStream(pSocket.getInputStream());
        mOut = new DataOutputStream(pSocket.getOutputStream());
        mRemoteSystemID = pRemoteSystemID;
    }

    /**
     * @return if the packet was written
     */
    public synchronized boolean Write(SmartPacket pPacket) {
        try {
            writeFrame(mOut, pPacket);
            return true;
        }
        catch (IOException e) {
            return false;
        }
        catch (PacketException e) {
            return false;
        }
    }

    /**
     * Reads the next packet into pPacket.
     * @return false at the end of the connection or on a failure
     */
    public boolean Read(SmartPacket pPacket) {
        try {
            byte[] vBytes = readFrame(mIn);
            if (vBytes == null) {
                return false;
            }
            pPacket.FromBytes(vBytes, vBytes.length);
            return true;
        }
        catch (IOException e) {
            return false;
        }
        catch (PacketException e) {
            return false;
        }
    }

    public void Close() {
        try {
            mSocket.close();
        }
        catch (IOException e) {
            // closed anyway
        }
    }

    public String getRemoteNode() {
        return mSocket.getRemoteSocketAddress().toString();
    }

    public String getRemoteSystemID() {
        return mRemoteSystemID;
    }

    static void writeFrame(DataOutputStream pOut, SmartPacket pPacket) throws IOException, PacketException {
        byte[] vBytes = pPacket.AsBytes();
        pOut.writeInt(vBytes.length);
        pOut.write(vBytes);
        pOut.flush();
    }

    /**
     * @return the bytes of the next frame, null at the end of the stream
     */
    static byte[] readFrame(DataInputStream pIn) throws IOException {
        int vLength;
        try {
            vLength = pIn.readInt();
        }
        catch (EOFException e) {
            return null;
        }
        byte[] vBytes = new byte[vLength];
        pIn.readFully(vBytes);
        return vBytes;
    }

    public String toString() {
        return "Connection to " + mRemoteSystemID + " " + getRemoteNode();
    }
}
