package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

/**
 * This class describes the location information of a clip
 */
public class LocationInformation
{
  private String mNodeName;
  private String mSystemId;
  private String mFragmentBlobAddress;
  private String mPartitionID;

  /**
   * Create a LocationInformation object from a <code>XmlTag</code> object
   *
   * @param pXmlTag a tag pointing to a <code>location</code> element
   * @exception ManageabilityClientException if illegal argument passed in or element is
   *            not a <code>location</code> element
   */
  public LocationInformation(XmlTag pXmlTag) throws ManageabilityClientException
  {
    if (pXmlTag != null)
    {
       String vTagName = pXmlTag.getName();
       if (vTagName.equalsIgnoreCase("location"))
       {
           // Older replies use "systemname" and "systemid" instead of "name" and "id"; the newer
           // attribute wins when both exist.
           mNodeName = pXmlTag.getString("name", null);
           if (mNodeName == null)
           {
               mNodeName = pXmlTag.getString("systemname", "<no name>");
           }
           mSystemId = pXmlTag.getString("id", null);
           if (mSystemId == null)
           {
               mSystemId = pXmlTag.getString("systemid", "<no id>");
           }
           // A missing fragment address or partition is reported as "<no id>", not null.
           mFragmentBlobAddress = pXmlTag.getString("fragmentBlobAddress", "<no id>");
           mPartitionID = pXmlTag.getString("partitionId", "<no id>");
       }
       else
       {
          throw new ManageabilityClientException("Could not find location tag in XML");
       }
    }
    else
    {
       throw new ManageabilityClientException("Could not find location tag in XML");
    }
  }

  /**
   * Access the node name of the clip location
   *
   * @return the name of the node
   */
  public String getNodeName()
  {
    return mNodeName;
  }

  /**
   * Access the fragment blob address of the clip location
   *
   * @return the fragment blob address
   */
  public String getFragmentBlobAddress()
  {
    return mFragmentBlobAddress;
  }

  /**
   * Access the partitionID
   *
   * @return the partitionID of the node
   */
  public String getPartitionID()
  {
    return mPartitionID;
  }

  /**
   * Access the systemId of the clip location
   *
   * @return the systemId of the node
   */
  public String getSystemID()
  {
    return mSystemId;
  }

} // end of LocationInformation
