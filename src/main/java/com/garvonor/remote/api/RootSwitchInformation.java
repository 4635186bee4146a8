package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;

/**
 * Class used to return information about a node's root switch.
 */

public class RootSwitchInformation implements Comparable
{
    /**
     * Stays -1 when the side attribute is missing or unreadable, so -1 marks an unknown side.
     */
    private int mSwitchSide = -1;
    /**
     * Stays false unless a parameter child named reachable has the value Yes, compared without
     * regard to case.
     */
    private boolean mSwitchReachable = false;

    /**
     * Constructor that takes a portion of an XML reply from the server as a parameter and then sets its
     * instance variables to the the appropriate values.
     *
     * @param pXmlTag
     *            The XmlTag containing server's reply.
     * @throws ManageabilityClientException
     *             when an error occurs parsing the reply.
     */

    public RootSwitchInformation(XmlTag pXmlTag) throws ManageabilityClientException
    {
        if (pXmlTag != null)
        {
            // this is the root tag.
            String vTagName = pXmlTag.getName();
            if (vTagName.equalsIgnoreCase("rootswitch"))
            {
                try
                {
                    // A read failure on side is swallowed, so the constructor goes on to scan the
                    // children.
                    mSwitchSide = pXmlTag.getInt("side", -1);
                }
                catch (XmlException xe)
                // if the side attribute cannot be read, mSwitchSide keeps its initialized value
                {
                }
                // loop through the children
                for (XmlTag vChildTag = pXmlTag.getChild(); vChildTag != null; vChildTag = vChildTag
                        .getSibling())
                {
                    String vChildTagName = vChildTag.getName();
                    // We have to make sure that we have a reachable parameter
                    if (vChildTagName.equalsIgnoreCase("parameter")
                            && vChildTag.getString("name", "").equalsIgnoreCase("reachable"))
                    {
                        // Anything other than Yes, including a missing value, counts as
                        // unreachable; a later reachable parameter overrides an earlier one.
                        mSwitchReachable = vChildTag.getString("value", "No").equalsIgnoreCase("Yes");
                    }
                }
            }
            else
            {
                // Only a rootswitch root tag is accepted; any other root is rejected rather than
                // left at the defaults.
                throw new ManageabilityClientException("Could not find rootswitch tag in XML");
            }
        }
        else
        {
            throw new ManageabilityClientException("Could not find rootswitch tag in XML");
        }
    }

    /**
     * Returns if a root switch is reachable.
     * @return True, if the root switch is reachable; false, otherwise.
     */

    public boolean getReachable()
    {
        return mSwitchReachable;
    }

    /**
     * Returns the root switch's side.
     *
     * @return The root switch's side.
     */

    public int getSwitchSide()
    {
        return mSwitchSide;
    }

    /**
     * Orders by switch side, so an instance with side -1 sorts before any real side; throws
     * ClassCastException for other types.
     */
    public int compareTo(Object pOther)
    {
        RootSwitchInformation vOtherRootSwitchInformation = (RootSwitchInformation) pOther;
        // Plain subtraction is fine for small side values but can overflow for extremes such as
        // Integer.MIN_VALUE.
        return (mSwitchSide - vOtherRootSwitchInformation.mSwitchSide);
    }
}
