/*
 * Stand-in for the node server's database dump printer: turns one key/record pair of a database
 * into the texts printed for it.
 */
package com.garvonor.util.db;

import com.emc.centera.packet.SmartPacket;

public interface DBKeyPrinter {

    /**
     * @return the texts to print for the record, the first one being the key
     */
    public String[] onRecord(String pKey, SmartPacket pRecord);
}
