/*
 * Carries one range operation's new status to the principal range node as a reliable message and
 * judges from the local range definition whether that change has taken effect. send forwards
 * owner, operation, status and range when a principal node exists, then returns the same check
 * that canBeRemoved uses. The range manager is not serialised, so after readExternal it is null
 * until getRangeManager looks it up through Agent. Equality and hash code depend only on the
 * operation, so two messages for one operation with different statuses count as equal.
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
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.util.StringUtils;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class RangeOperationStatusChangeReliableMessage
		implements ReliableMessage
{
	/**
	 * Not written by writeExternal; set by the full constructor or lazily by getRangeManager.
	 */
	private transient RangeManager rangeManager;
	private RangeOperation rangeOperation;
	private RangeOperationStatus rangeOperationStatus;
	private RangeOwner rangeOwner;
	private Range range;

	/**
	 * Used when the message is rebuilt through readExternal, which fills every field except the
	 * range manager.
	 */
	public RangeOperationStatusChangeReliableMessage()
	{
	}

	public RangeOperationStatusChangeReliableMessage(RangeManager rangeManager, RangeOwner rangeOwner, RangeOperation rangeOperation, RangeOperationStatus rangeOperationStatus, Range range)
	{
		this.rangeManager = rangeManager;
		this.rangeOwner = rangeOwner;
		this.rangeOperation = rangeOperation;
		this.rangeOperationStatus = rangeOperationStatus;
		this.range = range;
	}


	public RangeOperation getRangeOperation()
	{
		return rangeOperation;
	}

	public RangeOperationStatus getRangeOperationStatus()
	{
		return rangeOperationStatus;
	}

	public RangeOwner getRangeOwner()
	{
		return rangeOwner;
	}

	public Range getRange()
	{
		return range;
	}


	/**
	 * Has no response
	 *
	 * @return null
	 */
	public Object getResponse()
	{
		return null;
	}

	/**
	 * A low priority
	 *
	 * @return 0
	 */
	public int getPriority()
	{
		return 0;
	}

	/**
	 * Kept consistent with equals, which also compares only the operation; with a null operation
	 * both throw NullPointerException.
	 */
	public int hashCode()
	{
		//Unique per rangeOperation
		return rangeOperation.hashCode();
	}

	/**
	 * Unique per rangeOperation
	 *
	 * @param object Object
	 * @return boolean
	 */
	public boolean equals(Object object)
	{
		if (object instanceof RangeOperationStatusChangeReliableMessage)
		{
			RangeOperationStatusChangeReliableMessage message = (RangeOperationStatusChangeReliableMessage) object;
			return rangeOperation.equals(message.rangeOperation);
		}
		return false;
	}


	public void writeExternal(ObjectOutput out)
			throws IOException
	{
		// The write order must match the read order in readExternal.
		out.writeObject(rangeOperation);
		out.writeObject(rangeOperationStatus);
		out.writeObject(rangeOwner);
		out.writeObject(range);
	}

	public void readExternal(ObjectInput in)
			throws IOException, ClassNotFoundException
	{
		rangeOperation = (RangeOperation) in.readObject();
		rangeOperationStatus = (RangeOperationStatus) in.readObject();
		rangeOwner = (RangeOwner) in.readObject();
		range = (Range) in.readObject();
	}


	/**
	 * @return a describing name
	 */
	public String toString()
	{
		return getId();
	}

	/**
	 * This message is never expired
	 * @return false
	 */
	public boolean isExpired()
	{
		return false;
	}

	public String getId()
	{
		// Starts with the priority, always 0, then the class-name part that
		// StringUtils.getLastPart picks with '.'; the range bounds are then appended with no
		// separator before them, followed by ":" and the owner id.
		String id = Integer.toString(getPriority()) +
				":" + StringUtils.getLastPart(rangeOperation.getClass().getName(), '.');
		if (rangeOperation.getRange() != null)
		{
			id += rangeOperation.getRange().getLowerAsString() +
					"-" +
					rangeOperation.getRange().getUpperAsString();
			id += ":" + rangeOperation.getRange().getRangeOwner().getId();
		}
		return id;
	}
	public boolean isReadyForResend()
	{
		return true;
	}


	/**
	 * @return true because the message needs to be updated every time
	 */
	public boolean hasToBeUpdated()
	{
		return true;
	}

	public boolean canBeRemoved()
	{
		// isExpired always returns false, so removal depends only on isSuccesful.
		return isSuccesful() || isExpired();
	}


	/**
	 * Goes through getRangeManager, so it does not need the field to be set.
	 */
	public boolean isSuccesful()
	{
		// Three outcomes count as success: the operation is gone from the local definition, the
		// local copy has a different timestamp, or the local copy already shows the carried
		// status; anything else returns false so the message stays pending.
		RangeOperation localRangeOperation = getRangeManager().getRangeDefinition().getRangeOperations().find(rangeOperation);
		if (localRangeOperation == null) //has definitely been removed already
		{
			return true;
		}
		// Any timestamp difference counts, newer or older, unlike the batched message, which drops
		// only on a strictly newer published timestamp.
		if (localRangeOperation.getTimestamp() != rangeOperation.getTimestamp())
		{
			return true;
		}
		if (localRangeOperation.getRangeOperationStatus().equals(rangeOperationStatus))
		{
			return true;
		}
		return false;
	}

	public RangeManager getRangeManager()
	{
		// If the Agent lookup throws AgentException the exception is discarded and null is
		// returned.
		if (rangeManager == null)
		{
			try
			{
				ClusterManager clusterManager =
						(ClusterManager) Agent.getComponent(clusterManagerClass != null ? clusterManagerClass
								: (clusterManagerClass = loadClass("com.garvonor.cluster.ClusterManager")));
				rangeManager = clusterManager.getRangeManager();
			}
			catch (AgentException ex)
			{
			}
		}
		return rangeManager;
	}

	public boolean send()
			throws ReliableMessagingException
	{
		try
		{
			PrincipalRangeNode principalRangeNode = getRangeManager().getPrincipalRangeNode();
			if (principalRangeNode != null)
			{
				getRangeManager().getPrincipalRangeNode().onRangeOperationStatusChange(rangeOwner, rangeOperation, rangeOperationStatus, range);
			}
			else
			{
				getRangeManager().getLogger().Warning("Unable to send message: <" +getId() + "> because principal " +
						"range node is still not initialized...");
			}
		}
		catch (ClusterException ex)
		{
			throw new ReliableMessagingException("Could not send range operations status change" , ex);
		}
		// The result reports whether the local definition already shows the change, not whether
		// the call was made, so a send that skipped a missing principal node still succeeds if the
		// change is already published.
		return isSuccesful();
	}

	public static final long serialVersionUID = (long) -1;

	static Class clusterManagerClass;

	/**
	 * Resolves the class once and caches it in the static field; a missing class surfaces as
	 * NoClassDefFoundError carrying the ClassNotFoundException as its cause.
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
