/*
 * Pulls a cluster identifier from a list reply of clusterid tags, using only the value attribute
 * of the first tag.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

public class GetClusterIDCommandReply
    extends ListManageabilityCommandReply
{
    // private members
    private String mClusterID = null;


    // constructors
    public GetClusterIDCommandReply(String pSystemID, String pXML)
        throws ManageabilityClientException
    {
        super(pSystemID, pXML, "clusterid");

        XmlTag[] vClusterTags = getParamList();
        // With no tags, or no value attribute on the first tag, the identifier stays null, and any
        // later tags are ignored.
        if( vClusterTags.length > 0) 
        {
            mClusterID = vClusterTags[0].getString("value", null);
        }
    }
    public GetClusterIDCommandReply(ManageabilityCommandReply pReply)
        throws ManageabilityClientException
    {
        this(pReply.getSystemID(), pReply.getXML());
    }


    // accessor methods
    public String getClusterID()
    {
        return mClusterID;
    }


}
