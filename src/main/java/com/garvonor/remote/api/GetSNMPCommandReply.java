package com.garvonor.remote.api;

/**
 * Reply for get SNMP command
 *
 */
public class GetSNMPCommandReply extends ParameterManageabilityCommandReply
{
	/**
	 * Constructor
	 * 
	 * @param pSystemID	system id
	 * @param pXML		XML
	 * 
	 * @throws ManageabilityClientException
	 */
	public GetSNMPCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
	{
		super(pSystemID, pXML);
	}
	
	/**
	 * Constructor
	 * 
	 * @param pReply	reply to parse
	 * 
	 * @throws ManageabilityClientException
	 */
	public GetSNMPCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
	{
		this(pReply.getSystemID(), pReply.getXML());
	}
	
	/**
	 * Is SNMP enabled.
	 * 
	 * @return		true, if yes, otherwise false
	 */
	public boolean isSNMPEnabled()
	{
		return getBoolParam("snmp_enabled");
	}

	/**
	 * Get trap port.
	 * 
	 * @return		trap port
	 */
	public int getTrapPort()
	{
		// A missing trapport yields -1, so callers can tell "not reported" from a real port. The
		// cast to int only holds for values that fit in an int.
		return (int)getLongParam("trapport", -1);
	}
	
	/**
	 * Get trap host.
	 * 
	 * @return		trap host
	 */
	public String getTrapHost()
	{
		// Placeholder text is returned instead of null when no trap host is reported, so callers
		// always get a printable string.
		return getParam("traphost", "<no host>");
	}

	/**
	 * Get community string.
	 * 
	 * @return		community string
	 */
	public String getCommunityString()
	{
		return getParam("communitystring", "<no value>");
	}

	/**
	 * Get heartbeat interval.
	 * 
	 * @return		heartbeat interval
	 */
	public int getHeartBeatInterval()
	{
		// -1 means the reply carried no heartbeat interval.
		return (int)getLongParam("heartbeatinterval", -1);
	}
}
