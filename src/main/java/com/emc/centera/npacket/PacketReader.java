/*
 * Iterates a packet's entries, optionally limited to a set of keys by filter.
 */
package com.emc.centera.npacket;

public interface PacketReader {

    public boolean hasNext() throws PacketException;

    public PacketEntry next() throws PacketException;

    public void filter(int keys[]);

    public void removeFilter();

    public void close() throws PacketException;

}
