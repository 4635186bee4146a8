package com.garvonor.remote.api;

/**
 * Callback interface that notifies when the connection 
 * has successfully established.
 * 
 */

public interface ConnectionListener {

	/**
	 * called when the connection between Manageability Client and one 
	 * healthy Storage Node has been detected.
	 * @param systemId
	 */
	public void connectionEstablished (String systemId);
	/**
	 * called when the connection between Manageability Client and any 
	 * healthy Storage Node has been lost.
	 */
	public void connectionLost ();
	/**
	 * called when the connection between Manageability Client and one 
	 * healthy Storage Node has been lost.<br>
	 * The reconnection attempts will continue until an interrupt signal 
	 * is received.
	 * @param sleepTime
	 * @param systemId
	 */
	public void connectionRetry (String sleepTime, String systemId);
}
