package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;

public class ReplicationParkingOverviewCommandReply 
    extends ListManageabilityCommandReply {
    
    /**
     * -1 means the attribute was missing or there was no parking tag; getters map it to "N/A".
     */
    private long mFailedWrites = -1;
    private long mFailedDeletes = -1;
    private long mFailedPrivilegedDeletes = -1;
    private long mFailedMetaUpdates = -1;
    private long mFailedUnknown = -1;
    
    public ReplicationParkingOverviewCommandReply(String pSystemID, String pXML) 
        throws ManageabilityClientException {
        super(pSystemID, pXML, "parking");
        XmlTag[] vParkingTag = getParamList();
        // With no parking tag all counts stay -1.
        if(vParkingTag.length > 0) {
            try {
                mFailedWrites = 
                    vParkingTag[0].getLong("failed_copies", -1);
                mFailedDeletes = 
                    vParkingTag[0].getLong("failed_deletes", -1);
                mFailedPrivilegedDeletes = 
                    vParkingTag[0].getLong("failed_privileged_deletes", -1);
                mFailedMetaUpdates = 
                    vParkingTag[0].getLong("failed_metadata_updates", -1);
                mFailedUnknown = 
                    vParkingTag[0].getLong("failed_entry_accesses", -1);
            } catch(XmlException xe) {
                throw new ManageabilityClientException(xe, 
                    "Could not parse XML in reply to get parking overview");
            }
        }
    }

    public ReplicationParkingOverviewCommandReply(ManageabilityCommandReply pReply) 
        throws ManageabilityClientException {
        this(pReply.getSystemID(), pReply.getXML());
    }
    
    /**
     * Provides the amount of objects that have been parked while the
     * cluster was attempting to write a secondary copy (replicate 
     * an object)
     * 
     * @return failed write events
     */
    public String getFailedWrites() {
        if(mFailedWrites == -1) {
            return "N/A";
        }
        return "" + mFailedWrites;
    }
    
    /**
     * Provides the amount of (remote) objects that have been parked
     * because the cluster was attempting to delete them, but the 
     * delete failed (at the source)
     * 
     * @return failed delete events
     */
    public String getFailedDeletes() {
        if(mFailedDeletes == -1) {
            return "N/A";
        }
        return "" + mFailedDeletes;
    }
    
    /**
     * Provides the amount of (remote) objects that have been parked 
     * because the cluster was attempting to privileged delete them,
     * but the delete failed (at the source)
     * 
     * @return failed privileged delete events
     */
    public String getFailedPrivilegedDeletes() {
        if(mFailedPrivilegedDeletes == -1) {
            return "N/A";
        }
        return "" + mFailedPrivilegedDeletes;
    }

    /**
     * Provides the total amount of objects that have failed and been
     * parked for the entities along the replication process
     */
    public String getTotalParked() {
        // The string total needs all four main counts; metadata updates are optional and count as
        // 0 when missing. Example: 3, 1, 0, 2 and a missing metadata count give "6".
        if(mFailedWrites == -1 || mFailedUnknown == -1 || 
            mFailedDeletes == -1 || mFailedPrivilegedDeletes == -1) {
            return "N/A";
        } else {

            return "" + (mFailedWrites + mFailedDeletes + 
                         mFailedPrivilegedDeletes + mFailedUnknown
                         + (mFailedMetaUpdates != -1 ? mFailedMetaUpdates : 0));
        }
    }
    
    /**
     * Provides the total long of objects that have failed and been parked
     * until the time of the current overview
     */
    public long getTotalParkedAsLong() {
        // Unlike getTotalParked, this returns -1 only if all four main counts are missing and adds
        // whatever counts are present. Example: writes 5 and everything else missing give 5.
        if(mFailedWrites == -1 && mFailedUnknown == -1 && 
           mFailedDeletes == -1 && mFailedPrivilegedDeletes == -1) {
            return -1;
        }
        long tot = 0;
        if(mFailedWrites != -1) tot += mFailedWrites;
        if(mFailedUnknown != -1) tot += mFailedUnknown;
        if(mFailedDeletes != -1) tot += mFailedDeletes;
        if(mFailedPrivilegedDeletes != -1) tot += mFailedPrivilegedDeletes;
        if(mFailedMetaUpdates != -1) tot += mFailedMetaUpdates;
        return tot;
    }
    
    public long getFailedWritesAsLong() {
        return mFailedWrites;
    }
    
    public long getFailedDeletesAsLong() {
        return mFailedDeletes;
    }
    
    public long getFailedPrivilegedDeletesAsLong() {
        return mFailedPrivilegedDeletes;
    }
    
    public long getFailedMetaUpdatesAsLong() {
        return mFailedMetaUpdates;
    }
    
    /**
     * The metadata update count is not included in this text.
     */
    public String toString() {
        return "[ReplicationParkingOverviewCommandReply" + 
        " writes=" + mFailedWrites +
        " deletes=" + mFailedDeletes + 
        " privilegedDeletes=" + mFailedPrivilegedDeletes +
        " unknown=" + mFailedUnknown + "]";
    }
    
    public String getFailedUnknown() {
        if(mFailedUnknown == -1) {
            return "N/A";
        }
        return "" + mFailedUnknown;
    }
    
    public long getFailedUnknownAsLong() {
        return mFailedUnknown;
    }
}
