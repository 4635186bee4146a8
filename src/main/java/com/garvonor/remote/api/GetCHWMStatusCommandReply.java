package com.garvonor.remote.api;

/**
 * Class representing the reply of a <code>get chwmStatus</code> command.
 * 
 */
public class GetCHWMStatusCommandReply
    extends ParameterManageabilityCommandReply
{

    /**
     * Constructor for the <code>GetCHWMStatusCommandReply</code> object.
     * 
     * @param pSystemID
     *            The system ID of the system to which the command was sent.
     * @param pReply
     *            The response returned by the system.
     * @exception ManageabilityClientException
     *                Thrown when the contents of <code>pReply</code> is
     *                invalid.
     */
    public GetCHWMStatusCommandReply(
        String pSystemID,
        String pReply
    )
        throws ManageabilityClientException
    {
        super(pSystemID, pReply);
    }


    /**
     * Constructor for the <code>GetCHWMStatusCommandReply</code> object.
     * 
     * @param pReply
     *            The <code>ManageabilityCommandReply</code> object that
     *            should be converted to a <code>GetCHWMStatusCommandReply</code>
     *            object.
     * @exception ManageabilityClientException
     *                Thrown in case of a faulty XML string.
     */
    public GetCHWMStatusCommandReply(ManageabilityCommandReply pReply)
        throws ManageabilityClientException
    {
        this(pReply.getSystemID(), pReply.getXML());
    }


    /**
     * Get the mode of the CHWM.
     * 
     * @return The mode as a string.
     */
    public String getMode()
    {
        // Returns null when the parameter is absent.
        return getParam("chwm_mode");
    }


    /**
     * Get the limit of the CHWM.
     * 
     * The value in bytes will be converted to gigabytes.
     * 
     * @return The limit of the CHWM.
     */
    public String getLimit()
    {
        String vParamValue = getParam("chwm_limit");
        // no value, return null
        if (vParamValue == null) {
            return null;
        }

        String vLimit = null;

        long vLimitValue;
        try {
            vLimitValue = Long.parseLong(vParamValue);
            // Integer division by 2^30 truncates, so 1610612736 bytes gives "1" and any limit
            // under one GiB gives "0".
            vLimitValue = vLimitValue / (1024 * 1024 * 1024);
            vLimit = vLimitValue + "";
        }
        catch (java.lang.NumberFormatException nfe) {
            // A value that is not a number gives null, the same as a missing one.
            vLimit = null;
        }
        return vLimit;
    }


    /**
     * Get the limit of the CHWM.
     * 
     * The value will be returned in bytes.
     * 
     * @return the CHWM limit.
     */
    public long getLimitRaw()
    {
        String vParamValue = getParam("chwm_limit");
        // no value, return -1
        if (vParamValue == null) {
            // -1 stands for both an absent value and a value that is not a number.
            return -1;
        }

        long vLimitValue = -1;
        try {
            vLimitValue = Long.parseLong(vParamValue);
        }
        catch (java.lang.NumberFormatException nfe) {
            vLimitValue = -1;
        }
        return vLimitValue;
    }


    /**
     * Get the number of reserved disks.
     * 
     * @return The number of reserved disks.
     */
    public int getReservedDisks()
    {
        // The long is narrowed to int.
        return (int) getLongParam("reserved_disks");
    }

}
