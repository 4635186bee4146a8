package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.TreeSet;

/**
 * Class containing the response to a Show Component command.
 */

public class ShowComponentsCommandReply extends XMLManageabilityCommandReply
{
    private String mNodeName = null;
    private Object[] mComponentInformation = null;

    /**
     * Constructor that takes a System ID and an XML reply from the server as a parameter and then sets its
     * instance variables to the the appropriate values.
     * @param pSystemID
     *            System name such as &lt;hostname or IP address&gt;:&lt;port&gt;.
     * @param pXML
     *            XML reply from a server.
     * @throws ManageabilityClientException
     *             when an error occurs while parsing the server's reply.
     */
    public ShowComponentsCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
    {
        super(pSystemID, pXML);
        // Find the node name from the XML result set. It is the name attribute of the
        // node tag.
        mNodeName = findTagAttribute("node", "name", "<no name>");
        // Set used temporarily to create the ordered array of components
        TreeSet vComponentList = new TreeSet();
        // Now, we will loop through the poolnode tag looking for component tags
        for (XmlTag vTag = getPoolNodeTag(); vTag != null; vTag = getNextTag(vTag))
        {
            // This should be a component tag
            String vTagName = vTag.getName();
            // Only component tags are collected; all other tags under poolnode are ignored.
            if (vTagName.equalsIgnoreCase("component"))
            {
                // Create a ComponentInformation
                ComponentInformation vComponentInformation = new ComponentInformation(vTag);
                // Add it to the treeset
                vComponentList.add(vComponentInformation);
            }
        }
        // Will now convert this to an Object array ..
        mComponentInformation = vComponentList.toArray();
    }

    /**
     * Copy constructor that takes an already-created instance of ComponentsCommandReply which contains
     * reply from a server as a parameter and uses it to create a new instance.
     * @param pReply
     *            Copied ComponentsCommandReply.
     * @throws ManageabilityClientException
     *             A two-parameter constructor exception is passed up the stack.
     */
    public ShowComponentsCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
    {
        // Reparses the XML of the given reply.
        this(pReply.getSystemID(), pReply.getXML());
    }

    /**
     * Returns the node name.
     *
     * @return name of a node such as &lt;node name&gt;.
     */
    public String getNodeName()
    {
        return mNodeName;
    }

    /**
     * Returns the number of components.
     *
     * @return Number of components.
     */
    public int getNumberOfComponents()
    {
        return mComponentInformation.length;
    }

    /**
     * Returns information about a component.
     *
     * @param index
     *            Index of the component.
     * @return ComponentInformation object.
     * @throws ArrayIndexOutOfBoundsException
     *             when index is negative or greater than the number of components.
     */
    public ComponentInformation getComponentInformation(int index) throws ArrayIndexOutOfBoundsException
    {
        // Casts the stored Object back; index 0 is the lowest component in sort order.
        return (ComponentInformation) mComponentInformation[index];
    }
}
