/*
 * Reads a blob's MD5 and its list of locations from one XML tag, which must be named "blob" in any
 * letter case. Each child tag named "location" becomes a LocationInformation, kept in document
 * order, and other children are skipped.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.Vector;

/**
 * Location information for a blob, read from a "blob" XML tag
 */
public class BlobLocationsInformation
{
    // md5 of blob we are getting information for
    private String mMD5 = null;

    // Location information for each possible location mirror
    private Vector mLocationInformationVector = null;

    public BlobLocationsInformation(XmlTag pXmlTag) throws ManageabilityClientException
    {
        mMD5 = null;
        mLocationInformationVector = new Vector();
        // A null tag or a tag with any other name throws ManageabilityClientException. The MD5
        // falls back to "<no md5>" when the attribute is missing.
        if (pXmlTag != null)
        {
            String vTagName = pXmlTag.getName();
            if (vTagName.equalsIgnoreCase("blob"))
            {
                mMD5 = pXmlTag.getString("md5", "<no md5>");
                // Should be one or more "location" tags as children
                XmlTag vChildTag = pXmlTag.getChild();
                // Walks the children as a linked chain through getChild and getSibling until it
                // reaches null.
                while (vChildTag != null)
                {
                    String vChildTagName = vChildTag.getName();
                    if (vChildTagName.equalsIgnoreCase("location"))
                    {
                        LocationInformation vLocationInformation = new LocationInformation(vChildTag);
                        mLocationInformationVector.add(vLocationInformation);
                    }
                    vChildTag = vChildTag.getSibling();
                }
            }
            else
            {
                throw new ManageabilityClientException("Could not find blob tag in XML");
            }
        }
        else
        {
            throw new ManageabilityClientException("Could not find blob tag in XML");
        }
    }

    public String getMD5()
    {
        return mMD5;
    }

    public int getNumberOfLocations()
    {
        return mLocationInformationVector.size();
    }

    /**
     * The index must run from 0 to getNumberOfLocations() minus one; otherwise Vector.get throws
     * ArrayIndexOutOfBoundsException.
     */
    public LocationInformation getLocationInformation(int index) throws ArrayIndexOutOfBoundsException
    {
        return (LocationInformation)mLocationInformationVector.get(index);
    }
}
