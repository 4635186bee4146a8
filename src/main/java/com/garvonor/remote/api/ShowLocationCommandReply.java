package com.garvonor.remote.api;

import com.emc.centera.security.crypt.Base64;
import com.emc.centera.xml.XmlTag;

import java.util.Vector;

/**
 * Class representing the response to a Show Location command.
 */

public class ShowLocationCommandReply extends XMLManageabilityCommandReply
{
    private String mMD5 = null;
    private Vector mLocationInformationVector = null;
    private Vector mBlobLocationsInformationVector = null;
    private String mExecutionLog = null;

    /**
     * Constructor that takes a system ID and an XML reply from the server.
     * @param pSystemID The system ID.
     * @param pXML The XML reply from a server.
     * @throws ManageabilityClientException When the &lt;poolnode&gt; tag can't be found.
     */
    public ShowLocationCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
    {
        super(pSystemID,pXML);
        // Create the vectors that we will return
        mLocationInformationVector = new Vector();
        mBlobLocationsInformationVector = new Vector();
        // Attempt to find the logging results first
        String vLog = findNamedValue("parameter", "log", "value", null);
        if (vLog != null)
        {
            // We have a log .. decode it
            mExecutionLog = new String(Base64.decode(vLog));
        }
        // Now, we can get to the poolnode tag
        XmlTag vPoolnodeTag = getPoolNodeTag();
        // A reply without a poolnode tag is rejected; one with a poolnode but no clip or blob
        // leaves md5 null and both lists empty.
        if (vPoolnodeTag != null)
        {
            // the child of poolnode is either a clip or a blob tag
            for (XmlTag vChildTag = vPoolnodeTag.getChild(); vChildTag != null; vChildTag = vChildTag.getSibling())
            {
                // See if we have a clip
                String vChildTagName = vChildTag.getName();
                if (vChildTagName.equalsIgnoreCase("clip"))
                {
                    // We have a clip, pick out the md5
                    mMD5 = vChildTag.getString("md5", "<no md5>");
                    // Now, we will drill down for location tags
                    for (XmlTag vClipChildTag = vChildTag.getChild(); vClipChildTag != null; vClipChildTag = vClipChildTag.getSibling())
                    {
                        String vClipChildTagName = vClipChildTag.getName();
                        // Locations are only collected directly under a clip; a blob directly
                        // under poolnode adds no locations.
                        if (vClipChildTagName.equalsIgnoreCase("location"))
                        {
                            // Create a location information
                            LocationInformation vLocationInformation = new LocationInformation(vClipChildTag);
                            // Add this to the vector
                            mLocationInformationVector.add(vLocationInformation);
                        }
                        else if (vClipChildTagName.equalsIgnoreCase("blob"))
                        {
                            // We have a blob under a clip. Create the blobinfo out of this
                            BlobLocationsInformation vBlobLocationsInformation = new BlobLocationsInformation(vClipChildTag);
                            // Add this to the vector
                            mBlobLocationsInformationVector.add(vBlobLocationsInformation);
                        }
                    }
                }
                else if (vChildTagName.equalsIgnoreCase("blob"))
                {
                    // We have a blob. Get the md5 from this tag
                    mMD5 = vChildTag.getString("md5", "<no md5>");
                    // Create a BlobInformation
                    BlobLocationsInformation vBlobLocationsInformation = new BlobLocationsInformation(vChildTag);
                    // Add this to the vector
                    mBlobLocationsInformationVector.add(vBlobLocationsInformation);
                }
            }
        }
        else
        {
            throw new ManageabilityClientException("Incorrect tags in reply to show location command");
        }
    }

    /**
     * Copy constructor.
     * @param pReply Any instance of a class extending ManageabilityCommandReply that contains information
     * obtained from the server.
     * @throws ManageabilityClientException when the two parameter constructor throws an exception.
     */
    public ShowLocationCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
    {
        // Reparses the XML of the given reply.
        this(pReply.getSystemID(), pReply.getXML());
    }

    /**
     * Returns the MD5 string.
     *
     * @return MD5 string identifying the bits.
     */
    public String getMD5()
    {
        return mMD5;
    }

    /**
     * Returns the execution log.
     *
     * @return The decoded execution log. This can be null.
     */
    public String getExecutionLog()
    {
        return mExecutionLog;
    }

    /**
     * Returns the number of locations.
     *
     * @return Number of locations storing the data.
     */
    public int getNumberOfLocations()
    {
        return mLocationInformationVector.size();
    }

    /**
     * Returns a location.
     *
     * @param index
     *            Index of the location.
     * @return LocationInformation object.
     */
    public LocationInformation getLocationInformation(int index) throws ArrayIndexOutOfBoundsException
    {
        // Vector.get throws ArrayIndexOutOfBoundsException for an out-of-range index.
        return (LocationInformation) mLocationInformationVector.get(index);
    }

    /**
     * Returns the number of blobs.
     * @return Number of blobs.
     */
    public int getNumberOfBlobs()
    {
        return mBlobLocationsInformationVector.size();
    }

    /**
     * Returns BlobInformation.
     *
     * @param index
     *            Index of the blob.
     * @return A BlobInformation object.
     */
    public BlobLocationsInformation getBlobLocationsInformation(int index) throws ArrayIndexOutOfBoundsException
    {
        // Vector.get throws ArrayIndexOutOfBoundsException for an out-of-range index.
        return (BlobLocationsInformation) mBlobLocationsInformationVector.get(index);
    }
}
