package com.emc.centera.packet;

/**
 * This interface means that the class uses the Packet framework for
 * communication, through the packetize/depacketize methods.
 *
 */


public interface Packetizable
{

    /**
     * Convert this object into a SmartPacket for transfer or storage, and
     * return it.
     */

    public SmartPacket Packetize()
        throws PacketException;


    /**
     * Fill in this object from the specified SmartPacket. 
     */

    public void Depacketize(SmartPacket pSP)
        throws PacketException;

}
