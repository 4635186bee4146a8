package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.HashMap;
import java.util.TreeSet;

/**
 * Captures the reply when the redundantpower attribute of one or all cubes
 * of the system is to be determined
 */
public class HasRedundantPowerSupplyReply extends XMLManageabilityCommandReply
{
    /**
     * Keys are cube ids as read from the "id" attribute, values the raw "value" strings of the
     * redundantpower parameter; a later parameter for the same cube replaces the earlier one.
     */
    private HashMap mPowerMap = null;
    /**
     * Sorted by ATSInformation's own ordering, so index i here need not follow the order cubes
     * appear in the XML.
     */
    private ATSInformation[] mPowerArray = null;

    /**
     * Default constructor
     *
     * @param pSystemID the system which produced the reply
     * @param pXML the actual reply
     * @exception ManageabilityClientException the XML was found to be
     *            corrupt
     */
    public HasRedundantPowerSupplyReply(String pSystemID, String pXML) throws
        ManageabilityClientException
    {
        super(pSystemID, pXML);


        TreeSet vPowerTreeSet = new TreeSet();
        mPowerMap = new HashMap();

        // Stays null until the first cube tag, so a parameter seen before any cube is stored under
        // a null cube id.
        String vCurrentCube = null;
        XmlTag vTag = getRootTag();
        while(vTag != null)
        {
            String vTagName = vTag.getName();
            if(vTagName.equalsIgnoreCase("cube"))
            {
                // remember the cube the following parameters belong to
                vCurrentCube = vTag.getString("id", null);
            }
            if(vTagName.equalsIgnoreCase("parameter"))
            {
                // found a parameter, handle it
                String vName = vTag.getString("name", null);
                if(vName != null && vName.equalsIgnoreCase("redundantpower"))
                {
                    // found a redundantpower parameter, create an ATSInformation element
                    String vDetected = vTag.getString("value", "false");
                    ATSInformation vATSInformation = new ATSInformation(
                        vCurrentCube, vDetected);
                    // The TreeSet drops entries its ordering judges equal, so the array can hold
                    // fewer entries than the map.
                    vPowerTreeSet.add(vATSInformation);
                    mPowerMap.put(vATSInformation.getCubeId(), vATSInformation.getATSDetected());
                }
            }

            vTag = getNextTag(vTag);
        }

        ATSInformation[] vRetArray = (ATSInformation[]) vPowerTreeSet.
                                     toArray(new ATSInformation[0]);
        mPowerArray = vRetArray;
    }

    /**
     * Constructor interpreting an existing reply
     *
     * @param pReply a pure reply to interpret locally
     * @exception ManageabilityClientException the XML was found to be
     *            corrupt
     */
    public HasRedundantPowerSupplyReply(ManageabilityCommandReply pReply) throws
        ManageabilityClientException
    {
        this(pReply.getSystemID(), pReply.getXML());
    }

    /**
     * Returns the redundantpower attribute of the specified cube
     *
     * @param pCubeID the id of the cube whose redundantpower attribute is requested
     * @return true if the cube can keep its services switched on after a power supply problem, false otherwise
     */
    public boolean hasRedundantSupply(int pCubeID)
    {
        // The lookup key is the decimal text of the id, so cube 3 only matches an id written
        // exactly as "3", not "03".
        Object vVal = mPowerMap.get(String.valueOf(pCubeID));
        // Anything other than a case-insensitive "true", including a missing cube, yields false.
        return (vVal != null && ((String) vVal).equalsIgnoreCase("true"));
    }

    /**
     * Returns the number of cubes which returned redundantpower information
     *
     * @return the number of cubes
     */
    public int getNumberOfCubes()
    {
        return mPowerArray.length;
    }

    /**
     * Returns an ATSInformation bean for the cube at the index i
     *
     * @param i the index of the requested cube
     * @return a bean with information on the redundantpower attribute
     */
    public ATSInformation getCubeATSInformation(int i)
    {
        // Throws ArrayIndexOutOfBoundsException unless i lies in 0 to getNumberOfCubes() - 1.
        return mPowerArray[i];
    }

}
