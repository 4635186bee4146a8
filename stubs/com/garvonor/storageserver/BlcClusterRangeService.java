/*
 * Stand-in for the node server's storage server: the cluster service "StorageServer" of a node: answers the key requests of the ranges on its blob location database. An update stores the record (merged with the stored one), a prune removes it.
 */
package com.garvonor.storageserver;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BlcClusterRangeService {

    private final StorageServerDB mDB;

    public BlcClusterRangeService(StorageServerDB pDB) {
        mDB = pDB;
    }

    public String getServiceStatus() {
        return "running";
    }

    /**
     * Checks that every record of the database can be read.
     */
    public void checkStorageServerDB() {
        Iterator it = mDB.snapshot().keySet().iterator();
        while (it.hasNext()) {
            String vKey = (String) it.next();
            try {
                mDB.get(vKey);
            }
            catch (PacketException e) {
                System.err.println("Bad record in blob location database: <" + vKey + ">");
            }
        }
    }

    private static RecordPacket toRecord(String pKey, SmartPacket pRequest) throws PacketException {
        RecordPacket vRecord = new RecordPacket();
        if (pRequest != null) {
            vRecord.CopyFrom(pRequest);
        }
        if (!vRecord.HasField(RecordPacket.BLOBID)) {
            vRecord.putStringValue(RecordPacket.BLOBID, pKey);
        }
        return vRecord;
    }

    /**
     * @return if the blob has a record; it is copied into the reply
     */
    public boolean query(String pKey, SmartPacket pRequest, SmartPacket pReply) throws GeneralException {
        RecordPacket vRecord = mDB.get(pKey);
        if (vRecord == null) {
            return false;
        }
        pReply.CopyFrom(vRecord);
        return true;
    }

    public void update(String pKey, SmartPacket pRequest) throws GeneralException {
        mDB.put(toRecord(pKey, pRequest));
    }

    public void prune(String pKey, SmartPacket pRequest) throws GeneralException {
        mDB.remove(pKey);
    }

    /**
     * @return a query reply for each request, in order
     */
    public List query(List pBatch) throws GeneralException {
        List vReplies = new ArrayList();
        for (Iterator it = pBatch.iterator(); it.hasNext();) {
            BlcRequestPacket vRequest = (BlcRequestPacket) it.next();
            RecordPacket vRecord = mDB.get(vRequest.getBlobID());
            vReplies.add(new BlcQueryReplyPacket(vRequest.getBlobID(), vRecord != null ? 0 : 1, vRecord));
        }
        return vReplies;
    }

    /**
     * @return a reply for each request, in order: 10 done, 13 database not writable, 12 failed
     */
    public List update(List pBatch) throws GeneralException {
        List vReplies = new ArrayList();
        for (Iterator it = pBatch.iterator(); it.hasNext();) {
            BlcModifyRequestPacket vRequest = (BlcModifyRequestPacket) it.next();
            int vCode = 10;
            try {
                update(vRequest.getBlobID(), vRequest.getModifyPacket());
            }
            catch (StorageServerDbNotWritableException e) {
                vCode = 13;
            }
            catch (GeneralException e) {
                vCode = 12;
            }
            vReplies.add(new BlcRequestReplyPacket(vRequest.getBlobID(), vCode));
        }
        return vReplies;
    }

    /**
     * @return a reply for each request, in order: 20 done, 23 database not writable, 22 failed
     */
    public List prune(List pBatch) throws GeneralException {
        List vReplies = new ArrayList();
        for (Iterator it = pBatch.iterator(); it.hasNext();) {
            BlcModifyRequestPacket vRequest = (BlcModifyRequestPacket) it.next();
            int vCode = 20;
            try {
                prune(vRequest.getBlobID(), vRequest.getModifyPacket());
            }
            catch (StorageServerDbNotWritableException e) {
                vCode = 23;
            }
            catch (GeneralException e) {
                vCode = 22;
            }
            vReplies.add(new BlcRequestReplyPacket(vRequest.getBlobID(), vCode));
        }
        return vReplies;
    }
}
