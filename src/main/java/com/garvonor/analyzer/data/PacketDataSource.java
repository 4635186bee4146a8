/*
 * Shows the records of an IndexedCircularStorage as a one-column table in which each cell is the
 * whole decoded RemotePacket at that row's storage position. A private listener registered in the
 * constructor forwards storage events to the protected methods. Those methods turn them straight
 * into table events inside the storage's callback, and Close detaches the listener. Reads of
 * records and of the record count are done while holding the storage's monitor.
 */
package com.garvonor.analyzer.data;

import com.emc.centera.remote.RemotePacket;
import com.klg.jclass.table.data.AbstractDataSource;

public class PacketDataSource
    extends AbstractDataSource
{
    //===========================================
    //  Instance variables
    //===========================================

    protected final IndexedCircularStorage mStorage;

    /**
     * Kept so Close removes the same listener instance that the constructor registered.
     */
    private final PacketStorageListener mStorageListener;

    //===========================================
    //  Constructor(s)
    //===========================================

    public PacketDataSource(IndexedCircularStorage pStorage)
    {
        mStorage = pStorage;
        mStorageListener = new PacketStorageListener();
        mStorage.AddListener(mStorageListener);
    }

    //===========================================
    //  Public Methods
    //===========================================

    public void Close()
    {
        mStorage.RemoveListener(mStorageListener);
    }

    //===========================================
    //  Actual Methods
    //===========================================

    //*******************************************************************************
    //
    // METHOD: getTableDataItem(int pRow, int pCol)
    //
    //*******************************************************************************

    public Object getTableDataItem(int pRow, int pCol)
    {

        // The row is used directly as the storage position and the column is ignored, since every
        // row holds one packet. Any failure while retrieving or decoding makes the cell null
        // instead of throwing.
        try
        {
            byte[] vBytes;
            synchronized (mStorage)
                { vBytes = mStorage.Retrieve(pRow); }

            RemotePacket vRemotePacket = new RemotePacket();

            vRemotePacket.FromInternalBytes(vBytes, vBytes.length);

            return vRemotePacket;
        }
        catch (Exception exc)
            {}

        return null;
    }

    //*******************************************************************************
    //
    // METHOD: getNumRows()
    //
    //*******************************************************************************

    public int getNumRows()
    {
        // The storage's long record count is narrowed to int for the table.
        synchronized (mStorage)
            { return (int) mStorage.NumberOfRecords(); }
    }

    //*******************************************************************************
    //
    // METHOD: getNumColumns()
    //
    //*******************************************************************************

    public int getNumColumns()
    {

        return 1;
    }

    //*******************************************************************************
    //
    // METHOD: getTableRowLabel(int pRow)
    //
    //*******************************************************************************

    public Object getTableRowLabel(int pRow)
    {

        return new Integer(pRow);
    }

    //*******************************************************************************
    //
    // METHOD: getTableColumnLabel(int pColumn)
    //
    //*******************************************************************************

    public Object getTableColumnLabel(int pColumn)
    {

        return "Packet";
    }

    //===========================================
    //  Protected Methods
    //===========================================

    //*******************************************************************************
    //
    // METHOD: RecordAdded(long pRecordIndex)
    //
    //*******************************************************************************

    protected void RecordAdded(long pRecordIndex)
    {

        // The storage's record index becomes the new row's position, narrowed to int.
        fireRowsAdded((int) pRecordIndex, 1);
    }

    //*******************************************************************************
    //
    // METHOD: RecordRemoved()
    //
    //*******************************************************************************

    protected void RecordRemoved()
    {

        // Each removal deletes exactly one row at the top of the table.
        fireRowDeleted(0, 1);
    }

    //*******************************************************************************
    //
    // METHOD: StorageCleared()
    //
    //*******************************************************************************

    protected void StorageCleared()
    {

        fireDataReset();
    }

    //===========================================
    //  Inner Classes
    //===========================================

    final class PacketStorageListener
        implements IndexedCircularStorage.StorageListener
    {

        public void RecordAdded(long pRecordIndex)
        {

            PacketDataSource.this.RecordAdded(pRecordIndex);
        }

        public void RecordRemoved()
        {

            PacketDataSource.this.RecordRemoved();
        }

        public void StorageCleared()
        {

            PacketDataSource.this.StorageCleared();
        }

        /**
         * Filling the storage raises no table event.
         */
        public void StorageFull()
        {
        }
    }
}
