/*
 * Stand-in for the node server's storage server: the blob location database of a node: blob ID to record bytes, in key order, kept in memory and written to blc.db (a serialized map) in the node's BLC directory after each change.
 */
package com.garvonor.storageserver;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.WriterPreferenceReadWriteLock;
import com.emc.centera.packet.PacketException;
import com.garvonor.storageserver.blc.BlobLocationsCursor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;
import java.util.TreeMap;

public class StorageServerDB {

    public static final String FILE_NAME = "blc.db";

    private final File mFile;
    private final TreeMap mRecords;
    private final ReadWriteLock mReadWriteLock = new WriterPreferenceReadWriteLock();

    public StorageServerDB(File pDirectory) throws IOException {
        pDirectory.mkdirs();
        mFile = new File(pDirectory, FILE_NAME);
        mRecords = read(mFile);
    }

    /**
     * @return the records stored in the file (blob ID to record bytes), none when it does not exist
     */
    public static TreeMap read(File pFile) throws IOException {
        if (!pFile.exists()) {
            return new TreeMap();
        }
        ObjectInputStream vIn = new ObjectInputStream(new FileInputStream(pFile));
        try {
            return (TreeMap) vIn.readObject();
        }
        catch (ClassNotFoundException e) {
            throw new IOException(e.getMessage());
        }
        finally {
            vIn.close();
        }
    }

    private void write() throws StorageServerDbNotWritableException {
        try {
            File vTmp = new File(mFile.getPath() + ".tmp");
            ObjectOutputStream vOut = new ObjectOutputStream(new FileOutputStream(vTmp));
            try {
                vOut.writeObject(mRecords);
            }
            finally {
                vOut.close();
            }
            if (!vTmp.renameTo(mFile)) {
                throw new IOException("rename failed");
            }
        }
        catch (IOException e) {
            throw new StorageServerDbNotWritableException("Could not write: <" + mFile + ">: " + e.getMessage());
        }
    }

    public ReadWriteLock getReadWriteLock() {
        return mReadWriteLock;
    }

    /**
     * @return the record of the blob, null when there is none
     */
    public synchronized RecordPacket get(String pBlobID) throws PacketException {
        byte[] vBytes = (byte[]) mRecords.get(pBlobID);
        if (vBytes == null) {
            return null;
        }
        RecordPacket vRecord = new RecordPacket();
        vRecord.FromBytes(vBytes, vBytes.length);
        return vRecord;
    }

    /**
     * Stores the record, merged with the one already stored for the blob.
     */
    public synchronized void put(RecordPacket pRecord) throws PacketException, StorageServerDbNotWritableException {
        RecordPacket vOld = get(pRecord.getBlobID());
        RecordPacket vNew = vOld != null ? vOld.merge(pRecord) : pRecord;
        mRecords.put(pRecord.getBlobID(), vNew.AsBytes());
        write();
    }

    /**
     * @return if the blob had a record
     */
    public synchronized boolean remove(String pBlobID) throws StorageServerDbNotWritableException {
        boolean vRemoved = mRecords.remove(pBlobID) != null;
        if (vRemoved) {
            write();
        }
        return vRemoved;
    }

    /**
     * @return a cursor over the records from the blob ID on
     */
    public BlobLocationsCursor getBlobLocationsCursor(String pName, String pFrom) {
        return new BlobLocationsCursor(this, pName, pFrom);
    }

    public synchronized Map snapshot() {
        return new TreeMap(mRecords);
    }
}
