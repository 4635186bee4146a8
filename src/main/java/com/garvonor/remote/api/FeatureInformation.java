package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

/**
 * Class used to hold information about a feature. <p>Some of the fields might
 * not contain the exact information that the names suggest. You should read
 * the literals for any missing fields to find out how to interpret these
 * fields. You should always call the corresponding <code>get</code> methods
 * instead of the actual fields.
 * 
 */
public class FeatureInformation
    implements Comparable
{

    /**
     * Constructor for the <code>FeatureInformation</code> class.
     * 
     * @param pXmlTag
     *            The XmlTag object that should be used.
     */
    public FeatureInformation(XmlTag pXmlTag)
        throws ManageabilityClientException
    {
        super();
        mFeatureName = "<no name>";
        mFeatureValue = "<no value>";
        mLicensed = false;

        // Null input and a tag named other than "feature" both throw the same exception.
        if (pXmlTag != null) {
            String vTagName = pXmlTag.getName();

            if (vTagName.equalsIgnoreCase("feature")) {
                // Missing attributes fall back to "<no name>", "<no value>" and false.
                mFeatureName = pXmlTag.getString("name", "<no name>");

                mFeatureValue = pXmlTag.getString("value", "<no value>");

                mLicensed = pXmlTag.getBoolean("licensed", false);
            }
            else {
                throw new ManageabilityClientException(
                    "Could not find feature tag in XML");
            }
        }
        else {
            throw new ManageabilityClientException(
                "Could not find feature tag in XML");
        }
    }


    /**
     * Get the feature name.
     * 
     * @return The feature name.
     */
    public String getFeatureName()
    {
        return mFeatureName;
    }


    /**
     * Get the feature value.
     * 
     * @return The feature value.
     */
    public String getFeatureValue()
    {
        return mFeatureValue;
    }


    /**
     * Get the licensed boolean.
     * 
     * @return the licensed boolean.
     */
    public boolean getLicensed()
    {
        return mLicensed;
    }


    /**
     * Equality test for the <code>FeatureInformation</code> class.
     * 
     * @param pOther
     *            The other <code>FeatureInformation</code> object.
     * @return <code>true</code> if the two objects are regarded to be equal,
     *         <code>false</code> otherwise.
     */
    public boolean equals(Object pOther)
    {
        boolean vResult = false;

        // Casts without an instanceof check, so a foreign type throws ClassCastException and null
        // throws NullPointerException.
        FeatureInformation vOtherFeature = (FeatureInformation) pOther;

        // Equality uses only the feature name, matching compareTo; value and licensed are ignored.
        // hashCode is not overridden here.
        if (mFeatureName.compareTo(vOtherFeature.mFeatureName) == 0) {
            vResult = true;
        }

        return vResult;
    }


    /**
     * Do a comparison of two FeatureInformation objects.
     * 
     * @param pOther
     *            The object to compare with
     * @return Returns 0 when the two objects are regarded to be equal, &lt;0
     *         when this object is smaller or &gt;0 when this object is larger
     *         than the other object.
     */
    public int compareTo(Object pOther)
    {
        FeatureInformation vOtherfeatureInformation =
            (FeatureInformation) pOther;

        // Ordering is by exact, case-sensitive name.
        return mFeatureName.compareTo(vOtherfeatureInformation.mFeatureName);
    }


    /** The name of the feature. */
    private String mFeatureName = null;

    /** The value of the feature. */
    private String mFeatureValue = null;

    /** Whether the feature is licensed. */
    private boolean mLicensed = false;
}
