package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

/**
 * Class responsible for converting capability XML into a CapabilityInformation
 */
public class CapabilityInformation implements Comparable
{
    private String mName = null;   // Name of capability
    private String mValue = null;  // Value of capability
    private String mType = null;   // Type of capability
    private String mMode = null;  // Mode of capability

    /**
     * Constructor given an xml capability tag
     * @param pXmlTag capability tag
     * @throws ManageabilityClientException on parsing error
     */
    public CapabilityInformation(XmlTag pXmlTag) throws ManageabilityClientException
    {
        // Placeholder values are set first, but every failure path throws, so they never reach a
        // caller.
        mName = "<no name>";
        mValue = "<no value>";
        mMode = "<no mode>";
        mType = "<no type>";
        if (pXmlTag != null)
        {
            String vTagName = pXmlTag.getName();
            if (vTagName.equalsIgnoreCase("capability"))
            {
                // Missing attributes become "<no information>", so the getters never return null.
                mName = pXmlTag.getString("name", "<no information>");
                mValue = pXmlTag.getString("value", "<no information>");
                mType = pXmlTag.getString("type", "<no information>");
                mMode = pXmlTag.getString("mode", "<no information>");
            }
            else
            {
                throw new ManageabilityClientException("Could not find node tag in XML");
            }
        }
        else
        {
            throw new ManageabilityClientException("Could not find node tag in XML");
        }
    }

    /**
     * Get name of capability
     * @return name of capability
     */
    public String getName()
    {
        return mName;
    }

    /**
     * Get value of capability
     * @return value of capability
     */
    public String getValue()
    {
        return mValue;
    }

    /**
     * Get type of capability
     * @return type of capability
     */
    public String getType()
    {
        return mType;
    }

    /**
     * Get mode of capability
     * @return mode of capability
     */
    public String getMode()
    {
        return mMode;
    }

    /**
     * String form of the capability
     */
    public String toString()
    {
        return "Name: " + mName + " Value : " + mValue + " Type : " + mType + " Mode : " + mMode;
    }

    /**
     * Name comparison method
     * @param pOther CapabilityInformation to compare against
     * @return int see Comparable
     */
    public int compareTo(Object pOther)
    {
        // Orders by name only and throws ClassCastException if the object is not a
        // CapabilityInformation.
        return mName.compareTo(((CapabilityInformation)pOther).getName());
    }
}
