/*
 * Holds one prune request so that it can be sent again until it succeeds. send() prunes through
 * the ClusterRangeList and marks the message removable only when the status is 20. Only the key,
 * the asyncronous flag and the delete packet are serialized. writeExternal and readExternal use
 * the same field order. The range list is looked up lazily, and once found it is cached. The
 * message never expires, is always ready for resend, and has priority 2.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;
import com.garvonor.agent.Agent;
import com.garvonor.agent.AgentException;
import com.garvonor.cluster.ClusterException;
import com.garvonor.cluster.ClusterManager;
import com.garvonor.cluster.range.ClusterRangeList;
import com.garvonor.cluster.range.DelegatingClusterRangeList;
import com.garvonor.cluster.range.reliable.ReliableMessage;
import com.garvonor.cluster.range.reliable.ReliableMessagingException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Encapsulates the data required to resend a prune packet when it failed
 * delivery
 * 
 */
public class PruneReliableMessage implements ReliableMessage {
	public static final long serialVersionUID = -1L;
	
	private ClusterRangeList clusterRangeList;
	private String key;
	private SmartPacket delete;
	private boolean asyncronous;
	private boolean success;
	
	
	/**
	 * Holds PRUNE_DONE_INTEGER until the first send overwrites it.
	 */
	private Integer response = ClusterRangeList.PRUNE_DONE_INTEGER;

	/**
	 * Used when the message is rebuilt through readExternal; clusterRangeList then stays null
	 * until getClusterRangeList resolves it.
	 */
	public PruneReliableMessage() {
	}
	
	public PruneReliableMessage(ClusterRangeList clusterRangeList,String key,SmartPacket delete,boolean asyncronous){
		this();
		this.clusterRangeList = clusterRangeList;
		this.key = key;
		this.delete = delete;
		this.asyncronous = asyncronous;
	}
	
	public String toString(){
		return getId();
	}
	
	public int getPriority() {
		return 2;
	}

	public boolean isReadyForResend() {
		return true;
	}

	public String getKey() {
		return key;
	}
	
	public boolean isAsyncronous() {
		return asyncronous;
	}
	
	public SmartPacket getDelete() {
		return delete;
	}
	
	public boolean isExpired() {
		return false;
	}

	/**
	 * With priority 2 and key "abc" this yields "2:PRUNE:abc". Two messages for the same key
	 * therefore share an id.
	 */
	public String getId() {
		return new StringBuffer().append(Integer.toString(getPriority()))
				.append(":PRUNE:").append(key).toString();
	}

	public boolean hasToBeUpdated() {
		return false;
	}

	/**
	 * True only after a send that returned status 20.
	 */
	public boolean canBeRemoved() {
		return success;
	}
	
	public boolean isSuccesful(){
		return success;
	}
	
	

	/**
	 * Any status other than 20 returns false without throwing. On a ClusterException or
	 * AgentException, response becomes PRUNE_FAILED_INTEGER, success keeps its previous value, and
	 * the cause is wrapped in a ReliableMessagingException.
	 */
	public boolean send() throws ReliableMessagingException {
		try {
			response = new Integer(getClusterRangeList().Prune(key,delete,asyncronous));
			success = (response.intValue() == 20); 	
		} catch (ClusterException e) {
			response = ClusterRangeList.PRUNE_FAILED_INTEGER;
			throw new ReliableMessagingException(new StringBuffer().append(
					"Unable to send ReliableMessage:").append(getId())
					.toString(), e);
		} catch (AgentException e) {
			response = ClusterRangeList.PRUNE_FAILED_INTEGER;
			throw new ReliableMessagingException(new StringBuffer().append(
					"Unable to send ReliableMessage:").append(getId())
					.toString(), e);
		}
		return success;
	}

	/**
	 * Writes, in order, the key, the flag, the packet class, the byte count and then the bytes;
	 * delete must be non-null.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		try {
			out.writeUTF(key);
			out.writeBoolean(asyncronous);
			out.writeObject(delete.getClass());
			byte[] b = delete.AsInternalBytes();
			// Only the first sz bytes of the internal array are written. sz must not exceed
			// b.length, or write throws.
			int sz = delete.getSizeAsBytes();
			out.writeInt(sz);
			out.write(b, 0, sz);
		} catch (PacketException e) {
			throw new IOException(new StringBuffer().append(
					"Unable to serialize UpdateReliableMessage:").append(
					e.getMessage()).toString());
		}

	}

	/**
	 * The packet class must have an accessible no-argument constructor; failures to create it, and
	 * PacketExceptions, become IOExceptions.
	 */
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		try {
			key = in.readUTF();
			asyncronous = in.readBoolean();
			Class clazz = (Class)in.readObject();
			int size = in.readInt();
			byte[] buffer = new byte[size];
			// readFully reads all size bytes, or throws EOFException when the stream ends first.
			in.readFully(buffer);
			// The packet is created empty and then filled from the buffer using the recorded size.
			delete = (SmartPacket)clazz.newInstance();
			delete.FromInternalBytes(buffer,size);
		} catch (PacketException e) {
			throw new IOException(new StringBuffer().append(
					"Unable to deserialize UpdateReliableMessage:").append(
					e.getMessage()).toString());
		} catch (InstantiationException e) {
			throw new IOException(new StringBuffer().append(
					"Unable to deserialize UpdateReliableMessage:").append(
					e.getMessage()).toString());
		} catch (IllegalAccessException e) {
			throw new IOException(new StringBuffer().append(
					"Unable to deserialize UpdateReliableMessage:").append(
					e.getMessage()).toString());
		}

	}
	
	public Object getResponse(){
		return response;
	}

	/** 
	 * Looks the ClusterRangeList up lazily and unwraps any delegating lists.
	 */
	
	protected ClusterRangeList getClusterRangeList() throws AgentException,ClusterException{
		// The lookup happens once; the unwrapped list is cached, so a later setRangeList on a
		// MutableClusterRangeList is not seen by this message. If a delegating list returns null,
		// the loop ends and null is returned.
		if(clusterRangeList == null){
			ClusterManager clusterManager =  (ClusterManager)Agent.getComponent(ClusterManager.class);
			clusterRangeList = clusterManager.getClusterRangeList("StorageServer");
			while(clusterRangeList instanceof DelegatingClusterRangeList){
				clusterRangeList = ((DelegatingClusterRangeList)clusterRangeList).getClusterRangeList();
			}
		}
		return clusterRangeList;
	}

}
