/*
 * Passes each packet on to a list of handlers that can change while packets are arriving.
 * HandlePacket copies the list and clears the change flag under the object lock, then calls each
 * handler outside the lock. Adding, removing or clearing handlers sets the flag, which ends the
 * current pass early. A RuntimeException from one handler is dropped, so the later handlers in the
 * pass still run.
 */
package com.garvonor.analyzer.data;

import com.emc.centera.remote.RemotePacket;
import com.garvonor.remote.api.RemotePacketHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DispatchRemotePacketHandler implements RemotePacketHandler {

    private String mName = null;

    /**
     * Changed only under this object's lock, in add, remove and clear, and copied under that same
     * lock.
     */
    private List mHandlers = null;

    /**
     * Read without the lock in the dispatch loop; volatile makes a change made on another thread
     * visible there.
     */
    private volatile boolean mChanged = false;

    public DispatchRemotePacketHandler(String pName) {
        mName = pName;
        mHandlers = new ArrayList();
    }

    public String getName() {
        return mName;
    }

    public synchronized void addHandler(RemotePacketHandler pHandler) {
        mHandlers.add(pHandler);
        // Setting the flag makes an in-progress HandlePacket stop dispatching to the old list.
        setChanged(true);
    }

    public synchronized void removeHandler(RemotePacketHandler pHandler) {
        mHandlers.remove(pHandler);
        setChanged(true);
    }

    public synchronized void removeAllHandlers() {
        mHandlers.clear();
        setChanged(true);
    }

    public List getHandlers() {
        return mHandlers;
    }

    public synchronized void setChanged(boolean pChanged) {
        mChanged = pChanged;
    }

    public boolean getChanged() {
        return mChanged;
    }

    public void HandlePacket(RemotePacket pPacket) {
        Iterator iter;
        synchronized (this) {
            // The copy lets handlers be added or removed during dispatch without disturbing this
            // iteration.
            iter = new ArrayList(mHandlers).iterator();
            setChanged(false);
        }
        // Stop dispatching as soon as the handler list is modified
        while (!getChanged() && iter.hasNext()) {
            RemotePacketHandler vHandler = (RemotePacketHandler) iter.next();
            try {
                vHandler.HandlePacket(pPacket);
            }
            catch (RuntimeException rte) {
            }
        }
    }

    public void onShutDown() {
    }
}
