/*
 * Reads the content protection mode from the nodes parameter and checks it for one mode value.
 */
package com.garvonor.remote.api;

public class GetContentProtectionCommandReply
    extends ParameterManageabilityCommandReply
{

    // constructors
    public GetContentProtectionCommandReply(String pSystemID, String pXML)
        throws ManageabilityClientException
    {
        super(pSystemID, pXML);
    }
    public GetContentProtectionCommandReply(ManageabilityCommandReply pReply)
        throws ManageabilityClientException
    {
        this(pReply.getSystemID(), pReply.getXML());
    }


    // accessor methods
    public String getContentProtectionMode()
    {
        return getParam("nodes", "unknown");
    }
    public boolean isv2only()
    {
    	String s = getContentProtectionMode();
    	// True only for "v2only" ignoring case, so a missing parameter, which reads as "unknown",
    	// gives false.
    	return  (s.equalsIgnoreCase("v2only"));
    }

}
