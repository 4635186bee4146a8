package com.garvonor.remote.api;

/**
 * Reply for get service command
 *
 */
public class GetServiceCommandReply extends ParameterManageabilityCommandReply
{
	/**
	 * Constructor
	 * 
	 * @param pSystemID	system id
	 * @param pXML		XML
	 * 
	 * @throws ManageabilityClientException
	 */
	public GetServiceCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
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
	public GetServiceCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
	{
		this(pReply.getSystemID(), pReply.getXML());
	}

	/**
	 * Get cluster serial number.
	 * 
	 * @return		cluster serial number
	 */
	public String getClusterSerialNumber()
	{
		// These getters pass no default, so an absent parameter gives whatever the base getParam
		// returns for a missing key.
		return getParam("clusterserial");
	}

	/**
	 * Get site id.
	 * 
	 * @return		site id
	 */
	public String getSiteID()
	{
		return getParam("siteid");
	}

	/**
	 * Get cluster service id.
	 * 
	 * @return		cluster service id
	 */
	public String getServiceID()
	{
		return getParam("cluster_service_id");
	}

	/**
	 * Get cluster service info.
	 * 
	 * @return		cluster service info
	 */
	public String getServiceInfo()
	{
		return getParam("cluster_service_info");
	}

	/**
	 * Get grooming visit.
	 * 
	 * @return		grooming visit
	 */
	public String getGroomingVisit()
	{
		return getParam("grooming_visit");
	}
}
