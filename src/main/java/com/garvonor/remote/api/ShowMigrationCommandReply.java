package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;

/**
 * Class representing the response to a Show Migration command.
 */

public class ShowMigrationCommandReply extends ListManageabilityCommandReply
{
    /**
     * Stays null when the reply has no migration tag.
     */
    private String status = null;
    private boolean initialized = false;
    /**
     * Stays 0.0 with no migration tag but is -1.0 when the tag lacks the attribute.
     */
    private double progress = 0.0;
    private double eta = 0.0;

    /**
     * Constructor that takes a system ID and an XML reply from the server and sets its instance
     * variables to the the appropriate values.
     * @param pSystemID
     *            System name such as &lt;hostname or IP address&gt;:&lt;port&gt;.
     * @param pXML
     *            Reply from a server.
     * @throws ManageabilityClientException When XmlException is passed on.
     */
    public ShowMigrationCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
    {
        super(pSystemID, pXML, "migration");
        XmlTag[] vMigrationTags = getParamList();

        // Only the first migration tag is read; any further ones are ignored.
        if (vMigrationTags.length > 0)
        {
            try
            {
                // get the status directly from XML
                status = vMigrationTags[0].getString("status", "???").toLowerCase();

                // the "dbinit" status is reported as running
                if (status.equalsIgnoreCase("dbinit"))
                {
                    // The status is lowercased first, so the values returned are always lowercase,
                    // for example Running becomes running.
                    status = "running";
                }

                // get the migration indicator for this node
                initialized = vMigrationTags[0].getBoolean("initialized", false);
                // get the numeric progress of the current operation
                progress = vMigrationTags[0].getDouble("progress", -1.0);
                // provide an estimate of how long the operation will take.
                eta = vMigrationTags[0].getDouble("eta", -1.0);
            }
            catch (XmlException e)
            {
                // Any attribute that cannot be converted fails the whole reply.
                throw new ManageabilityClientException(e, "Could not parse XML in reply to showmappings command");
            }
        }
    }

    /**
     * Copy constructor that initializes its instance variables from a reply given as a parameter.
     * @param pReply Already created ShowMigrationCommandReply.
     * @throws ManageabilityClientException When the two parameter constructor cannot be called successfully.
     */
    public ShowMigrationCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
    {
        // Reparses the XML of the given reply.
        this(pReply.getSystemID(), pReply.getXML());
    }

    /**
     * Returns a string indicating the migration status.
     *
     * @return Migration status
     */
    public String getStatus()
    {
        return status;
    }

    /**
     * Returns true if this node has been initialized and false otherwise.
     *
     * @return True if this node has been initialized and false otherwise.
     */
    public boolean isInitialized()
    {
        return initialized;
    }

    /**
     * Returns the numeric progress of the current operation.
     *
     * @return Progress of the current operation.
     */
    public double getProgress()
    {
        return progress;
    }

    /**
     * Returns the estimate of how long the current operiation will take.
     *
     * @return Estimated time of the current operation.
     */
    public double getEta()
    {
        return eta;
    }
}
