/*
 * Turns the feature tags of a list reply into FeatureInformation objects stored in sorted order
 * and read back by index.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.Set;
import java.util.TreeSet;

public class GetFeaturesCommandReply
    extends ListManageabilityCommandReply
{
    // private members
    private Object[] mFeatureInformationArray = null;


    // constructors
    public GetFeaturesCommandReply(String pSystemID, String pXML)
        throws ManageabilityClientException
    {
        super(pSystemID, pXML, "feature");

        // get the tree set and store values in class
        XmlTag[] vFeatureTags = getParamList();
        // The TreeSet orders the features by their natural ordering and drops any that compare
        // equal, so the count can be lower than the number of tags.
        Set vFeatureSet = new TreeSet();
        for (int i=0; i<vFeatureTags.length; i++)
        {
            vFeatureSet.add(new FeatureInformation(vFeatureTags[i]));
        }
        mFeatureInformationArray = vFeatureSet.toArray();
    }
    public GetFeaturesCommandReply(ManageabilityCommandReply pReply)
        throws ManageabilityClientException
    {
        this(pReply.getSystemID(), pReply.getXML());
    }


    // accessor mehtods
    public int getNumberOfFeatures()
    {
        return mFeatureInformationArray.length;
    }
    public FeatureInformation getFeatureInformation(int index)
        throws ArrayIndexOutOfBoundsException
    {
        // An index outside 0 to getNumberOfFeatures()-1 throws ArrayIndexOutOfBoundsException.
        return (FeatureInformation)mFeatureInformationArray[index];
    }
}
