/*
 * Presents a filtered view of the packets held in a circular storage, with one table row for each
 * accepted packet, or for each accepted sub-packet of a multi-log packet. mMappings holds, in the
 * order mappings were added, the absolute index of each accepted packet together with a sub-packet
 * index, or -1 for a whole packet. mIdxOffset counts records dropped from the front of the
 * storage, so an index minus the offset gives the current storage row. RecordAdded, RecordRemoved
 * and StorageCleared keep the mappings in step with the storage and post table events to the Swing
 * event thread.
 */
package com.garvonor.analyzer.data;

import com.emc.centera.remote.LogPacket;
import com.emc.centera.remote.RemotePacket;
import com.garvonor.analyzer.Filter;
import com.garvonor.analyzer.ViewerUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class FilteredPacketDataSource extends PacketDataSource {

    private final com.garvonor.analyzer.Filter mFilter;

    /**
     * Each element is a SubPacketMapping, and a row's number is its position in this list.
     */
    protected final List mMappings;

    /**
     * Number of records removed from the front of the storage since the last rebuild; it is added
     * when a mapping is stored and subtracted when one is read.
     */
    private long mIdxOffset = 0;

    /**
     * Pairs a packet's absolute index with the position of one sub-packet inside it, where -1
     * means the whole packet.
     */
    static class SubPacketMapping {
        private long mIdx    = -1;

        private long mSubIdx = -1;

        public SubPacketMapping(long pIdx) {
            this(pIdx, -1);
        }

        public SubPacketMapping(long pIdx, long pSubIdx) {
            mIdx = pIdx;
            mSubIdx = pSubIdx;
        }

        public long getIndex() {
            return mIdx;
        }

        public void setIndex(long pIdx) {
            mIdx = pIdx;
        }

        public long getSubIndex() {
            return mSubIdx;
        }

        public void setSubIndex(long pSubIdx) {
            mSubIdx = pSubIdx;
        }

        public String toString() {
            return "Mapping - Idx: " + mIdx + " sub: " + mSubIdx;
        }
    }

    public FilteredPacketDataSource(IndexedCircularStorage pStorage, Filter pFilter) {
        super(pStorage);
        mFilter = pFilter;
        mMappings = new ArrayList();
        mIdxOffset = 0;
        FilterData();
    }

    /**
     * Scans every current storage row with the offset reset to zero, while holding the storage
     * lock.
     */
    protected void FilterData() {
        mIdxOffset = 0L;
        synchronized (mStorage) {
            int n = super.getNumRows();
            for (int i = 0; i < n; i++) {
                RemotePacket vPacket = (RemotePacket) super.getTableDataItem(i, 0);
                addPacketMappings(i, vPacket);
            }
        }
    }

    protected void addPacketMappings(int pPos, RemotePacket pPacket) {
        if (pPacket != null) {
            try {
                // Multi-log packets are mapped per accepted sub-packet
                if (pPacket.getEventType() == 4) {
                    LogPacket vLogPacket = new LogPacket();
                    // The packet is rebuilt as a LogPacket from its internal bytes so that its
                    // sub-packets can be walked.
                    vLogPacket.FromInternalBytes(pPacket.AsInternalBytes(), pPacket.getSizeAsBytes());
                    LogPacket vSubPacket = new LogPacket();
                    vSubPacket = vLogPacket.FetchFirstSubPacket(vSubPacket);
                    // vSubIdx counts every sub-packet, accepted or not, so the stored value is the
                    // position inside the packet; if only the third of three is accepted, the
                    // mapping gets sub-index 2.
                    long vSubIdx = 0L;
                    while (vSubPacket != null) {
                        if (mFilter.accept(vSubPacket)) {
                            mMappings.add(new SubPacketMapping(pPos + mIdxOffset, vSubIdx));
                        }
                        vSubPacket = vLogPacket.FetchNextSubPacket(vSubPacket);
                        vSubIdx++;
                    }
                }
                else {
                    if (mFilter.accept(pPacket)) {
                        mMappings.add(new SubPacketMapping(pPos + mIdxOffset));
                    }
                }
            }
            catch (Exception exc) {
                // Failures are only logged, and any mappings added before the failure stay.
                ViewerUtils.Debug(exc);
            }
        }
    }

    public int getNumColumns() {
        return super.getNumColumns();
    }

    /**
     * The row label is just the filtered row number, not the storage index.
     */
    public Object getTableRowLabel(int pRow) {
        return new Integer(pRow);
    }

    public int getNumRows() {
        int vSize = mMappings.size();

        // There should always be at least one row
        if (vSize == 0) {
            // An empty view still reports one row, and getTableDataItem returns null for it.
            vSize = 1;
        }

        return vSize;
    }

    public Object getTableColumnLabel(int pCol) {
        return super.getTableColumnLabel(pCol);
    }

    public Object getTableDataItem(int pRow, int pCol) {
        synchronized (mStorage) {
            if (mMappings.size() == 0) {
                return null;
            }

            if (pRow >= mMappings.size()) {
                return null;
            }

            SubPacketMapping vStoreMapping = (SubPacketMapping) mMappings.get(pRow);
            try {
                if (vStoreMapping == null) {
                    return null;
                }

                // The offset turns the absolute index back into a storage row; for example, offset
                // 3 and index 10 read storage row 7.
                Object vResult = super.getTableDataItem((int) (vStoreMapping.getIndex() - mIdxOffset), pCol);
                long vSubIdx = vStoreMapping.getSubIndex();

                // vSubIdx < 0 means no sub-packets
                if (vSubIdx < 0) {
                    return vResult;
                }

                // Sub-packets - fetch it
                RemotePacket vRemotePacket = (RemotePacket) vResult;
                LogPacket vLogPacket = new LogPacket();
                vLogPacket.FromInternalBytes(vRemotePacket.AsInternalBytes(), vRemotePacket.getSizeAsBytes());
                LogPacket vSubPacket = new LogPacket();
                vSubPacket = vLogPacket.FetchFirstSubPacket(vSubPacket);
                long vIdx = 0;
                // Walks forward to the stored sub-index; if the packet has fewer sub-packets than
                // that, the result is null.
                while (vSubPacket != null && vIdx != vSubIdx) {
                    vSubPacket = vLogPacket.FetchNextSubPacket(vSubPacket);
                    vIdx++;
                }

                return vSubPacket;
            }
            catch (Exception exc) {
                // Any failure while reading shows as an empty cell.
                return null;
            }
        }
    }

    public void Close() {
        super.Close();
    }

    protected void RecordAdded(long pRecordIndex) {
        synchronized (mStorage) {
            final int vOldSize = mMappings.size();
            // addPacketMappings adds the offset to the record index, so later removals from the
            // front shift the row correctly.
            addPacketMappings((int) pRecordIndex, (RemotePacket) super.getTableDataItem((int) pRecordIndex, 0));
            int vNewSize = mMappings.size();
            // Rows are announced only if the filter accepted something, and the first new row is
            // at the old size.
            if (vNewSize > vOldSize) {
                final int vRowsChanged = vNewSize - vOldSize;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        fireRowsAdded(vOldSize, vRowsChanged);
                    }
                });
            }
        }
    }

    protected void RecordRemoved() {
        synchronized (mStorage) {
            int vRemoveCount = 0;
            while (mMappings.size() > 0) {
                SubPacketMapping vMapping = (SubPacketMapping) mMappings.get(0);
                // Drops the leading mappings whose row is 0 or below, meaning the record being
                // removed; with offset 4 and indexes 4, 4 and 6, the first two go.
                if (vMapping.getIndex() - mIdxOffset > 0) {
                    break;
                }

                mMappings.remove(0);
                vRemoveCount++;
            }

            if (vRemoveCount > 0) {
                final int vRemoveCountFinal = vRemoveCount;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        fireRowDeleted(0, vRemoveCountFinal);
                    }
                });
            }

            // The offset grows after the removal, so every remaining mapping now points one
            // storage row earlier.
            mIdxOffset++;
        }
    }

    protected void StorageCleared() {
        // Every mapping is dropped, and the table is told to reload its data on the event thread.
        mMappings.clear();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fireDataReset();
            }
        });
    }
}
