/*
 * Batches status changes for several range operations of one owner into a single reliable message
 * for the principal range node. Before sending, resending or removal, removeUpdatedRangeOperations
 * prunes every operation that the local range definition no longer knows, has newer, or already
 * shows with the carried status, and the message succeeds once the batch is empty.
 * isReadyForResend additionally waits until a newer range definition has arrived since the last
 * resend. Equality and hashing use the id, and the range manager is looked up through Agent when
 * it is absent after deserialisation.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.garvonor.agent.Agent;
import com.garvonor.agent.AgentException;
import com.garvonor.cluster.ClusterException;
import com.garvonor.cluster.ClusterManager;
import com.garvonor.cluster.range.PrincipalRangeNode;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.cluster.range.reliable.ReliableMessage;
import com.garvonor.cluster.range.reliable.ReliableMessagingException;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;

public class RangeOperationsStatusChangeReliableMessage
	implements ReliableMessage {
	/**
	 * Not transient, but not written by writeExternal, so it is null after readExternal and
	 * getRangeManager fills it.
	 */
	private RangeManager rangeManager;
	private RangeOperationStatus rangeOperationStatus;
	/**
	 * Starts empty so add works for messages built with the id-only constructor; the other
	 * constructors replace it with the caller's collection, which pruning then changes in place.
	 */
	private RangeOperations rangeOperations = new RangeOperations();
	private String id;
	/**
	 * Range definition timestamp recorded at the last positive resend decision; 0 until then, and
	 * carried through serialisation.
	 */
	private long lastRangeDefinitionTimestamp;
	private RangeOwner rangeOwner;

	public RangeOperationsStatusChangeReliableMessage() {
	}

	/**
	 * Leaves the batch empty and the timestamp at 0; operations are added afterwards with add.
	 */
	public RangeOperationsStatusChangeReliableMessage(
		RangeManager rangeManager,
		RangeOwner rangeOwner,
		RangeOperationStatus rangeOperationStatus,
		String id) {
		this.rangeManager = rangeManager;
		this.rangeOperationStatus = rangeOperationStatus;
		this.rangeOwner = rangeOwner;
		this.id = id;
	}

	public RangeOperationsStatusChangeReliableMessage(
		RangeManager rangeManager,
		RangeOwner rangeOwner,
		RangeOperations rangeOperations,
		RangeOperationStatus rangeOperationStatus) {
		// A null id makes the full constructor generate one.
		this(rangeManager, rangeOwner, rangeOperations, rangeOperationStatus, null, 0L);
	}

	public RangeOperationsStatusChangeReliableMessage(
		RangeManager rangeManager,
		RangeOwner rangeOwner,
		RangeOperations rangeOperations,
		RangeOperationStatus rangeOperationStatus,
		String id,
		long lastRangeDefinitionTimestamp) {
		this.rangeManager = rangeManager;
		this.rangeOwner = rangeOwner;
		this.rangeOperations = rangeOperations;
		this.rangeOperationStatus = rangeOperationStatus;
		if (id == null) {
			// At a clock of 1000 ms this gives "0:RangeOperationStatusChange:+1000"; two messages
			// created in the same millisecond get the same id and therefore compare equal.
			this.id = "0:RangeOperationStatusChange" + ":+" + System.currentTimeMillis();
		} else {
			this.id = id;
		}
		this.lastRangeDefinitionTimestamp = lastRangeDefinitionTimestamp;

	}

	/**
	 * Has no response
	 * 
	 * @return null
	 */
	public Object getResponse() {
		return null;

	}

	public RangeOperationStatus getRangeOperationStatus() {
		return rangeOperationStatus;

	}

	public RangeOperations getRangeOperations() {
		return rangeOperations;

	}

	public long getLastRangeDefinitionTimestamp() {
		return lastRangeDefinitionTimestamp;
	}

	public RangeOwner getRangeOwner() {
		return rangeOwner;
	}

	/**
	 * A low priority
	 * 
	 * @return 0
	 */
	public int getPriority() {
		return 0;
	}

	/**
	 * Mutates the batch as a side effect before testing for emptiness.
	 */
	public boolean isSuccesful() {
		removeUpdatedRangeOperations();
		return rangeOperations.size() == 0;
	}

	private void removeUpdatedRangeOperations() {
		// Iterates over a copy so entries can be removed from the live collection inside the loop.
		Iterator i = new ArrayList(rangeOperations).iterator();
		while (i.hasNext()) {
			RangeOperation rangeOperation = (RangeOperation) i.next();
			RangeDefinition rangeDefinition = getRangeManager().getRangeDefinition();
			RangeOperation latestPublishedRangeOperation = rangeDefinition.getRangeOperations().find(
				rangeOperation);
			if (latestPublishedRangeOperation == null) {
				getRangeManager().getLogger().Status(
					"RangeOperation no longer known removing from message:" + rangeOperation);
				rangeOperations.remove(rangeOperation);
				continue;
			} else if (latestPublishedRangeOperation.getTimestamp() >
				rangeOperation.getTimestamp()) {
				getRangeManager().getLogger().Status(
					"RangeOperation out of date removing from message:" + rangeOperation);
				rangeOperations.remove(rangeOperation);
				continue;
			} else if (
				rangeOperationStatus.equals(latestPublishedRangeOperation.getRangeOperationStatus())) {
				getRangeManager().getLogger().Status(
					"RangeOperation updated removing from message:" + rangeOperation);
				rangeOperations.remove(rangeOperation);
				continue;
			}
		}
	}

	/**
	 * This message is never expired
	 * 
	 * @return false
	 */
	public boolean isExpired() {
		return false;
	}

	public String getId() {
		return id;
	}

	public void writeExternal(ObjectOutput out)
		throws IOException {
		out.writeObject(rangeOperations);
		out.writeObject(rangeOperationStatus);
		out.writeObject(rangeOwner);
		out.writeLong(lastRangeDefinitionTimestamp);
		// writeUTF needs a non-null id, so a message whose id is still null cannot be written.
		out.writeUTF(id);
	}

	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException {
		rangeOperations = (RangeOperations) in.readObject();
		rangeOperationStatus = (RangeOperationStatus) in.readObject();
		rangeOwner = (RangeOwner) in.readObject();
		lastRangeDefinitionTimestamp = in.readLong();
		id = in.readUTF();
	}

	public synchronized void add(RangeOperation rangeOperation) {
		rangeOperations.add(rangeOperation);
	}

	/**
	 * @return a describing name
	 */
	public String toString() {
		return this.getId() + " Operations:" + rangeOperations;
	}

	/**
	 * Since setId can change the id, changing it while the message sits in a hash-based collection
	 * changes its hash.
	 */
	public int hashCode() {
		return getId().hashCode();
	}

	/**
	 * Unique per id
	 * 
	 * @param object
	 *            Object
	 * @return boolean
	 */
	public boolean equals(Object object) {
		if (object instanceof RangeOperationsStatusChangeReliableMessage) {
			RangeOperationsStatusChangeReliableMessage message =
				(RangeOperationsStatusChangeReliableMessage) object;
			return message.getId().equals(this.getId());
		}
		return false;
	}

	/**
	 * Needs both a range definition newer than the one recorded and a non-empty batch after
	 * pruning: with last 10 and current 10 it is not ready; with current 12 and operations left it
	 * is ready and 12 is recorded.
	 */
	public boolean isReadyForResend() {
		boolean readyForResend = true;
		long currentRangeDefinitionTimestamp =
			getRangeManager().getRangeDefinition().getTimestamp();
		removeUpdatedRangeOperations();
		if (lastRangeDefinitionTimestamp >= currentRangeDefinitionTimestamp) {
			getRangeManager().getLogger().Status(
				"Didn't receive a more recent RangeDefinition yet, not ready for resending:" +
				getId());
			readyForResend = false;
		}
		if (rangeOperations.size() == 0) {
			getRangeManager().getLogger().Status(
				"No RangeOperationStatusChanges to be sent, not ready for resending:" + getId());
			readyForResend = false;
		}
		if (readyForResend) {
			// Recording only on a positive decision makes the next resend wait for yet another
			// newer definition.
			lastRangeDefinitionTimestamp = currentRangeDefinitionTimestamp;
		}
		return readyForResend;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return false, the message does not need to be updated
	 */
	public boolean hasToBeUpdated() {
		return false;
	}

	/**
	 * Removable only when the batch is empty and the published definition holds no RUNNING
	 * operation for the local node's range owner.
	 */
	public boolean canBeRemoved() {
		removeUpdatedRangeOperations();
		return rangeOperations.size() == 0 &&
			getRangeManager().getRangeDefinition().getRangeOperations().findWithRangeOwner(
				getRangeManager().getLocalRangeNode().getRangeOwner()).findWithStatus(
				RangeOperationStatus.RUNNING).size() == 0;
	}

	/**
	 * On AgentException the stack trace is printed and null is returned.
	 */
	protected RangeManager getRangeManager() {
		if (rangeManager == null) {
			try {
				ClusterManager clusterManager =
					(ClusterManager) Agent
						.getComponent(
							clusterManagerClass != null
								? clusterManagerClass
								: (clusterManagerClass =
									loadClass("com.garvonor.cluster.ClusterManager")));
				rangeManager = clusterManager.getRangeManager();
			} catch (AgentException ex) {
				// rangeManager is null here, so the error is printed to standard error.
				ex.printStackTrace();
			}
		}
		return rangeManager;
	}

	public boolean send()
		throws ReliableMessagingException {
		try {
			// Goes through getRangeManager, so a deserialised message, which has a null manager,
			// looks it up here.
			PrincipalRangeNode principalRangeNode = getRangeManager().getPrincipalRangeNode();
			if (principalRangeNode != null) {
				principalRangeNode.onRangeOperationsStatusChange(
					rangeOwner,
					rangeOperations,
					rangeOperationStatus);
			} else {
				getRangeManager().getLogger().Warning(
					"Unable to send message: <" +
					getId() +
					"> because principal range node is still not initialized...");
			}
		} catch (ClusterException ex) {
			throw new ReliableMessagingException( "Could not send range operations status change", ex);
		}
		// As in isSuccesful, the result depends on what the local definition shows after the call,
		// not on whether the principal node was reached.
		removeUpdatedRangeOperations();
		return rangeOperations.size() == 0;
	}

	public static final long serialVersionUID = (long)-1;

	static Class clusterManagerClass;

	/**
	 * Caches the resolved class in the static field; a missing class becomes NoClassDefFoundError
	 * with the original exception as cause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}

}
