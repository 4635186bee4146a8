/*
 * Stand-in for the node server's cursor over the blob location database: walks the records in
 * blob ID order from a start key, on a snapshot taken when it is opened.
 */
package com.garvonor.storageserver.blc;

import com.garvonor.db.DatabaseKeyUtils;
import com.garvonor.stage.core.PushBackException;
import com.garvonor.stage.db.DatabaseResourceException;
import com.garvonor.storageserver.RecordPacket;
import com.garvonor.storageserver.StorageServerDB;
import com.garvonor.storageserver.StorageServerDbNotWritableException;

import java.util.Iterator;
import java.util.Map;

public class BlobLocationsCursor {

    private final StorageServerDB mDB;
    private final String mName;
    private final String mFrom;
    private Iterator mEntries;
    private String mKey;

    public BlobLocationsCursor(StorageServerDB pDB, String pName, String pFrom) {
        mDB = pDB;
        mName = pName;
        mFrom = pFrom;
    }

    public void open() throws PushBackException, DatabaseResourceException {
        mEntries = mDB.snapshot().entrySet().iterator();
        mKey = null;
    }

    /**
     * @return the next record, null at the end
     */
    public Object next() throws DatabaseResourceException, PushBackException {
        if (mEntries == null) {
            throw new DatabaseResourceException("Cursor <" + mName + "> not open");
        }
        while (mEntries.hasNext()) {
            Map.Entry vEntry = (Map.Entry) mEntries.next();
            String vKey = (String) vEntry.getKey();
            if (vKey.compareTo(mFrom) < 0) {
                continue;
            }
            mKey = vKey;
            byte[] vBytes = (byte[]) vEntry.getValue();
            try {
                RecordPacket vRecord = new RecordPacket();
                vRecord.FromBytes(vBytes, vBytes.length);
                return vRecord;
            }
            catch (Exception e) {
                throw new DatabaseResourceException("Bad record for: <" + vKey + ">");
            }
        }
        mKey = null;
        return null;
    }

    /**
     * @return the key of the current record
     */
    public byte[] getKey() {
        return mKey != null ? DatabaseKeyUtils.AsBytes(mKey) : null;
    }

    public boolean delete() throws DatabaseResourceException, PushBackException {
        if (mKey == null) {
            return false;
        }
        try {
            return mDB.remove(mKey);
        }
        catch (StorageServerDbNotWritableException e) {
            throw new DatabaseResourceException(e.getMessage());
        }
    }

    public void close() {
        mEntries = null;
        mKey = null;
    }
}
