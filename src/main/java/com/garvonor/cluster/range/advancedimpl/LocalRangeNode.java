/*
 * Serves range operations for the node this process runs on by calling the ServiceInfo directly
 * and turning each outcome into an integer status code or, for batches, into a list of failure
 * reply packets. It also applies incoming RangeDefinitions to the shared RangeManager and executes
 * the RangeOperations assigned to this node's RangeOwner. The node's identity for equals, hashCode
 * and the owner lookup is its id string alone.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.logging.Logger;
import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;
import com.garvonor.cluster.ClusterNode;
import com.garvonor.cluster.ServiceInfo;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.cluster.range.RangeNode;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;
import com.garvonor.storageserver.BlcModifyRequestPacket;
import com.garvonor.storageserver.BlcRequestReplyPacket;
import com.garvonor.storageserver.StorageServerDbNotReadableException;
import com.garvonor.storageserver.StorageServerDbNotWritableException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The LocalRangeNode reroutes all incoming operations directly to the 
 * Cluster Services.
 *
 */
public class LocalRangeNode implements RangeNode{
    private String id;
    private ClusterNode clusterNode;
    private RangeManager rangeManager;
	private Logger logger;
    
    /**
     * The logger is captured once from the RangeManager here, so rangeManager must be non-null.
     */
    public LocalRangeNode(String id,ClusterNode clusterNode,RangeManager rangeManager){
        this.id = id;
        this.clusterNode = clusterNode;
        this.rangeManager = rangeManager;
        this.logger = rangeManager.getLogger();
    }

    /**
     * Returns 0 when Query reports a hit, and 1 when it reports a miss or the store is not
     * readable; any other GeneralException propagates to the caller.
     */
    public int onQuery(ServiceInfo serviceInfo,String rangeKey,SmartPacket request, SmartPacket reply) throws GeneralException {
    	try{
    		boolean found = serviceInfo.Query(rangeKey,request,reply);
    		if(found) return 0; else return 1;
    	}catch(StorageServerDbNotReadableException e){
    		return 1;
    	}
    }
    
    /**
     * Maps the prune outcome to a status code: 20 on success, 23 when the store is not writable,
     * and 22 for any other GeneralException, which is returned rather than thrown.
     */
    public int onPrune(ServiceInfo serviceInfo,String rangeKey,SmartPacket request) throws GeneralException {
    	try{
    		serviceInfo.Prune(rangeKey,request);
    		return 20;
    	}catch(StorageServerDbNotWritableException e){
    		return 23;
    	}
    	catch(GeneralException e){
    		return 22;
    	}
    }

    /**
     * Same scheme as onPrune with its own codes: 10 on success, 13 when the store is not writable,
     * 12 for any other GeneralException.
     */
    public int onUpdate(ServiceInfo serviceInfo,String rangeKey,SmartPacket request) throws GeneralException {
    	try{
    		
    		serviceInfo.Update(rangeKey,request);
    		return 10;
    	}catch(StorageServerDbNotWritableException e){
    		return 13;
    	}catch(GeneralException e){
    		return 12;
    	}
    }
    
    /**
     * Executes the RangeOperations if necessary (if there are any locally owned PseudoRanges in the RangeDefinition)
     */
    public void onRangeDefinition(RangeDefinition rangeDefinition) {
        // The age check applies only once ranges are initialized; before that the short-circuit
        // skips getRangeDefinition entirely. An equal timestamp is not older, so the same
        // definition can be applied again.
        if(rangeManager.areRangesInitialized() && (rangeDefinition.getTimestamp() < rangeManager.getRangeDefinition().getTimestamp())){
            rangeManager.getLogger().Warning("Received older RangeDefinition, ignoring it");
            return;
        }
        // The definition is stored before the ownership check, so the manager adopts it even when
        // this node has no RangeOwner in it.
        rangeManager.setRangeDefinition(rangeDefinition);
        RangeOwner rangeOwner = rangeDefinition.getRangeOwners().find(id);
        if(rangeOwner == null){
        		// nothing to do
            if(rangeManager.getLogger().IsDebug()){
                rangeManager.getLogger().Debug(new StringBuffer().append("This Node is not part of the RangeDefinition, no need to execute RangeOperations:").append(id).toString());
            }
            return;
        }
        // Only the operations that belong to this node's RangeOwner are printed and executed; an
        // empty set just logs a status line.
        RangeOperations rangeOperations = rangeDefinition.getRangeOperations().findWithRangeOwner(rangeOwner);
        if(rangeOperations.size() > 0){
            rangeManager.getLogger().Status(new StringBuffer().append("Executing RangeOperations for:").append(rangeOwner).toString());
            rangeOperations.print(rangeManager.getLogger());
            rangeOperations.execute();
        }else{
            rangeManager.getLogger().Status(new StringBuffer().append("No RangeOperations to execute for:").append(rangeOwner).toString());
        }
    }

    public String getId() {
        return id;
    }

    public boolean isLocal() {
        return true;
    }

    /**
     * Looks the owner up in the manager's current definition on every call, so the result is null
     * whenever this node's id is absent from it.
     */
    public RangeOwner getRangeOwner() {
        return rangeManager.getRangeDefinition().getRangeOwners().find(id);
    }

    public ClusterNode getClusterNode() {
        return clusterNode;
    }

    public RangeDefinition getRangeDefinition() {
        return null;
    }
    
    /**
     * A GeneralException from the batch update is only logged at debug level; result stays null,
     * and filterResults then reports every request as failed with code 12.
     */
    public List onUpdate(ServiceInfo serviceInfo,List batch)throws GeneralException {
    	List result = null;
        try{
        		result =serviceInfo.Update(batch);
        }catch(GeneralException e){
        		if(logger.IsDebug()){
        			logger.Debug(e,"Exception onUpdate");
        		}
        }
        return filterResults(result, batch,
                10, 12);
    }	
        
    /**
     * Same handling as the batch update, with 20 as the success code and 22 as the failure code.
     */
    public List onPrune(ServiceInfo serviceInfo,List batch)throws GeneralException {
    	List result = null;
        try{
        		result =serviceInfo.Prune(batch);
        }catch(GeneralException e){
        		if(logger.IsDebug()){
        			logger.Debug(e,"Exception onPrune");
        		}
        }
        return filterResults(result, batch,
                20, 22);
    }	
        
    /**
     * Passes straight through: exceptions propagate and the replies are not filtered.
     */
    public List onQuery(ServiceInfo serviceInfo,List batch)throws GeneralException {
		return serviceInfo.Query(batch);
    }	

    /**
     * Consistent with equals, since both rest on id alone; a null id makes this throw
     * NullPointerException.
     */
    public int hashCode() {
    	     return id.hashCode();
    }
    public boolean equals(Object object) {
        if(object instanceof LocalRangeNode) {

                LocalRangeNode that = (LocalRangeNode)object;
                return getId().equals(that.getId());
        } else {
                return false;
        }
    }
    public String toString() {
    	   StringBuffer sb = new StringBuffer();
    	   sb.append("LocalRangeNode:").append(id);
    	   return sb.toString();
    }

    /**
     * Returns only failure replies. If results is null or its size differs from requests, each
     * request gets a new reply with failureCode and its blob id. Otherwise each reply whose code
     * is not successCode is kept. For example, with successCode 10 and replies coded 10, 13, 10,
     * the list holds only the 13 reply. Each request must be a BlcModifyRequestPacket, or the cast
     * throws ClassCastException.
     */
    List filterResults(List results, List requests, int successCode,
            int failureCode) {
        List result = new ArrayList();

        if ((results != null) && (results.size() == requests.size())) {
            for (Iterator i = results.iterator(); i.hasNext();) {
                Object object = i.next();

                if (object instanceof BlcRequestReplyPacket) {
                    BlcRequestReplyPacket p = (BlcRequestReplyPacket) object;
                    // Starts as true so that a reply whose result code cannot be read counts as a
                    // failure.
                    boolean failure = true;

                    try {
                        failure = (p.getResultCode() != successCode);
                    } catch (PacketException e) {
                    }

                    if (failure) {
                        result.add(p);
                    }
                } else {
                    // A reply of an unexpected type invalidates the whole batch. Failures already
                    // collected are cleared so that each request is reported exactly once, with
                    // failureCode, and the loop then stops.
                    result.clear();
                    for (Iterator j = requests.iterator(); j.hasNext(); ) {
                        BlcModifyRequestPacket request = (BlcModifyRequestPacket) j.next();
                        try {
                            // If the reply packet cannot be built, the error is logged and that
                            // request is left out of the returned list.
                            result.add(new BlcRequestReplyPacket(request.getBlobID(), failureCode));
                        } catch (PacketException e) {
                            rangeManager.getLogger().Error(new Exception(), "Could not create packet");
                        }
                    }
                    break;
                }
            }
        } else {
            for (Iterator i = requests.iterator(); i.hasNext();) {
                BlcModifyRequestPacket request = (BlcModifyRequestPacket) i.next();
                try {
                    // Same fallback as above: every request is reported with failureCode, and any
                    // packet that cannot be built is logged and omitted.
                    result.add(new BlcRequestReplyPacket(request.getBlobID(), failureCode));
                } catch (PacketException e) {
                    rangeManager.getLogger().Error(new Exception(), "Could not create packet");
                }
            }
        }
        return result;
    }

}
