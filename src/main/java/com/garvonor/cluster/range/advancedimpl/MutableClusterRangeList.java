/*
 * Implements ClusterRangeList by forwarding every call to a replaceable inner list, so anyone
 * holding this object reaches whichever list setRangeList installed last. rangeList starts as
 * null, so setRangeList must run before any forwarding method, or that method throws
 * NullPointerException. As a DelegatingClusterRangeList it exposes the inner list through
 * getClusterRangeList. PruneReliableMessage follows that link in a loop to reach a list that does
 * not delegate.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.SmartPacket;
import com.garvonor.cluster.ClusterException;
import com.garvonor.cluster.range.BasicClusterRange;
import com.garvonor.cluster.range.ClusterRangeDomain;
import com.garvonor.cluster.range.ClusterRangeList;
import com.garvonor.cluster.range.DelegatingClusterRangeList;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.library.location.LocationService;

import java.util.List;

public class MutableClusterRangeList implements ClusterRangeList ,DelegatingClusterRangeList {
	/**
	 * the real implementation all calls are delegated to; it can be swapped via setRangeList.
	 */
	protected ClusterRangeList rangeList = null; 
	

	public List getCopyOfRanges() {
		return rangeList.getCopyOfRanges();
	}


	public BasicClusterRange getRangeOfLocalNode() {
		return rangeList.getRangeOfLocalNode();
	}


	public List getRanges() {
		return rangeList.getRanges();
	}


	public String getServiceID() {
		return rangeList.getServiceID();
	}


	public boolean AreRangesInitialized() {
		return rangeList.AreRangesInitialized();
	}


	public boolean IsLocalKey(String rangeKey) {
		return rangeList.IsLocalKey(rangeKey);
	}


	/**
	 * The asyncronous flag and the returned status code pass through unchanged.
	 */
	public int Prune(String rangeKey, SmartPacket delete, boolean asyncronous)
			throws ClusterException {
		return rangeList.Prune(rangeKey, delete, asyncronous);
	}


	public int Query(String rangeKey, SmartPacket query, SmartPacket reply)
			throws ClusterException {
		return rangeList.Query(rangeKey, query, reply);
	}


	public List Query(List rangeKeys, List queryPackets)
			throws GeneralException {
		return rangeList.Query(rangeKeys, queryPackets);
	}


	/**
	 * All routing arguments, including the list of nodes to notify and the principal flag, go to
	 * the inner list as given.
	 */
	public boolean SendRangePacketToCluster(int opcode,long normalizedRangeKey,
			String[] incompleteNodeIDs, String systemID, List nodesToNotify,
			boolean doSendToPrincipal) throws ClusterException {
		return rangeList
				.SendRangePacketToCluster(opcode,normalizedRangeKey, incompleteNodeIDs,
						systemID, nodesToNotify, doSendToPrincipal);
	}


	public boolean SendRangePacketToPrincipal(int opcopde,long normalizedRangeKey, String[] incompleteNodeIDs)
			throws ClusterException {
		return rangeList.SendRangePacketToPrincipal(opcopde,normalizedRangeKey, incompleteNodeIDs);
	}


	public int Shift(String rangeKey, SmartPacket update) throws ClusterException {
		return rangeList.Shift(rangeKey, update);
	}


	public int Update(String rangeKey, SmartPacket update, boolean asyncronous)
			throws ClusterException {
		return rangeList.Update(rangeKey, update, asyncronous);
	}


	public List Update(List rangeKeys, List updateRequestPackets)
			throws GeneralException {
		return rangeList.Update(rangeKeys, updateRequestPackets);
	}


	public List Prune(List rangeKeys, List pruneRequestPackets)
			throws GeneralException {
		return rangeList.Prune(rangeKeys, pruneRequestPackets);
	}


	public BasicClusterRange FindClusterRange(String rangeKey)
			throws ClusterException {
		return rangeList.FindClusterRange(rangeKey);
	}


	public ClusterRangeDomain getClusterRangeDomain() {
		return rangeList.getClusterRangeDomain();
	}


	/**
	 * Changes the ranges of the current inner list only. A later setRangeList call installs a list
	 * that does not carry these ranges.
	 */
	public void setRanges(List ranges) {
		rangeList.setRanges(ranges);
	}

	public boolean areRangesStable() {
		return rangeList.areRangesStable();
	}

	
	public RangeDefinition fromClusterRanges(){
		return rangeList.fromClusterRanges();
	}
	
	public LocationService getLocationService (){
		return rangeList.getLocationService();
	}

	/**
	 * Retargets every later forwarded call. Passing null makes them throw NullPointerException.
	 */
	public void setRangeList(ClusterRangeList rangeList) {
		this.rangeList = rangeList;
	}

	/**
	 * Returns the direct inner list, which may itself delegate, so callers that need the concrete
	 * list have to unwrap it repeatedly.
	 */
	public ClusterRangeList getClusterRangeList() {
		return rangeList;
	}

}
