package com.garvonor.cluster.range.advancedimpl;

import com.garvonor.agent.Agent;
import com.garvonor.agent.AgentException;
import com.garvonor.cluster.ClusterException;
import com.garvonor.cluster.ClusterManager;
import com.garvonor.cluster.range.PrincipalRangeNode;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.cluster.range.reliable.ReliableMessage;
import com.garvonor.cluster.range.reliable.ReliableMessagingException;
import com.garvonor.cluster.ranges.RangeOwner;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Class represents a ReliableMessage used to signalize to the principal range node 
 * that some persistent ranges are no more available.
 * 
 */
public class RangesLostReliableMessage implements ReliableMessage {
    
    public static final long serialVersionUID = -1L;
    
    /**
     * The earliest point in time when we can start trusting the principal to correctly reflect all the lost persistent ranges...
     */
    public static transient volatile long trustworthyRangeDefinitionTime = -1L;
    
    /**
     * The range owner whose ranges were lost.
     */
    private RangeOwner rangeOwner;
    
    /**
     * Whether the principal confirmed the lost ranges.
     */    
    private boolean success = false;
    
    /**
     * Timestamp associated with the message.
     */
    private long timestamp;

    
    /**
     * Here so we can be Externalizable.
     */
    public RangesLostReliableMessage () {}
    
    /**
     * Constructor
     * @param rangeManager - needed for send() functionality
     * @param rangesLostRangeOwner - the lost node
     * @param timestamp - associated to the message
     */
    public RangesLostReliableMessage (RangeManager rangeManager, RangeOwner rangesLostRangeOwner, long timestamp) {
        this.rangeManager = rangeManager;
        this.rangeOwner = rangesLostRangeOwner;

        this.timestamp = timestamp;
    }
    
    /**
     * @return the lost node
     */
    public RangeOwner getRangeOwner () {
        return rangeOwner;
    }
    
    /**
     * @return null.
     */
    public Object getResponse () {
        return null;
    }
    
    /**
     * ReliableMessage interface requirement.
     * @return 0
     */
    public int getPriority () {
        return 0;
    }

    /**
     * Sets this message instantly ready for being resent.
     * @return true always
     */
    public boolean isReadyForResend() {
        return true;
    }

    public boolean isSuccesful () {
        return success;
    }
    
    public boolean isExpired () {
        return false;
    }
    
    /**
     * @return an identifier for this message (should be persistent!)
     */
    public String getId () {
        // Uses only the owner id and the fixed priority, so a resent copy of the same message
        // keeps the same id; the timestamp is not part of it.
        return new StringBuffer().append(getPriority()).append(":RANGESLOST:")
                                    .append(rangeOwner.getId()).toString();
    }

    public boolean hasToBeUpdated() {
        return false;
    }
    
    public boolean canBeRemoved () {
        return success;
    }

    /**
     * Inform the principal range node about the ranges being lost and get back its response
     * on whether we should trust it to do the correct computation of the current ranges
     * 
     * @return true if the principal range node undertook the correct computation.
     * @throws ReliableMessagingException
     */
    public boolean send () throws ReliableMessagingException {
        try {

            PrincipalRangeNode principalRangeNode = getRangeManager().getPrincipalRangeNode();
            if (principalRangeNode != null) {

                // The principal answers with the time from which it reflects the lost ranges; the
                // value is stored in a static field, so every instance and every RawRangeRepair on
                // this node reads the newest answer.
                trustworthyRangeDefinitionTime = getRangeManager().getPrincipalRangeNode().onRangesLost(rangeOwner, timestamp);

                //----
                // If the timestamps coincide, then the principal node has acknowledged the lost ranges
                // with our current range definition, so we can trust it.
                //----

                success = (trustworthyRangeDefinitionTime == getRangeManager().getRangeDefinition().getTimestamp());
                
                // Logged whether or not the timestamps matched, so the line appears on each
                // attempt.
                rangeManager.getLogger().Status(new StringBuffer().append("Will trust the principal to correctly reflect the lost range in " +
                        "its decisions at time: <").append(trustworthyRangeDefinitionTime).append(">").toString());
            }
            else {
                // No exception here; success stays as it was, so the message is kept and resent,
                // and isReadyForResend allows this at once.
                rangeManager.getLogger().Warning(new StringBuffer().append("Unable to send message: <").append(this).append("> " +
                "because principal range node is still not initialized...").toString());
            }

        }
        catch (ClusterException e) {
            // Wrapping lets the reliable messaging layer handle the failure; success keeps its
            // earlier value.
            throw new ReliableMessagingException(new StringBuffer().append("Unable to send message: <")
                    .append(this).append(">").toString(), e);
        }
        
        // True only when the principal's time equals the local range definition's timestamp;
        // canBeRemoved gives the same answer.
        return success;        
        
    }
    
    /**
     * Not part of the externalized state; looked up on demand when missing.
     */
    private RangeManager rangeManager;
    
    /**
     * Needed because readExternal restores only rangeOwner and timestamp, so a deserialized
     * message has no rangeManager until it is looked up here.
     */
    private RangeManager getRangeManager () {
        if (rangeManager == null) {
            try {
                ClusterManager clusterManager = (ClusterManager)Agent.getComponent(ClusterManager.class);
                rangeManager = clusterManager.getRangeManager();
            }
            catch (AgentException e) {
                // rangeManager is still null on this path, so the error is printed to standard
                // error.
                e.printStackTrace();
            }
        }
        return rangeManager;
    }
    
    public void writeExternal(ObjectOutput out) throws IOException {
        // The owner id and the timestamp are written; success comes back as false after
        // readExternal.
        out.writeUTF(rangeOwner.getId());
        out.writeLong(timestamp);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        rangeOwner = new RangeOwner(in.readUTF());
        try {
            timestamp = in.readLong();
        }
        catch (EOFException e) {
            // stored without its timestamp, which then stays 0
        }
    }
    
    public String toString () {
        return getId();
    }
    
    public long getTimestamp () {
        return timestamp;
    }

}
