/*
 * Wraps one update call (a key, a packet and an asynchronous flag) as a message that can be sent,
 * retried and stored. send passes the stored values to the Update method of a cluster range list
 * and keeps the returned code as the response. It marks the message removable only when that code
 * is 10. writeExternal and readExternal carry only the key, flag and packet, so a restored message
 * looks up its range list again on first send and starts with the default response and no success.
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
 * Representation of a UPDATE command as a ReliableMessage.
 */

public class UpdateReliableMessage implements ReliableMessage
{
    
    public static final long serialVersionUID = -1;

    /**
     * Not written by writeExternal; when null it is filled on first use by getClusterRangeList.
     */
    private ClusterRangeList clusterRangeList;

    private String key;

    private SmartPacket update;

    private boolean asynchronous;

    private Integer response = ClusterRangeList.UPDATE_DONE_INTEGER;

    private boolean success;

    /**
     * Leaves key, packet and flag unset; readExternal fills them on an instance built this way.
     */
    public UpdateReliableMessage()
    {
    }

    public UpdateReliableMessage(ClusterRangeList clusterRangeList, String key, SmartPacket update, boolean asyncronous)
    {
        this();
        this.clusterRangeList = clusterRangeList;
        this.key = key;
        this.update = update;
        this.asynchronous = asyncronous;
    }

    public String toString()
    {
        return getId();
    }

    public SmartPacket getUpdate()
    {
        return this.update;
    }

    public String getKey()
    {
        return this.key;
    }

    public boolean isAsynchronous()
    {
        return this.asynchronous;
    }

    public int getPriority()
    {
        return 2;
    }

    /**
     * Because isExpired is never true either, a message that has not succeeded stays eligible for
     * another send.
     */
    public boolean isReadyForResend()
    {
        return true;
    }

    public boolean isExpired()
    {
        return false;
    }

    /**
     * For priority 2 and key "abc" this yields "2:UPDATE:abc"; toString returns the same text.
     */
    public String getId()
    {
        return new StringBuffer().append(Integer.toString(getPriority())).append(":UPDATE:").append(key).toString();
    }

    public boolean hasToBeUpdated()
    {
        return false;
    }

    /**
     * Only a send whose returned code was 10 makes this true; a send that throws leaves it as it
     * was.
     */
    public boolean canBeRemoved()
    {
        return success;
    }

    public boolean send() throws ReliableMessagingException
    {
        try
        {
            response = new Integer(getClusterRangeList().Update(key, update, asynchronous));
            // Reassigned on every send, so a later send that returns any other code sets success
            // back to false.
            success = response.intValue() == 10;
        }
        catch( ClusterException e )
        {
            // The failure code is stored before rethrowing so getResponse reports the failure;
            // success keeps its previous value.
            response = ClusterRangeList.UPDATE_FAILED_INTEGER;
            throw new ReliableMessagingException(new StringBuffer().append("Unable to send ReliableMessage:").append(getId()).toString(), e);
        }
        catch( AgentException e )
        {
            response = ClusterRangeList.UPDATE_FAILED_INTEGER;
            throw new ReliableMessagingException(new StringBuffer().append("Unable to send ReliableMessage:").append(getId()).toString(), e);
        }
        return success;
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        try
        {
            out.writeUTF(key);
            out.writeBoolean(asynchronous);
            // The packet's class is written first so readExternal can create the same packet type
            // before filling it.
            out.writeObject(update.getClass());
            byte[] bytes = update.AsInternalBytes();
            // Only the first size bytes of the array are written, preceded by that count so
            // readExternal can allocate exactly that many.
            int size = update.getSizeAsBytes();
            out.writeInt(size);
            out.write(bytes, 0, size);
        }
        catch( PacketException e )
        {
            throw new IOException(new StringBuffer().append("Unable to serialize UpdateReliableMessage:").append(e.getMessage()).toString());
        }
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        try
        {
            key = in.readUTF();
            asynchronous = in.readBoolean();
            // Fields are read in the same order writeExternal wrote them; changing one side breaks
            // the other.
            Class clazz = (Class) in.readObject();
            int size = in.readInt();
            byte[] bytes = new byte[size];
            // readFully keeps reading until size bytes are in, and throws EOFException when the
            // stream ends first.
            in.readFully(bytes);
            // Needs the packet class to have an accessible no-argument constructor; otherwise
            // InstantiationException or IllegalAccessException is turned into an IOException.
            update = (SmartPacket) clazz.newInstance();
            update.FromInternalBytes(bytes, size);
        }
        catch( PacketException e )
        {
            throw new IOException(new StringBuffer().append("Unable to deserialize UpdateReliableMessage:").append(e.getMessage()).toString());
        }
        catch( InstantiationException e )
        {
            throw new IOException(new StringBuffer().append("Unable to deserialize UpdateReliableMessage:").append(e.getMessage()).toString());
        }
        catch( IllegalAccessException e )
        {
            throw new IOException(new StringBuffer().append("Unable to deserialize UpdateReliableMessage:").append(e.getMessage()).toString());
        }
    }

    public Object getResponse()
    {
        return response;
    }

    protected ClusterRangeList getClusterRangeList() throws AgentException, ClusterException
    {
        // A list passed to the constructor is used as given, while a looked-up list is unwrapped
        // and cached here, so later sends skip the lookup.
        if (this.clusterRangeList == null)
        {
            ClusterManager clusterManager = (ClusterManager) Agent.getComponent(ClusterManager.class);
            clusterRangeList = clusterManager.getClusterRangeList("StorageServer");
            // unwrap delegating lists down to the underlying implementation
            while (clusterRangeList instanceof DelegatingClusterRangeList)
            {
                clusterRangeList = ((DelegatingClusterRangeList) clusterRangeList).getClusterRangeList();
            }
        }
        return this.clusterRangeList;
    }

    public boolean isSuccesful()
    {
        return success;
    }
}
