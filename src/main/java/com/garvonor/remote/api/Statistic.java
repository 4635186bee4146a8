package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

/**
 * Class containing information pertaining to one statistic from a given subsystem.
 */

public class Statistic
{
    /** Variable to save the Statistic's ID.  */
    private String mID = null;
    /** Variable to save the Statistic's value.  */
    private String mValue = null;
    /** Variable to save the Statistic's unit.  */
    private String mUnit = null;

    /**
     * Constructor that takes an XmlTag as a parameter and sets the value of Statistic's instance variables
     * accordingly.
     *
     * @param pXmlTag
     *            server's reply contained in an XmlTag.
     * @throws ManageabilityClientException
     *             when the XmlTag is null or is neither a stat nor a statistic tag.
     */

    public Statistic(XmlTag pXmlTag) throws ManageabilityClientException
    {
        // Setting defaults ...
        mID = "<no id>";
        // Placeholders are set before parsing so missing attributes never leave null fields.
        mValue = "<no value>";
        mUnit = "<no unit>";

        if (pXmlTag != null)
        {
            String vTagName = pXmlTag.getName();
            // Tag names are compared without regard to case; stat tags carry id, value and unit.
            if (vTagName.equalsIgnoreCase("stat"))
            {
                // Get the properties from the tag ...
                mID = pXmlTag.getString("id", "<no id>");
                mValue = pXmlTag.getString("value", "<no value>");
                mUnit = pXmlTag.getString("unit", "<no unit>");
            }
            else if (vTagName.equalsIgnoreCase("statistic"))
            {
                // Get the properties from the tag ...
                mID = pXmlTag.getString("name", "<no id>");
                // mValue will be assigned by object that knows about its value.
                mUnit = pXmlTag.getString("unit", "<no unit>");
            }
            else // we did not find either type of tag as expected
            {
                // A null tag and a tag of any other kind are both rejected with the same message.
                throw new ManageabilityClientException("Could not find stat tag in XML");
            }
        }
        else
        {
            throw new ManageabilityClientException("Could not find stat tag in XML");
        }
    }

    /**
     * Returns the Statistic's ID.
     *
     * @return ID attribute.
     */

    public String getID()
    {
        return mID;
    }

    /**
     * Returns the Statistic's value.
     *
     * @return Value attribute.
     */

    public String getValue()
    {
        return mValue;
    }

    /**
     * Sets the Statistic's value.
     *
     * @param pValue String new value to be set.
     */

    public void setValue(String pValue)
    {
        // Accepts null, which getValue then returns; AddStatistic leaves a null value out of its XML.
        mValue = pValue;
    }

    /**
     * Returns the unit attribute for the Statistic.
     *
     * @return Unit attribute.
     */

    public String getUnit()
    {
        return mUnit;
    }

    /**
     * Return a simple name for the Statistic by dropping everything up to the last dot of the ID.
     *
     * @return String that is the ID minus its leading dotted prefix.
     *
     */

    public String getName()
    {
        // For example, an ID of a.b.c gives c, and an ID ending in a dot gives an empty string.
        int vIndex = mID.lastIndexOf('.');
        if (vIndex >= 0)
        {
            return mID.substring(vIndex + 1);
        }
        else
        {
            return mID;
        }
    }
}
