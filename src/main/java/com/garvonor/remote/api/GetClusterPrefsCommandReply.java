/*
 * Gives typed access to cluster preference parameters, each getter reading one named parameter
 * with its own fallback. The boolean getters return true only when the value equals "true"
 * ignoring case. Their fallback "-" therefore makes a missing parameter read as false.
 */
package com.garvonor.remote.api;

public class GetClusterPrefsCommandReply
    extends ParameterManageabilityCommandReply
{


    // constructors
    public GetClusterPrefsCommandReply(String pSystemID, String pXML)
        throws ManageabilityClientException
    {
        super(pSystemID, pXML);
    }
    public GetClusterPrefsCommandReply(ManageabilityCommandReply pReply)
        throws ManageabilityClientException
    {
        this(pReply.getSystemID(), pReply.getXML());
    }


    // accessor methods
    public String getClusterStatus()
    {
        return getParam("cluster_status", "<no status>");
    }
    public boolean getReplicationEnabled()
    {
        return getParam("cluster_replication_enable", "-").equalsIgnoreCase("true");
    }
    public String getReplicationAddress()
    {
        return getParam("cluster_replication_address", "<no address>");
    }
    public boolean getReplicationPaused()
    {
        return getParam("cluster_replication_pause", "-").equalsIgnoreCase("true");
    }
    public boolean getRegenerationEnabled()
    {
        return getParam("cluster_regeneration_enable", "-").equalsIgnoreCase("true");
    }
    public long getRegenerationTimeout()
    {
        // Returns -1 when the parameter is absent.
        return getLongParam("cluster_regeneration_timeout", -1);
    }
    public String getRegenerationTimeoutString()
    {
        // Reads the same parameter as text, but with a fallback of "1 hour". When the parameter is
        // missing, the two forms therefore disagree: -1 here against "1 hour" as text.
        return getParam("cluster_regeneration_timeout", "1 hour");
    }
    public String getAlertTimeout()
    {
        return getParam("alert_timeout", "30 minutes");
    }


    public String getSWLicense()
    {
        // The license and service getters all fall back to "<no info>".
        return getParam("cluster_sw_license", "<no info>");
    }
    public String getSupportLicense()
    {
        return getParam("cluster_support_license", "<no info>");
    }
    public String getRestoreLicense()
    {
        return getParam("cluster_restore_license", "<no info>");
    }
    public String getServiceID()
    {
        return getParam("cluster_service_id", "<no info>");
    }
    public String getServiceInfo()
    {
        return getParam("cluster_service_info", "<no info>");
    }

}
