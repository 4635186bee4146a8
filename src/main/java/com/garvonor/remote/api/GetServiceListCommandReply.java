package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.Vector;

/**
 * Reply for get service list command
 *
 */
public class GetServiceListCommandReply extends ListManageabilityCommandReply
{
	private Vector mServiceListVector = null;

	/**
	 * Constructor
	 * 
	 * @param pSystemID	system id
	 * @param pXML		XML
	 * 
	 * @throws ManageabilityClientException
	 */
	public GetServiceListCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
	{
		super(pSystemID, pXML, "cluster");

		XmlTag[] vClusterTags = getParamList();
		// The Vector is presized to the number of cluster tags, one entry per tag, in document
		// order.
		mServiceListVector = new Vector(vClusterTags.length);

		for (int i=0; i<vClusterTags.length; i++)
		{
			ServiceStatusInformation vServiceStatusInformation = new ServiceStatusInformation(vClusterTags[i]); 
			mServiceListVector.add(vServiceStatusInformation);
		}
	}
	
	/**
	 * Constructor
	 * 
	 * @param pReply	reply to parse
	 * 
	 * @throws ManageabilityClientException
	 */
	public GetServiceListCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
	{
		this(pReply.getSystemID(), pReply.getXML());
	}
	
    /**
     * Get number of services.
     * 
     * @return	number of services
     */
	public int getNumberOfServices()
	{
		return mServiceListVector.size();
	}
	
    /**
     * Get service status information. 
     * 
     * @param	index	index
     * 
     * @return	service status information
     * 
     * @throws ArrayIndexOutOfBoundsException
     */
    public ServiceStatusInformation getServiceStatusInformation(int index) throws ArrayIndexOutOfBoundsException
    {
    	// Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0..size()-1.
    	Object	object = mServiceListVector.get(index);
    	return (ServiceStatusInformation)object;
    }
    
    /**
     * Get service status information. 
     * 
     * @param	pService	service
     * 
     * @return 	service status information or null if not found
     */
    public ServiceStatusInformation getServiceStatusInformation(String pService)
      throws ArrayIndexOutOfBoundsException
    {
        // This is a linear scan that returns the first service whose id matches, ignoring case. A
        // later duplicate id is never reached.
        for (int i = 0; i < this.getNumberOfServices(); i++) {
            ServiceStatusInformation vInfo = (ServiceStatusInformation)this.mServiceListVector.get(i);

            // A null service id in an entry would throw NullPointerException here. A null pService
            // simply matches nothing and ends in null.
            if (vInfo != null &&
                vInfo.getServiceId().equalsIgnoreCase(pService))
                return vInfo;
        }

        return null;
    }
}
