/*
 * Collects node tags into ExternalIPInformation objects held in sorted order, readable by index or
 * by system identifier.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.TreeSet;

public class GetExternalIPCommandReply extends ListManageabilityCommandReply
{

  // private members
  private Object[] mExternalIPInformationArray = null;

  // constructors
  public GetExternalIPCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
  {
    super(pSystemID, pXML, "node");
    TreeSet vIPSet = new TreeSet();
    XmlTag[] vNodeTags = getParamList();

    for (int i = 0; i < vNodeTags.length; i++)
    {
      // The TreeSet sorts the entries and drops any that compare equal to one already added.
      vIPSet.add(new ExternalIPInformation(vNodeTags[i]));
    }

    mExternalIPInformationArray = vIPSet.toArray();
  }

  public GetExternalIPCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
  {
    this(pReply.getSystemID(), pReply.getXML());
  }


  // accessor mehtods
  public int getNumberOfNodes()
  {
    return mExternalIPInformationArray.length;
  }

  public ExternalIPInformation getExternalIPInformation(int index) throws ArrayIndexOutOfBoundsException
  {
     // An index outside 0 to getNumberOfNodes()-1 throws ArrayIndexOutOfBoundsException.
     return (ExternalIPInformation)mExternalIPInformationArray[index];
  }

  public ExternalIPInformation getExternalIPInformation(String pSystemID) throws ArrayIndexOutOfBoundsException
  {
    // A null identifier returns null at once, without scanning.
    if (pSystemID == null)
    {
      return null;
    }

    for (int i=0; i< mExternalIPInformationArray.length; i++)
    {
      ExternalIPInformation vEIP = (ExternalIPInformation)mExternalIPInformationArray[i];
      // The first entry whose system identifier matches ignoring case is returned, and null is
      // returned if none matches.
      if (vEIP.getSystemID().equalsIgnoreCase(pSystemID))
      {
        return vEIP;
      }
    }

    return null;
  }  
}
