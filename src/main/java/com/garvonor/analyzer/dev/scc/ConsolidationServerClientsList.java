package com.garvonor.analyzer.dev.scc;

import com.emc.centera.packet.PacketException;
import com.emc.centera.remote.RemotePacket;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.api.RemotePacketHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Timer;

/**
 * Tracks which clients sent packets recently; a Swing timer drops clients silent for more than
 * TIMEOUT milliseconds.
 */
public class ConsolidationServerClientsList implements RemotePacketHandler, ActionListener{

	
	/** Max timeout for a client. After that time without packets, the client is considered 'disconnected' */
	public static final int TIMEOUT = 5000;
	
	/** synchronized map stores a mapping between client names (identity) and the last time a packet has arrived from that client */ 
	private Map mClientsMap = Collections.synchronizedMap(new HashMap());
	

	
	/**
	 * Constructor
	 */
	public ConsolidationServerClientsList() {
		// The timer fires every TIMEOUT ms on the Swing event thread, so a client can stay listed
		// up to about twice TIMEOUT (10000 ms) after its last packet.
		Timer timer = new Timer(TIMEOUT, this);
		timer.start();
	}//met


	
	public void HandlePacket(RemotePacket pRemotePacket) {
		try {
			CheckPacket(pRemotePacket);
		} catch (PacketException e) {
			ViewerUtils.Debug(e);
		}
	}//method



	
	public Set GetConnectedClients() {
		return GetKeysCopy();
	}//met




	/**
	 * Copies keys while holding the map lock, because iterating a synchronized map's key set is
	 * not synchronized by itself.
	 */
	private Set GetKeysCopy() {
		Set vKeys = null;
		synchronized(mClientsMap) {
			vKeys = new HashSet(mClientsMap.keySet());
		}//sync
		return vKeys;
	}//met




	public void AddClientChangeListener(Object o) {
		
	}//met


	public void RemoveClientChangeListener(Object o) {
	}
	
	
	private void CheckPacket(RemotePacket pRemotePacket) throws PacketException {
		//get hostname_PID string
		String vHostnamePid = pRemotePacket.getSystemID();
		// Packets with a null or blank system ID are ignored and never count as a client.
		if (vHostnamePid == null || vHostnamePid.trim().length() <= 0) return;
	
		Date vNow = new Date();
	
		// Both branches store the current time; a new client and a returning one are treated the
		// same.
		if (!mClientsMap.containsKey(vHostnamePid)) {
			//new client
			mClientsMap.put(vHostnamePid, vNow);
		} else {
			//updating existing client time
			mClientsMap.put(vHostnamePid, vNow);
		}//elsi
		
		
	}//met





	/**
	 * Called by timer to check if there are clients that timed out
	 */
	public void actionPerformed(ActionEvent pEvent) {
		CheckTimeouts();
	}//met
	
	
	
	private void CheckTimeouts() {
		// Iterates a copy so entries can be removed from the map during the loop.
		Set vKeys = GetKeysCopy();
		for (Iterator i = vKeys.iterator(); i.hasNext();) {
			String vClient = (String) i.next();
			Date vLastPacket = (Date) mClientsMap.get(vClient);
			// The entry may have been removed between the copy and this lookup.
			if (vLastPacket == null) continue;
			long difference = System.currentTimeMillis() - vLastPacket.getTime();
			// Example: last packet at 1000 ms, check at 7000 ms gives 6000 > 5000, so the client
			// is removed.
			if (difference > TIMEOUT) {
				mClientsMap.remove(vClient);
			}//if
		}//for

	}//met



	public void onShutDown() {
	}//met


}//class
