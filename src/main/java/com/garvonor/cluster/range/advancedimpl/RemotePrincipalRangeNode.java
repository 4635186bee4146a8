/*
 * Acts locally for a principal range node on another cluster node by sending it network requests.
 * Each notification builds a RangeOperationPacket with an opcode, version 2 and marshalled payload
 * fields, then sends it with NetworkManager.Query to that node's network node, using the
 * range-definition timeout and try count. Packet, marshalling and network errors are logged and
 * swallowed, except in onRangesLost, which turns them into a ClusterException. getRangeDefinition
 * throttles remote fetches using two timestamps and passes any definition it receives to the local
 * range node.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;
import com.emc.centera.util.ByteArray;
import com.garvonor.cluster.ClusterException;
import com.garvonor.cluster.ClusterManager;
import com.garvonor.cluster.ClusterNode;
import com.garvonor.cluster.range.PrincipalRangeNode;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.cluster.range.RangeOperationPacket;
import com.garvonor.cluster.range.RangePacket;
import com.garvonor.cluster.range.RangeTimeoutConfiguration;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;
import com.garvonor.marshaller.Marshaller;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.net.NetworkException;
import com.garvonor.net.NetworkManager;

/**
 * Principal range node living on a remote cluster node; forwards range notifications to it over the network.
 */
public class RemotePrincipalRangeNode implements PrincipalRangeNode {

	/**
	 * Thirty seconds in milliseconds (30 * 1000 = 30000), used both as the minimum age of the
	 * local definition and as the minimum gap between two remote definition requests.
	 */
	private final static long MIN_RANGEDEFINITION_AGE = 30 * 1000;
	
	
	private final NetworkManager networkManager;
	private ClusterNode clusterNode;
	protected RangeManager rangeManager;
	/**
	 * Time in milliseconds when getRangeDefinition last decided to ask the remote node; it starts
	 * at 0, so the first call is not held back by this field.
	 */
	private long lastRangeDefinitionRequest;
	/**
	 * One marshaller handles every payload in both directions: ranges, owners, operations,
	 * statuses and the definition itself.
	 */
	private Marshaller marshaller;
	private RangeTimeoutConfiguration rangeTimeoutConfiguration;
	
	/**
	 * The timeout configuration is read once here, so later changes in the cluster manager do not
	 * reach this object.
	 */
	public RemotePrincipalRangeNode(String id,
			ClusterNode clusterNode, RangeManager rangeManager, ClusterManager clusterManager, NetworkManager networkManager) {
		this.clusterNode = clusterNode;
		this.rangeManager = rangeManager;
		this.rangeTimeoutConfiguration = clusterManager.getRangeTimeoutConfiguration();
		this.networkManager = networkManager;
		this.marshaller = new RangeDefinitionMarshaller();
	}


	public void analyzeRangeDefinition() {
		
	}
	
	
	/**
	 * Returns the local definition without any network traffic if it is younger than 30 s or a
	 * request was made in the last 30 s; for example, a local timestamp of 100000 at time 120000
	 * gives 130000 > 120000, so the local copy is returned.
	 */
	public RangeDefinition getRangeDefinition() {
		long currentTime = System.currentTimeMillis();
		if ( rangeManager.getRangeDefinition().getTimestamp() + MIN_RANGEDEFINITION_AGE > currentTime )
		{
			rangeManager.getLogger().Status("Current RangeDefinition still too recent, to request latest");
			return rangeManager.getRangeDefinition();
		}
		
		// This check stops repeated callers from each querying the remote node while a recent
		// request is still the newest one.
		if ( lastRangeDefinitionRequest + MIN_RANGEDEFINITION_AGE > currentTime )
		{
			rangeManager.getLogger().Status("Last RangeDefinition Request too recent, to request latest");
			return rangeManager.getRangeDefinition();
		}

		//if we get here, we request from somebody, to avoid doing this twice we mark this operation
		lastRangeDefinitionRequest = currentTime;

		//has somebody else updated by now?
		if ( rangeManager.getRangeDefinition().getTimestamp() + MIN_RANGEDEFINITION_AGE > currentTime )
		{
			// The local definition is checked again after the request time is recorded, because
			// another path may have refreshed it in the meantime.
			return rangeManager.getRangeDefinition();
		}
		
		// Stays null if any caught exception occurs, so callers can get null both on a missing
		// response and on a failure.
		RangeDefinition rangeDefinition = null;
		try {
			RangePacket vPacket = new RangeOperationPacket();
			vPacket.putIntValue(RangePacket.OPCODE, 25);
			vPacket.putVersion(2);

			SmartPacket response = networkManager.Query(clusterNode.getNetworkNode(), vPacket, rangeTimeoutConfiguration.getGetRangeDefinitionTimeout(), rangeTimeoutConfiguration.getGetRangeDefinitionTries(),false);
			// A null response returns null rather than the local definition, and since
			// lastRangeDefinitionRequest is already set, calls in the next 30 s fall back to the
			// local copy.
			if (response == null)
				return null;

			// Field 174 of the response holds the marshalled definition, which is unmarshalled and
			// cast to RangeDefinition.
			ByteArray rangeDefinitionXml = response.getConstByteArray(174);
			rangeDefinition = (RangeDefinition) marshaller.unmarshal(rangeDefinitionXml);
			
			//hand the received definition to the local range node
			rangeManager.getLocalRangeNode().onRangeDefinition(rangeDefinition);
			
			
		} catch (PacketException e) {
			rangeManager.getLogger().Error(e);
		} catch (MarshallerException e) {
			rangeManager.getLogger().Error(e);
		} catch (NetworkException e) {
			rangeManager.getLogger().Error(e);
		}
		return rangeDefinition;
	}
	
	
	//when a hashrange has changed status
	public void onRangeStatusChange(Range range) {
		// Sends the marshalled range in field 171 under opcode 20; a missing response simply ends
		// the call.
		try {
			RangePacket vPacket = new RangeOperationPacket();
			vPacket.putIntValue(RangePacket.OPCODE, 20);
			vPacket.putVersion(2);
			vPacket.putByteArray(171, marshaller.marshal(range));

			SmartPacket response = networkManager.Query(clusterNode.getNetworkNode(), vPacket, rangeTimeoutConfiguration.getGetRangeDefinitionTimeout(), rangeTimeoutConfiguration.getGetRangeDefinitionTries(),false);
			//if null, this means the packet was sent, but there was no response
			if (response == null)
				return;

			int returnCode = response.getIntValue(143);
		} catch (PacketException e) {
			rangeManager.getLogger().Error(e);
		} catch (MarshallerException e) {
			rangeManager.getLogger().Error(e);
		} catch (NetworkException e) {
			rangeManager.getLogger().Error(e);
		}
		
	}


	/**
	 * Synchronized, so status reports from several threads are checked and sent one at a time. A
	 * report is sent only when the operation is still in the local definition with the same
	 * timestamp.
	 */
	public synchronized void onRangeOperationStatusChange(RangeOwner rangeOwner, RangeOperation rangeOperation, RangeOperationStatus rangeOperationStatus, Range range) {
		//are we still busy doing this one?
		RangeOperation originalOperation = rangeManager.getRangeDefinition().getRangeOperations().find(rangeOperation);
		if ( originalOperation == null )
		{
			rangeManager.getLogger().Status(new StringBuffer().append("Not necessary to send Unknown RangeOperationStatusChange to Principal for:").append(rangeOperation).toString());
			return;
		}
		
		// Compares timestamps by value, so a report for an operation that was since replaced by
		// one with a newer timestamp is dropped. For example, a stored timestamp of 5000 against a
		// reported 4000 logs "Out of Date" and returns.
		if ( originalOperation.getTimestamp() != rangeOperation.getTimestamp() )
		{
			rangeManager.getLogger().Status(new StringBuffer().append("Not necessary to send Out of Date RangeOperationStatusChange to Principal for:").append(rangeOperation).toString());
			return;
		}
		
		
		try {
			rangeManager.getLogger().Status(new StringBuffer().append("Sending RangeOperationStatusChange to Principal for:").append(rangeOperation).toString());
			RangePacket vPacket = new RangeOperationPacket();
			vPacket.putIntValue(RangePacket.OPCODE, 22);
			vPacket.putVersion(2);
			
			// Fields 172, 173 and 177 always carry the owner, operation and status.
			vPacket.putByteArray(172, marshaller.marshal(rangeOwner));
			vPacket.putByteArray(173, marshaller.marshal(rangeOperation));
			vPacket.putByteArray(177, marshaller.marshal(rangeOperationStatus));
			// The range is optional; when it is null, field 171 is left out of the packet.
			if ( range != null )
				vPacket.putByteArray(171, marshaller.marshal(range));

			SmartPacket response = networkManager.Query(clusterNode.getNetworkNode(), vPacket, rangeTimeoutConfiguration.getGetRangeDefinitionTimeout(), rangeTimeoutConfiguration.getGetRangeDefinitionTries(),false);
			//if null, this means the packet was sent, but there was no response
			if (response == null)
				return;

			int returnCode = response.getIntValue(143);
		} catch (PacketException e) {
			rangeManager.getLogger().Error(e);
		} catch (MarshallerException e) {
			rangeManager.getLogger().Error(e);
		} catch (NetworkException e) {
			rangeManager.getLogger().Error(e);
		}
		
	}
	
	/**
	 * Bulk form of the single-operation report: it sends the whole operations set in field 179
	 * under opcode 29 and logs the set first. Unlike onRangeOperationStatusChange, it does not
	 * check the operations against the local definition.
	 */
	public void onRangeOperationsStatusChange(RangeOwner rangeOwner, RangeOperations rangeOperations,
			RangeOperationStatus rangeOperationStatus) {
		try {
			rangeManager.getLogger().Status("Sending RangeOperationsStatusChange to Principal for");
			rangeOperations.print(rangeManager.getLogger());
			
			RangePacket vPacket = new RangeOperationPacket();
			vPacket.putIntValue(RangePacket.OPCODE, 29);
			vPacket.putVersion(2);
			
			vPacket.putByteArray(172, marshaller.marshal(rangeOwner));
			vPacket.putByteArray(177, marshaller.marshal(rangeOperationStatus));
			vPacket.putByteArray( 179, marshaller.marshal(rangeOperations));

			SmartPacket response = networkManager.Query(clusterNode.getNetworkNode(), vPacket, rangeTimeoutConfiguration.getGetRangeDefinitionTimeout(), rangeTimeoutConfiguration.getGetRangeDefinitionTries(),false);
			//if null, this means the packet was sent, but there was no response
			if (response == null)
				return;

			int returnCode = response.getIntValue(143);
		} catch (PacketException e) {
			rangeManager.getLogger().Error(e);
		} catch (MarshallerException e) {
			rangeManager.getLogger().Error(e);
		} catch (NetworkException e) {
			rangeManager.getLogger().Error(e);
		}
		
	}
	
	
	
	/**
	 * Sends only the marshalled owner in field 172 under opcode 21.
	 */
	public void onRangeOwnerStatusChange(RangeOwner rangeOwner) {
		try {
			RangePacket vPacket = new RangeOperationPacket();
			vPacket.putIntValue(RangePacket.OPCODE, 21);
			vPacket.putVersion(2);
			vPacket.putByteArray(172, marshaller.marshal(rangeOwner));

			SmartPacket response = networkManager.Query(clusterNode.getNetworkNode(), vPacket, rangeTimeoutConfiguration.getGetRangeDefinitionTimeout(), rangeTimeoutConfiguration.getGetRangeDefinitionTries(),false);
			//if null, this means the packet was sent, but there was no response
			if (response == null)
				return;

			int returnCode = response.getIntValue(143);
		} catch (PacketException e) {
			rangeManager.getLogger().Error(e);
		} catch (MarshallerException e) {
			rangeManager.getLogger().Error(e);
		} catch (NetworkException e) {
			rangeManager.getLogger().Error(e);
		}
		
	}
	/**
	 * Always false, which marks this node as remote.
	 */
	public boolean isLocal() {
		return false;
	}

	public ClusterNode getClusterNode() {
		return clusterNode;
	}

	public synchronized void distributeRangeDefinition() {
		// not allowed	
	}


	/**
	 * The only call here that reports failure to its caller: a null response, a return code other
	 * than 26, or a packet or network error each become a ClusterException. No MarshallerException
	 * can arise because nothing is marshalled.
	 */
	public long onRangesLost(RangeOwner rangeOwner,long lastRangeDefinitionTimestamp)  throws ClusterException {
		
		try {
			RangePacket vPacket = new RangeOperationPacket();
			vPacket.putIntValue(RangePacket.OPCODE, 15);
			vPacket.putVersion(2);
			// The owner is sent by id string in field 167 instead of as a marshalled object, and
			// the caller's definition timestamp goes in field 150.
			vPacket.putStringValue(167, rangeOwner.getId());
			vPacket.putLongValue(150, lastRangeDefinitionTimestamp);

			SmartPacket response = networkManager.Query(clusterNode.getNetworkNode(), vPacket, rangeTimeoutConfiguration.getGetRangeDefinitionTimeout(), rangeTimeoutConfiguration.getGetRangeDefinitionTries(),false);
			if (response == null)
				throw new ClusterException("Empty response when notifying principal that my range is lost?");

			int returnCode = response.getIntValue(143);
			if ( returnCode != 26)
				throw new ClusterException(new StringBuffer().append("Expected return code: <26> but was: <").append(returnCode).append("> when notifying principal that my range is lost").toString());
			
			// The long returned by the remote node comes back in the same field 150 that carried
			// the caller's timestamp.
			return response.getLongValue(150);
		} catch (PacketException e) {
			throw new ClusterException(e,"Could not notify principal that my range is lost");
		} catch (NetworkException e) {
			throw new ClusterException(e,"Could not notify principal that my range is lost");
		}

	}


	public void setRangeDefinition(RangeDefinition rangeDefinition) {
		// not allowed
		
	}

	public void initRanges() {
		// not allowed
	}

	public void cleanupRanges() {	
		// not allowed
	}

	public void zapRanges() {
		// not allowed
	}

	public void cleanupOperations() {
		// not allowed		
	}


	public void invalidateRangeDefinition() {
		
	}




}
