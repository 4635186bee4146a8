package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.exception.GeneralException;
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
import com.garvonor.storageserver.BlcModifyRequestPacket;
import com.garvonor.storageserver.BlcRequestReplyPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * BatchedPruneReliableMessage
 */
public class BatchedPruneReliableMessage implements ReliableMessage {

	/**
	 * Serialized through writeExternal/readExternal, so the field layout there defines the stored
	 * form.
	 */
	public static final long serialVersionUID = -1L;

	/**
	 * Cluster view- when not set explicitly, looked up from the ClusterManager on first use
	 */
	private ClusterRangeList clusterRangeList;
	
	/**
	 * The cas keys in the prune operation
	 */
	private List rangeKeys;

	/**
	 * The prune packets in the prune operation
	 */
	private List pruneRequestPackets;
	
	/**
	 * The replies returned by the last prune call
	 */
	private List response;
	
	/**
	 * True- if the prune message was sent out successfully- initially can be painted as a failure
	 */
	private boolean	success	= false;
	
	/**
	 * A unique identifier
	 */
	private String	id;
	
	/**
	 * True when the message was changed by the last send and has to be updated
	 */
	private boolean hasToBeUpdated = false;
	
	
	public BatchedPruneReliableMessage() {
	}
	
	public BatchedPruneReliableMessage(ClusterRangeList clusterRangeList, List rangeKeys, List pruneRequestPackets) {
		this(clusterRangeList, rangeKeys, pruneRequestPackets, null);
	}
	
	public BatchedPruneReliableMessage(ClusterRangeList clusterRangeList, List rangeKeys, List pruneRequestPackets, String id) {
	  this.clusterRangeList = clusterRangeList;
	  this.rangeKeys = rangeKeys;
	  this.pruneRequestPackets = pruneRequestPackets;
		if(id == null) {
			// The id is determined by <priority>:BATCHPRUNE:<time>
			this.id = Integer.toString(getPriority()) + ":BATCHPRUNE:" + System.currentTimeMillis();
		}
		else {
			this.id = id;
		}
	}
	
	public String toString() {
		return getId();
	}
	
	public List getRangeKeys() {
	  return rangeKeys;
	}
	
	public List getPruneRequestPackets() {
	  return pruneRequestPackets;
	}

	public int getPriority() {
		return 2;
	}

	public boolean isReadyForResend() {
		return true;
	}
	
	/**
	 * Not implemented- a method intended to communate to the caller
	 * that there is no use anymore in trying to execute the operation
	 */
	public boolean isExpired() {
		return false;
	}

	/**
	 * Returns the unique ID of this request
	 */
	public String getId() {
		return id;
	}

	/**
	 * hasToBeUpdated
	 * @return - true when this message has to be updated
	 */
	public boolean hasToBeUpdated() {
		return this.hasToBeUpdated;
	}
	/**
	 * canBeRemoved
	 * @return boolean
	 */
	public boolean canBeRemoved() {
		return success;
	}

	/**
	 * prune all keys through the cluster range list
	 * and keep only the prunes reported back in the response
	 * @see com.garvonor.cluster.range.reliable.ReliableMessage#send()
	 * @return boolean (success = response returned and empty)
	 * @throws ReliableMessagingException
	 */
	public boolean send() throws ReliableMessagingException {
		try {
		  response = getClusterRangeList().Prune(rangeKeys, pruneRequestPackets);
		  // Success requires a non-null, empty reply list; a null reply counts as failure.
		  success = (response != null && response.size() == 0);
		  if (!success) {
		    // Narrows the message to the keys in the reply so a resend prunes only those.
		    removeSucceededPrunes(response);
		  }
		} catch (GeneralException pe) {
			throw new ReliableMessagingException("Unable to send ReliableMessage:" + getId(), pe);
		}
		return success;
	}
	
	/**
	 * don't make the keylist or prunepackets empty within this prune, because it will be used again
	 * @param rs List of BlcRequestReplyPackets
	 */
	private void removeSucceededPrunes(List rs) {
  	// A null or full-size reply leaves the keys unchanged but still marks the message for update.
  	if (rs == null || (rs != null && rs.size() == rangeKeys.size())) {
  	  hasToBeUpdated = true;
  	} else if (rs.size() > rangeKeys.size()) {
  	  // A reply longer than the key list changes nothing and does not mark an update.
  	  hasToBeUpdated = false;
    } else { // partial response is present, keep only the items from rangekeys and prunepackets which are in the response
      List trangeKeys = new ArrayList();
      List tpruneRequestPackets = new ArrayList();
      Iterator iter = rs.iterator();
      while (iter.hasNext()) {
        BlcRequestReplyPacket reply = (BlcRequestReplyPacket) iter.next();
        try {
          // Key and packet lists are parallel by index; a reply blob not found in the keys is
          // skipped, and duplicate replies add the pair twice.
          int index = rangeKeys.indexOf(reply.getRequestBlobID());
          if (index > -1) {
            trangeKeys.add(rangeKeys.get(index));
            tpruneRequestPackets.add(pruneRequestPackets.get(index));
          }
        } catch (PacketException ex) {
          // ignore
        }
      }
      // assign the temp keys to the rangekeys
      rangeKeys = trangeKeys;
      // Both lists are replaced together so their indexes stay aligned.
      pruneRequestPackets = tpruneRequestPackets;
      hasToBeUpdated = true;
    }
  }
	
	/**
	 * writeExternal
	 * @param out
	 * @throws IOException
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		try {
	    // write the id
	    out.writeUTF(id);
			// first write the keys out
			out.writeObject(rangeKeys);
			// the prune packets are written as the bytes of a SmartPacket
			SmartPacket sp = new SmartPacket();
			// Packets are stored under slot 1; readExternal reads the same slot.
			sp.putPacketArray(1, (BlcModifyRequestPacket[])pruneRequestPackets.toArray(new BlcModifyRequestPacket[]{}));
			byte[] buf = sp.AsInternalBytes();
			// Only the first size bytes of the internal buffer are valid, and the length is
			// written first so the reader knows how much to take.
			int size = sp.getSizeAsBytes();
			out.writeInt(size);
			out.write(buf, 0, size);
		} catch ( PacketException e) {
			throw new IOException("Unable to serialize BatchedPruneReliableMessage:" + e.getMessage());
		}
  }
	
	/**
	 * deserialize the message
	 * @param in
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		try {
	    // get the id
	    id = in.readUTF();

      // deserialize ranges
      rangeKeys = (List) in.readObject();
			int size = in.readInt();
			byte[] buf = new byte[size];
			// readFully reads the full length, or throws EOFException when the stream ends first.
			in.readFully(buf);

			SmartPacket sp = new SmartPacket();
			sp.FromInternalBytes(buf, size);
			// Arrays.asList gives a fixed-size list, so the packets cannot be added or removed in
			// place; removeSucceededPrunes replaces the list instead.
			pruneRequestPackets = Arrays.asList(sp.getPacketArray(1, blcModifyRequestPacketClass == null ? blcModifyRequestPacketClass = classForName("com.garvonor.storageserver.BlcModifyRequestPacket") : blcModifyRequestPacketClass ));
		} catch ( PacketException e) {
			throw new IOException("Unable to deserialize BatchedPruneReliableMessage:"  + e.getMessage());
		}
  }

	/**
	 * Variable containing the response.
	 * @return Object the List of replies of the last prune call
	 */
	public Object getResponse() {
		return response;
	}
	
	/**
	 * returns the clusterrangelist
	 * @return ClusterRangeList
	 * @throws AgentException
	 * @throws ClusterException
	 */
  protected ClusterRangeList getClusterRangeList() throws AgentException, ClusterException {
    if (clusterRangeList == null) {
      // Cached after the first call; a list passed to the constructor is used as is.
      ClusterManager cm = (ClusterManager) Agent.getComponent(clusterManagerClass == null ? clusterManagerClass = classForName("com.garvonor.cluster.ClusterManager") : clusterManagerClass);
      clusterRangeList = cm.getClusterRangeList("StorageServer");
      // Unwraps delegating lists down to the innermost list.
      while (clusterRangeList instanceof DelegatingClusterRangeList) {
        clusterRangeList = ((DelegatingClusterRangeList) clusterRangeList).getClusterRangeList();
      }
    }
    return clusterRangeList;
  }	
	
	/**
	 * isSuccesful. Flag to indicate whether the prune execution succeeded.
	 * @return <tt>true</tt> if the reliable message succeeded
	 */
	public boolean isSuccesful() {
	  return success;
	}
	
  static Class blcModifyRequestPacketClass;
  static Class clusterManagerClass;
  
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
