package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.Vector;

/**
 * Class containing the response to a ShowComponentConfig command.
 */

public class ShowComponentConfigCommandReply extends XMLManageabilityCommandReply
{
    private Vector mConfigurationTags = null;

    /**
     * Constructor that takes a SystemID and XML reply from the server as a parameter and then sets its
     * instance variables to the the appropriate values.
     * @param pSystemID
     *            System name such as &lt;hostname or IP address&gt;:&lt;port&gt;.
     * @param pXML
     *            XML reply from a server.
     * @throws ManageabilityClientException
     *             When XmlException is passed on.
     */
    public ShowComponentConfigCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
    {
        super(pSystemID, pXML);
        // Empty when the poolnode tag is missing, since the loop then never runs.
        mConfigurationTags = new Vector();
        // First get the start of the list of components
        for (XmlTag vTag = getPoolNodeTag(); vTag != null; vTag = getNextTag(vTag))
        {
            // Skip the poolnode tag itself and the command tag within it; every other tag is configuration.
            String vTagName = vTag.getName();
            // Tag names are compared without regard to case; every other tag reached by getNextTag
            // is kept in document order.
            if (!vTagName.equalsIgnoreCase("poolnode") && !vTagName.equalsIgnoreCase("command"))
            {
                mConfigurationTags.add(vTag);
            }
        }
    }

    /**
     * Copy constructor that takes an already-created instance of ShowComponentConfigCommandReply as a
     * parameter and initializes a new instance from it.
     * @param pReply
     *            A ShowComponentConfigCommandReply containing reply from a server.
     * @throws ManageabilityClientException
     *             When the two parameter constructor throws one.
     */
    public ShowComponentConfigCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
    {
        // Reparses the XML of the given reply rather than copying its tag list.
        this(pReply.getSystemID(), pReply.getXML());
    }

    /**
     * Returns the number of configuration tags of the component.
     *
     * @return Number of configuration tags of the component.
     */
    public int getNumberOfTags()
    {
        return mConfigurationTags.size();
    }

    /**
     * Returns a configuration tag.
     *
     * @param index
     *            Index of the configuration tag.
     * @return Returns XmlTag containing configuration.
     * @throws ArrayIndexOutOfBoundsException
     *             when index is negative or greater than the number of configuration tags of the component.
     */
    public XmlTag getConfigurationTag(int index) throws ArrayIndexOutOfBoundsException
    {
        return (XmlTag) mConfigurationTags.get(index);
    }
}
