package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.Arrays;
import java.util.Collection;
import java.util.TreeSet;

/**
 * Captures the reply when the profiles of the system are to be determined
 */
public class ListProfilesCommandReply extends XMLManageabilityCommandReply
{
    /**
     * Enumeration of application profiles, sorted by profile name
     */
    private ProfileInformation[] mApplicationProfileArray = null;

    /**
     * Default constructor
     *
     * @param pSystemID the system which produced the reply
     * @param pXML the actual reply
     * @exception ManageabilityClientException the XML was found to be
     *            corrupt
     */
    public ListProfilesCommandReply(String pSystemID, String pXML) throws
        ManageabilityClientException
    {
        super(pSystemID, pXML);

        // Profiles judged equal by ProfileInformation's ordering are stored once.
        TreeSet vProfileInformationTreeSet = new TreeSet();
        mApplicationProfileArray = null;

        // start at the pool node tag and walk through the following tags
        XmlTag vTag = getPoolNodeTag();
        while(vTag != null)
        {
            // getName returns the name with the prefix
            String vTagName = vTag.getName();
            if(vTagName.equalsIgnoreCase("profile"))
            {
                // found a profile
                ProfileInformation vProfileInformation = new
                    ProfileInformation(vTag);
                vProfileInformationTreeSet.add(vProfileInformation);
            }

            vTag = getNextTag(vTag);
        }

        mApplicationProfileArray = (ProfileInformation[])
                                    vProfileInformationTreeSet.toArray(new
            ProfileInformation[0]);
        // Re-sorted by name, so index order does not depend on the TreeSet ordering.
        Arrays.sort(mApplicationProfileArray, new ProfileNameComparator()); // sort the profiles by their profile name
    }

    /**
     * Constructor interpreting an existing reply
     *
     * @param pReply a pure reply to interpret locally
     * @exception ManageabilityClientException the XML was found to be
     *            corrupt
     */
    public ListProfilesCommandReply(ManageabilityCommandReply pReply) throws
        ManageabilityClientException
    {
        this(pReply.getSystemID(), pReply.getXML());
    }

    /**
     * Returns the number of application profiles contained in this reply
     *
     * @return the number of application profiles in the reply
     */
    public int getNumberOfProfiles()
    {
        return mApplicationProfileArray.length;
    }

    /**
     * Returns the i'th application profile information in the reply.
     * Profiles are sorted based on their name
     *
     * @param i the index of the requested profile
     * @return the i'th application profile information bean
     * @exception ArrayIndexOutOfBoundsException is thrown when i is not within the range [0, getNumberOfProfiles() - 1]
     */
    public ProfileInformation getProfileInformation(int i) throws
        ArrayIndexOutOfBoundsException
    {
        return mApplicationProfileArray[i];
    }

    /**
     * Returns the profile definition for the specified profile, if the profile
     * information exists in the result. Null is returned if the profile name is not
     * found.
     *
     * @param name The name of the profile
     */
    public ProfileInformation getProfile(String name)
    {
        ProfileInformation vProfile = null;
        // Linear search returning the first match in name order; a null name throws if any profile
        // exists.
        for(int i=0; i<mApplicationProfileArray.length; ++i)
        {
            vProfile = mApplicationProfileArray[i];
            if(vProfile.getName().equals(name))
            {
                return vProfile;
            }
        }
        return null;
    }

    /**
     * Returns the root profile definition, if the root profile information exists in the result.
     * Null is returned if no root profile is found.
     */
    public ProfileInformation getRootProfile()
    {
        ProfileInformation vProfile = null;
        for(int i=0; i<mApplicationProfileArray.length; ++i)
        {
            vProfile = mApplicationProfileArray[i];
            // If several profiles are flagged root, the first in name order is returned.
            if(vProfile.isRoot())
            {
                return vProfile;
            }
        }
        return null;
    }

    /**
     * Returns the anonymous profile definition, if the anonymous information exists in the result.
     * Null is returned if no anonymous profile is found.
     */
    public ProfileInformation getAnonymousProfile()
    {
        ProfileInformation vProfile = null;
        for(int i=0; i<mApplicationProfileArray.length; ++i)
        {
            vProfile = mApplicationProfileArray[i];
            if(vProfile.isAnonymous())
            {
                return vProfile;
            }
        }
        return null;
    }

    /**
     * Returns a fixed-size <code>Collection</code> view of the
     * <code>ProfileInformation</code> objects in this reply
     *
     * @return a fixed-size <code>Collection</code> of <code>ProfileInformation</code> objects
     */
    public Collection getProfiles()
    {
        // Backed by the internal array: set() on the list changes this reply, while add and remove
        // throw.
        return Arrays.asList(this.mApplicationProfileArray);
    }
}
