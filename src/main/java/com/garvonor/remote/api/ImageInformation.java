package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

/**
 * This class encapsulates information about an image stored
 * on a cube, like its image version and its activity state (active vs. passive)
 */
public class ImageInformation implements Comparable
{
    /**
     * The version string of the image
     */
    private String mVersion = null;

    /**
     * The activity state of the image
     */
    private boolean mActive = false;

    /**
     * Create a ImageInformation object from a <code>XmlTag</code> object
     *
     * @param pXmlTag a tag pointing to a <code>build</code> element of a <code>buildlist</code>
     * @exception ManageabilityClientException if illegal argument passed in or element is
     *            not a <code>build</code> element
     */
    public ImageInformation(XmlTag pXmlTag) throws ManageabilityClientException
    {
        // suppress warnings as much as possible
        mVersion = "<no version>";
        // Defaults are set before the checks so the fields hold known values even on the throwing
        // paths.
        mActive = false;

        if(pXmlTag != null)
        {
            String vTagName = pXmlTag.getName();
            if(vTagName.equalsIgnoreCase("build"))
            {
                mVersion = pXmlTag.getString("version", "<no version>");
                // A missing active attribute reads as passive.
                mActive = pXmlTag.getBoolean("active", false);
            }
            else
            {
                throw new ManageabilityClientException("Could not find build tag in XML");
            }
        }
        else
        {
            throw new ManageabilityClientException("Could not parse XML");
        }
    }

    /**
     * Access the image version information
     *
     * @return the image-version as a String
     */
    public String getVersion()
    {
        return mVersion;
    }

    /**
     * Access the image activity state
     *
     * @return the activity state of the image
     */
    public boolean getActive()
    {
        return mActive;
    }

    /**
     * Orders images by comparing version strings as plain text, so "10" sorts before "9"; it
     * throws ClassCastException for any other type.
     */
    public int compareTo(Object pOther)
    {
        ImageInformation vOtherImageInformation = (ImageInformation) pOther;
        return this.mVersion.compareTo(vOtherImageInformation.mVersion);
    }
}
