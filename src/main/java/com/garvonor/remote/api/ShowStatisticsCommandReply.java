package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlUtils;

import java.util.Vector;

/**
 * Class representing the information returned from a Show Statistics command.
 */

public class ShowStatisticsCommandReply extends ListManageabilityCommandReply
{
    /** A vector of statistics retrieved from a server. */
    private Vector mStatisticVector = null;

    /**
     * Constructor without system ID and XML.
     * @throws ManageabilityClientException if the base class constructor fails.
     */
    public ShowStatisticsCommandReply() throws ManageabilityClientException
    {
        // Builds an empty reply that statistics can later be added to through AddStatistic.
        this (null, null);
    }

    /**
     * Constructor that takes system ID as a parameter.
     *
     * @param pSystemID
     *            System name such as &lt;hostname or IP address&gt;:&lt;port&gt;.
     * @throws ManageabilityClientException
     *             if the base class constructor fails.
     */

    public ShowStatisticsCommandReply(String pSystemID) throws ManageabilityClientException
    {
       this (pSystemID, null);
    }

    /**
     * Constructor that takes a ManageabilityCommandReply as a parameter and invokes the two
     * parameter constructor to set its instance variables to appropriate values.
     *
     * @param pReply
     *            An already created reply.
     * @throws ManageabilityClientException
     *             When the two parm constructor throws an exception.
     */

    public ShowStatisticsCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
    {
        // Reparses the XML of the given reply.
        this(pReply.getSystemID(), pReply.getXML());
    }

    /**
     * Constructor that takes a system ID and an XML reply from the server as a parameters and sets its instance
     * variables to the the appropriate values by calling a (System ID and XML text) constructor
     * of the base class and filling in a vector of Statistics objects.
     *
     * @param pSystemID
     *            System name such as &lt;hostname or IP address&gt;:&lt;port&gt;.
     * @param pXML
     *            reply from a server.
     * @throws ManageabilityClientException
     *             if the base class constructor fails or a stat tag cannot be read.
     */

    public ShowStatisticsCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
    {
        // The base class collects the stat tags that getParamList returns.
        super(pSystemID, pXML, "stat");
        // just get the list of parameter tags
        XmlTag[] vStatTags = getParamList();
        // Populating the statistic vector.
        mStatisticVector = new Vector(vStatTags.length);
        for (int i = 0; i < vStatTags.length; ++i)
        {
            // A stat tag of the wrong kind makes the Statistic constructor throw, which aborts the
            // whole reply.
            mStatisticVector.add(new Statistic(vStatTags[i]));
        }
    }

    /**
     * Returns a number of Statistics.
     *
     * @return The number of Statistics.
     */

    public int getNumberOfStatistics()
    {
        return mStatisticVector.size();
    }

    /**
     * Returns a Statistic object.
     *
     * @param index
     *            Index of the Statistic object.
     * @return Statistic object.
     * @throws ArrayIndexOutOfBoundsException
     *             when index is negative or greater than number of Statistics.
     */

    public Statistic getStatistic(int index) throws ArrayIndexOutOfBoundsException
    {
        // Vector.get throws ArrayIndexOutOfBoundsException for an out-of-range index.
        return (Statistic) mStatisticVector.get(index);
    }

    /** 
     * Adds a new statistic to the current array of 
     * statistics.
     * @param pStatistic the new statistic to be added.
     */
    public void AddStatistic(Statistic pStatistic)
    {
        // Null statistics are ignored, so neither the list nor the XML changes.
        if (pStatistic != null)
        {
            mStatisticVector.add(pStatistic);
            // Append onto the XML as well ....
            if (mXML == null)
            {
                // Starting from an empty string lets a reply built without XML accumulate stat
                // tags.
                mXML = "";
            }
            if (mXML != null)
            {
                // Values are escaped so the reply reparses to the same statistic; a null value
                // leaves the value attribute out, which reads back as no value.
                mXML = mXML + "<stat id=\"" + XmlUtils.encode(pStatistic.getID()) + "\""
                        + (pStatistic.getValue() == null ? "" : " value=\"" + XmlUtils.encode(pStatistic.getValue()) + "\"")
                        + " unit=\"" + XmlUtils.encode(pStatistic.getUnit()) + "\" />";
            }
        }
    }
}
