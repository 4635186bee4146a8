package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;
import com.emc.centera.util.ByteArray;
import com.garvonor.cluster.range.reliable.ReliableMessage;
import com.garvonor.marshaller.Marshaller;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.util.db.DBKeyPrinter;

/**
 * Turns each stored reliable message record into a key and text pair for printing a message
 * database.
 */
class ReliableMessageDBKeyPrinter implements DBKeyPrinter {
    /**
     * Marshaller for unmarshalling the messages
     */
    private Marshaller marshaller;

    /**
     * Constructor
     * @param marshaller <code>Marshaller</code> for unmarshalling the messages
     */
    public ReliableMessageDBKeyPrinter(Marshaller marshaller) {
        this.marshaller = marshaller;
    }

    /**
     * Will be called with the key and record of every db key/record pair.
     * @param key key of the db record
     * @param record smartpacket of the db record
     * @return array of string values to be printed. First element is the key, second element
     * is the stringified reliable message of the record, or "(null)" if none could be read.
     */
    public String[] onRecord(String key, SmartPacket record) {
        String[] vResult = new String[2];
        vResult[0] = key;
        ReliableMessage reliableMessage = toReliableMessage(record);
        // Records that are null or cannot be unmarshalled print as "(null)" rather than stopping
        // the listing.
        if (reliableMessage != null)
            vResult[1] = reliableMessage.toString();
        else
            vResult[1] = "(null)";

        return vResult;
    }

    /**
     * Unmarshall the ReliableMessage held in the smartpacket.
     * @param pktRecord smartpacket to be processed
     * @return the unmarshalled ReliableMessage, or null if the packet is null or could not be unmarshalled
     */
    protected ReliableMessage toReliableMessage(SmartPacket pktRecord) {
        ReliableMessage reliableMessage = null;
        if (pktRecord == null)
            return null;

        try {
            // The marshalled message is read from field 1 of the record packet.
            ByteArray baRecord = pktRecord.getConstByteArray(1);
            reliableMessage = (ReliableMessage) marshaller.unmarshal(baRecord);
        } catch (PacketException e) {
            // Packet and marshalling errors are only printed, and the method then returns null, so
            // one bad record does not end a full scan.
            e.printStackTrace();
        } catch (MarshallerException e) {
            e.printStackTrace();
        }

        return reliableMessage;
    }
}
