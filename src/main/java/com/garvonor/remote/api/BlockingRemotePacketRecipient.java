package com.garvonor.remote.api;

import com.emc.centera.remote.RemotePacket;

import java.util.Vector;

/**
 * A BlockingRemotePacketRecipient is a <code>RemotePacketRecipient</code> that allows a calling
 * thread to send a packet request and synchronously wait for a reply.
 */
public class BlockingRemotePacketRecipient implements RemotePacketRecipient
{
    // Time polling interval in which we check to see if the socket has shutdown if
    // the RemotePacket has not arrived
    private static final int WAIT_FOR_PACKET_TIMEOUT = 5000; // In milliseconds
    
    // Remote packet receiver
    private RemotePacketReceiver mReceiver = null;
    
    // Vector containing received RemotePackets
    private Vector mRemotePackets = null;

    // RemotePacketHandler for use with mReceiver
    private RemotePacketHandler mHandler = null;
    
    /**
     * Any wait of 0 or less means no timeout, not only -1.
     */
    public static long INFINITE_WAIT = -1;
    
    /**
     * Amount of time to wait for remote packet in milliseconds. default = -1. 
     * A value of 0 or less indicates there is no timeout
     */
    private long mMaxWaitMillis = BlockingRemotePacketRecipient.INFINITE_WAIT;

    public BlockingRemotePacketRecipient(RemotePacketReceiver pReceiver)
    {
        this(pReceiver, -1L);
    }
    
    /**
     * @param pReceiver the RemotePacketReceiver that will send back the packet requests
     * @param pMaxWaitMillis specifies how many milliseconds to wait 
     */
    public BlockingRemotePacketRecipient(RemotePacketReceiver pReceiver, long pMaxWaitMillis)
    {
    	// The receiver is required because every wait step polls it for shutdown.
    	if(pReceiver == null) throw new IllegalArgumentException("invalid argument");
    	
        mReceiver = pReceiver;
        mRemotePackets = new Vector();
        mMaxWaitMillis = pMaxWaitMillis;
        
        mHandler = 
        	new RemotePacketHandler() 
            {
        		public void HandlePacket(RemotePacket pRemotePacket)
        		{
        			AddRemotePacket(pRemotePacket);
        		}
            	
        		// Shutdown is not handled here; ExtractRemotePacket finds it by polling
        		// IsShutdown.
        		public void onShutDown()
        		{
        			
        		}
            };
       
       
    }
    
    /**
     * Get the receiver that is to receive the packet requests
     * @return the receiver
     */
    public RemotePacketReceiver getReceiver()
    {
    	return mReceiver;
    }
    
    /**
     * Returns the amount of time to wait for remote packet to arrive
     * @return -1 if there is no timeout value, otherwise the timeout value in milliseconds
     */
    public long getMaxWaitMillis()
    {
    	return mMaxWaitMillis;
    }
    
    
    /**
     * Registers the RemotePacketRecipient with the RemotePacketReceiver associated with the Recipient.
     * 
     * @return registration ID
     * @throws ManageabilityClientException on exception
     */
    public int registerRecipient() throws ManageabilityClientException
    {
        return mReceiver.RegisterHandler(mHandler);
    }
    
    /**
     * Deregisters the recipient.
     * @throws ManageabilityClientException on exception
     */
    public void deregisterRecipient() throws ManageabilityClientException
    {
        mReceiver.DeregisterHandler(mHandler);
    }

    /**
     * Returns a boolean to indicate whether a packet is ready or not
     */
    public boolean RemotePacketReady() throws ManageabilityClientException
    {
        // Need to synchronize vector to prevent race conditions
        boolean vResult = false;
        synchronized(this)
        {
            // Check to see if a packet has arrived
            if(mRemotePackets.size() > 0)
            {
                vResult = true;
            }
        }

        // Check to see if socket is shutdown
        if(!vResult && mReceiver.IsShutdown())
        {
            throw new ManageabilityClientException("A connection cannot be established with the server");            
        }
        return vResult;
    }
    
    /**
     * Blocks until a reply is available or the Receiver is shutdown or the maximum wait time is exceeded
     * 
     * @throws ManageabilityClientException on timeout, or if the receiver is shutdown
     * @return RemotePacket
     */
    public RemotePacket ExtractRemotePacket() throws ManageabilityClientException
    {
        RemotePacket vResult = null;

		// Long.MAX_VALUE as the deadline means the timeout check can never be true.
		long vMaxTime = (mMaxWaitMillis > 0) ? System.currentTimeMillis() + mMaxWaitMillis : Long.MAX_VALUE;
   
        // Wait for a bit to see if a packet shows up in the queue periodically calling Receiver.isShutdown
        while(true)
        {
            // Shutdown is read before taking the lock, and packets are still checked first, so a
            // packet that arrived before the shutdown is still returned.
            boolean vReceiverShutdown = mReceiver.IsShutdown();
        	if(java.lang.System.currentTimeMillis() > vMaxTime)
        	{
        	      throw new ManageabilityClientException("Timeout waiting for server response");
        	}
            
            // Need to synchronize vector to prevent race conditions
            synchronized(this)
            {
                // Check to see if a packet has arrived
                if(mRemotePackets.size() > 0)
                {
                    // Remove the first packet
                    vResult = (RemotePacket)mRemotePackets.remove(0);
                    break;
                }

                // Check to see if socket is shutdown
                if(vReceiverShutdown)
                {
                    throw new ManageabilityClientException("A connection cannot be established with the server");            
                }
                
                // Wait to see if any new packets arrive
                try
                {
                    // The wait is bounded so shutdown and the deadline are rechecked at least
                    // every 5 seconds even if notify is never called. An interrupt is ignored and
                    // the loop carries on.
                    wait(WAIT_FOR_PACKET_TIMEOUT);
                }
                catch(InterruptedException ie)
                {

                }
            }
        }
        return vResult;
    }
    
    /**
     * Adds a RemotePacket to the <code>mRemotePackets vector</code>. Used by the <code>RemotePacketHandler</code> 
     * mHandler to deposit received RemotePackets into the vector for the using object to retrieve at its convenience.
     */
    protected synchronized void AddRemotePacket(RemotePacket pRemotePacket)
    {
    		 // Runs while holding this object's lock, the same lock ExtractRemotePacket waits on.
    		 mReceiver.ReportLogStatus(ManageabilityClientLogger.LEVEL_DEBUG, "BlockingRemotePacketRecipient AddRemotePacket()");
        mRemotePackets.add(pRemotePacket);
        // Notify that a new packet has arrived to anyone waiting
        notify();
    }
}
