/*
 * Builds one BlobInformation for each "entry" tag in a list reply, in tag order. Each one reads
 * its extended blob ID, system ID and partition ID from the tag's attributes. The array is filled
 * in the constructor, and the getter returns that same array.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;

/**
 * XMLManageabilityCommandReply class responsible for converting BlobLocationEntries information into
 * a class format.
 */
public class BlobLocationEntryCommandReply extends ListManageabilityCommandReply
{
    BlobInformation[] mBlobEntryArray = null;
    
    public BlobLocationEntryCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
    {
        this(pReply.getSystemID(), pReply.getXML());
    }


    public BlobLocationEntryCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
    {
        // XML tag for each blob location entry
        super(pSystemID, pXML, "entry");

        XmlTag[] vNodeTags = getParamList();

        mBlobEntryArray = new BlobInformation[vNodeTags.length];
        for(int i = 0; i < vNodeTags.length; i++)
        {
            mBlobEntryArray[i] = new BlobInformation(vNodeTags[i]);
        }
    }
   
    public BlobInformation[] getBlobInformation()
    {
        return mBlobEntryArray;
    }


    public int getBlobInformationCount()
    {
        // The constructor always assigns the array, and a reply with no entry tags gives a
        // zero-length array, so the count is then 0.
        if (mBlobEntryArray == null)
        {
            return 0;
        }
        return mBlobEntryArray.length;
    }

    /**
     * Internal class for holding blob location information
     */
    public static class BlobInformation
    {
        private String mExtendedBlobID; 
        private String mSystemID;
        private int mPartID;
        
        

        public BlobInformation(XmlTag pTag)
        {
        	mExtendedBlobID = pTag.getString("extendedblobid", null);
            mSystemID = pTag.getString("systemid", null);
            // A missing partid attribute gives -1. If getInt throws XmlException, the exception is
            // dropped and mPartID keeps Java's default of 0, so callers may see 0 rather than -1.
            try
            {
                mPartID = pTag.getInt("partid", -1);
            }
            catch(XmlException xmle)
            {
            }
        }

        public String getExtendedBlobID()
        {
            return mExtendedBlobID;
        }

        public String getSystemID()
        {
        	return mSystemID;
        }
        
        public int getPartitionID()
        {
            return mPartID;
        }

    }
}
