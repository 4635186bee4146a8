package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;

/**
 * One protection scheme as a "protection" tag gives it: its name, the data and storage sizes
 * of its fragments (datasize, storagesize), the smallest file size it is written for
 * (minfilesize), the size from which it is transformed (transformsize) and the scheme used
 * when it cannot be applied (fallback).
 */
public class ProtectionInformation implements Comparable
{
    private String mProtectionName = null;
    private int mDataSize = -1;
    private int mStorageSize = -1;
    private int mMinFileSize = -1;
    private int mTransformSize = -1;
    private String mFallback = null;

    /**
     * Missing attributes do not fail: the sizes become -1, and the name and fallback become
     * placeholder strings. An XmlException from reading the tag is rethrown as a
     * ManageabilityClientException.
     */
    public ProtectionInformation(XmlTag pXmlTag) throws ManageabilityClientException
    {
        try
        {
            mProtectionName = pXmlTag.getString("name", "<no name>");
            mDataSize = pXmlTag.getInt("datasize", -1);
            mStorageSize = pXmlTag.getInt("storagesize", -1);
            mMinFileSize = pXmlTag.getInt("minfilesize", -1);
            mTransformSize = pXmlTag.getInt("transformsize", -1);
            mFallback = pXmlTag.getString("fallback", "<no fallback>");
        }
        catch (XmlException e)
        {
            throw new ManageabilityClientException(e, "Bad protection tag");
        }
    }

    public String getProtectionName()
    {
        return mProtectionName;
    }

    public int getDataSize()
    {
        return mDataSize;
    }

    public int getStorageSize()
    {
        return mStorageSize;
    }

    public int getMinFileSize()
    {
        return mMinFileSize;
    }

    public int getTransformSize()
    {
        return mTransformSize;
    }

    public String getFallback()
    {
        return mFallback;
    }

    /**
     * Schemes are ordered by name.
     */
    public int compareTo(Object pOther)
    {
        // The name order is case-sensitive. Schemes read without a name all sort together under
        // the placeholder "<no name>".
        return mProtectionName.compareTo(((ProtectionInformation) pOther).mProtectionName);
    }
}
