/*
 * Adds the network-level fields to the generic smart packet: integer keys, a field table giving
 * the base class each key's name and value type, and typed get/put helpers for message,
 * connection, close policy, system, transaction and exception data. When a packet is decoded
 * through one of the FromBytes variants, the local and sender socket endpoints are stored beside
 * the decoded fields and exposed by the getSender and getLocal accessors; until then they read as
 * null and -1. Absent optional fields read back as fixed fallbacks (null, -1 or 0), and several
 * put helpers skip those same values. PacketException here is the com.emc.centera.packet class,
 * not the npacket one.
 */
package com.emc.centera.net;

import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;
import com.emc.centera.util.Assert;

import java.net.InetAddress;

public class NetworkPacket extends SmartPacket
{
    // protocol identifiers

    // smart packet index range
    public static final int MIN_INDEX = 0;

    /**
     * Keys of the network fields, all inside MIN_INDEX to MAX_INDEX; getFields pairs each key with
     * its name and value type.
     */
    public static final int NETVERSION       = 0;
    public static final int CONNECTID        = 1;
    public static final int CLOSE_POLICY     = 2;
    public static final int MESSAGEID        = 3;
    public static final int SYSTEMID         = 4;
    public static final int TRANSACTIONID    = 5;
    public static final int SERVERREPLY      = 7;
    public static final int EXCEPTION        = 8;
    public static final int ACK_ID           = 9;
    public static final int QRY_ID           = 10;
    public static final int FRAG_ID          = 11;
    public static final int FRAG_NO          = 12;
    public static final int FRAG_TOT         = 13;
    public static final int FRAG_OFFSET      = 14;
    public static final int FRAG_LEN         = 15;
    public static final int FRAG_BYTES       = 16;

    // ack and reply stretch
    public static final int ACK_STRETCH      = 17;
    public static final int REPLY_STRETCH    = 18;

    /**
     * Transaction metadata; the put helpers below skip a null string and a priority of -1, the
     * same values the getters return when a field is absent.
     */
    public static final int TRANSACTIONTYPE  = 19;
    public static final int TRANSACTIONPRIORITY = 20;
    public static final int TRANSACTIONDEADLINE = 21;
    public static final int TRANSACTIONORIGIN = 22;

    /**
     * Holds a whole nested packet, typed "smartpacket" in the field table.
     */
    public static final int TRANSACTION_CONTEXT = 23;

    // network packet index range
    public static final int MAX_INDEX  = 100;

    /** the ordered list of fields contained
        by a <code>NetworkPacket</code> class.
    */
    protected String[][] getFields() 
    {
        // Appends this class's rows to the parent's table; each row is the field name, its key as
        // a decimal string and a type name, e.g. FRAG_BYTES is key "16" of type bytearray.
        return getFields(
            super.getFields(),
            new String [][] {
                { "MESSAGEID", Integer.toString(MESSAGEID), "int" },
                { "NETVERSION", Integer.toString(NETVERSION), "int" },
                { "CONNECTID", Integer.toString(CONNECTID), "int" },
                { "CLOSE_POLICY", Integer.toString(CLOSE_POLICY), "int" },
                { "SERVERREPLY", Integer.toString(SERVERREPLY), "string" },
                { "EXCEPTION", Integer.toString(EXCEPTION), "string" },
                { "SYSTEMID", Integer.toString(SYSTEMID), "string" },
                { "TRANSACTIONID", Integer.toString(TRANSACTIONID), "string" },
                { "ACK_ID", Integer.toString(ACK_ID), "string" },
                { "QRY_ID", Integer.toString(QRY_ID), "string" },
                { "FRAG_ID", Integer.toString(FRAG_ID), "string" },
                { "FRAG_NO", Integer.toString(FRAG_NO), "int" },
                { "FRAG_TOT", Integer.toString(FRAG_TOT), "int" },
                { "FRAG_OFFSET", Integer.toString(FRAG_OFFSET), "int" },
                { "FRAG_LEN", Integer.toString(FRAG_LEN), "int" },
                { "FRAG_BYTES", Integer.toString(FRAG_BYTES), "bytearray" },
                { "ACK_STRETCH", Integer.toString(ACK_STRETCH), "int" }, // en-mass
                { "REPLY_STRETCH", Integer.toString(REPLY_STRETCH), "int" }, // en-mass
                { "TRANSACTIONTYPE", Integer.toString(TRANSACTIONTYPE), "string" },
                { "TRANSACTIONPRIORITY", Integer.toString(TRANSACTIONPRIORITY), "int" },
                { "TRANSACTIONDEADLINE", Integer.toString(TRANSACTIONDEADLINE), "int" },
                { "TRANSACTIONORIGIN", Integer.toString(TRANSACTIONORIGIN), "string" },
                { "TRANSACTION_CONTEXT", Integer.toString(TRANSACTION_CONTEXT), "smartpacket" },
            }
        );

    } // end getFields

    /**
     * Creates an empty packet with no message ID, so getMessageID throws until one is put.
     */
    public NetworkPacket()
    {
    }

    /**
     * Creates a packet already tagged with a message ID, e.g. 0 for an acknowledgement as
     * ACK_PACKET states.
     */
    public NetworkPacket(int pMsgID) throws PacketException
    {
        putMessageID(pMsgID);
    }


    /**
     * Clears every field but keeps the message ID and system ID: both are read first, the base
     * class wipes the packet, then they are written back. Because getMessageID throws when no
     * message ID is set, on such a packet this fails before anything is cleared.
     */
    public void DeleteAll() throws PacketException
    {
        int vTmp = getMessageID();
        String vSID = getSystemID();
        super.DeleteAll();
        putMessageID(vTmp);
        // The system ID is written back only when a non-null value was read.
        if (vSID != null) {
            putSystemID(vSID);
        }
    }


    /**
     * A missing or unreadable message ID is rethrown as a NoMessageID error that wraps the
     * original error and carries this packet's text form.
     */
    public int getMessageID() throws PacketException {
        try {
            return getIntValue(MESSAGEID);
        } catch (PacketException ex) {
            throw new PacketException(
                    ex, "NoMessageID", new Object[] {toString()}
            );
        }
    } // end getMessageID

    public void putMessageID(int pMsgID) throws PacketException {
        putIntValue(MESSAGEID, pMsgID);
    } // end putMessageID

    /**
     * Passes null as the fallback, so a packet without an exception field yields null.
     */
    public String getException()
        throws PacketException
    {
        return getStringValue(EXCEPTION, null);

    } // end getException


    /**
     * Null is rejected by the assertion check before anything is stored.
     */
    public void putException(String pException) throws PacketException {
        Assert.Assert(pException != null, "pException != null");
        putStringValue(EXCEPTION, pException);
    } // end putException

    /**
     * Passes "" as the fallback, where the transaction getters pass null.
     */
    public String getSystemID() throws PacketException
    {
        return getStringValue(SYSTEMID,"");

    } // end getSystemID

    public void putSystemID(String pID) throws PacketException
    {
        putStringValue(SYSTEMID, pID);

    } // end putSystemID

    public String getTransactionID() throws PacketException
    {
        return getStringValue(TRANSACTIONID, null);

    } // end getTransactionID

    /**
     * A null ID is ignored rather than clearing the field, so an earlier transaction ID stays in
     * place; the type and origin setters behave the same way.
     */
    public void putTransactionID(String pID) throws PacketException
    {
        if (pID != null)
            putStringValue(TRANSACTIONID, pID);

    } // end putTransactionID

    public String getTransactionType() throws PacketException {
        return getStringValue(TRANSACTIONTYPE, null);
    } // getTransactionType

    public void putTransactionType(String pType) throws PacketException {
        if (pType != null) {
            putStringValue(TRANSACTIONTYPE, pType);
        } // if
    } // putTransactionType

    /**
     * Returns -1 when no priority is stored, and putTransactionPriority refuses to store -1, so
     * through these helpers -1 means unset.
     */
    public int getTransactionPriority() throws PacketException {
        return getIntValue(TRANSACTIONPRIORITY, -1);
    } // getTransactionPriority

    public void putTransactionPriority(int pPriority) throws PacketException {
        if (pPriority!=-1)
            putIntValue(TRANSACTIONPRIORITY, pPriority);
    } // putTransactionPriority

    public String getTransactionOrigin() throws PacketException {
        return getStringValue(TRANSACTIONORIGIN, null);
    } // getTransactionOrigin

    public void putTransactionOrigin(String pOrigin) throws PacketException {
        if (pOrigin != null) {
            putStringValue(TRANSACTIONORIGIN, pOrigin);
        } // if
    } // putTransactionOrigin

    /**
     * Sender endpoint recorded by FromBytes or FromInternalBytes; null before either runs.
     */
    public InetAddress getSenderInetAddress()
    {
        return mSenderAddress;
    } // end getSenderInetAddress


    /**
     * Textual IP address of the sender, or null when no sender address was recorded.
     */
    public String getSenderAddress()
    {
        if (mSenderAddress != null) {
            return mSenderAddress.getHostAddress();
        }
        return null;
    } // end getSenderAddress

    /**
     * Stays -1 until a decode variant records the port.
     */
    public int getSenderPort()
    {
        return mSenderPort;
    } // end getSenderPort


    /**
     * Local endpoint the bytes were received on, recorded together with the sender endpoint.
     */
    public InetAddress getLocalInetAddress()
    {
        return mLocalAddress;
    } // end getLocalInetAddress


    public String getLocalAddress()
    {
        if (mLocalAddress != null) {
            return mLocalAddress.getHostAddress();
        }
        return null;
    } // end getLocalAddress

    public int getLocalPort()
    {
        return mLocalPort;
    } // end getLocalPort

    /**
     * Returns -1 when no network version is present.
     */
    public int getNetVersion() throws PacketException {
        return getIntValue(NETVERSION, -1);

    } // end getNetVersion

    public void putNetVersion(int pVersion) throws PacketException {
        putIntValue(NETVERSION, pVersion);

    } // end putNetVersion

    public int getConnectionID() throws PacketException {
        return getIntValue(CONNECTID, -1);

    } // end getConnectionID

    /**
     * Returns 0, the value NetworkConstants names KEEP_OPEN, when the packet carries no close
     * policy.
     */
    public int getClosePolicy() throws PacketException {
        return getIntValue(CLOSE_POLICY, 0);

    } // end getClosePolicy

    public void putConnectionID(int pConnID) throws PacketException {
        putIntValue(CONNECTID, pConnID);

    } // end putConnectionID

    public void putClosePolicy(int pPolicy) throws PacketException {
        putIntValue(CLOSE_POLICY, pPolicy);

    } // end putClosePolicy


    /**
     * Converts the bytes (which contains a builtin header) to a SmartPacket.
     * @param pData
     */
    public void FromBytes(
        InetAddress pLocalAddress, int pLocalPort,
        InetAddress pSenderAddress, int pSenderPort,
        byte[] pData, int pLen)
        throws PacketException
    {
        // Endpoints are stored before decoding, so they remain set even if the payload fails to
        // parse.
        mSenderAddress = pSenderAddress;
        mSenderPort = pSenderPort;

        mLocalAddress = pLocalAddress;
        mLocalPort = pLocalPort;

        FromBytes(pData, pLen);
    } // end FromBytes

    /**
     * Converts the bytes to a SmartPacket, without builtin header.
     * @param pData
     * @param pLen
     * @throws PacketException
     */
    public void FromInternalBytes(
        InetAddress pLocalAddress, int pLocalPort,
        InetAddress pSenderAddress, int pSenderPort,
        byte[] pData, int pLen)
        throws PacketException
    {
        // Endpoint handling matches FromBytes; only the base decoding call differs.
        mSenderAddress = pSenderAddress;
        mSenderPort = pSenderPort;

        mLocalAddress = pLocalAddress;
        mLocalPort = pLocalPort;

        FromInternalBytes(pData, pLen);
    } // end FromInternalBytes

    /**
     * Endpoint state filled only by the FromBytes variants; null and -1 mark a packet that was not
     * decoded through them.
     */
    private InetAddress mSenderAddress = null;
    private InetAddress mLocalAddress = null;

    private int mSenderPort = -1;
    private int mLocalPort = -1;

} // end class NetworkPacket
