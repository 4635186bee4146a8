package com.garvonor.remote.api;

/**
 * Class holding information concerning Fast Blob Naming.
 * 
 */
public class FastBlobNamingCommandReply
    extends ParameterManageabilityCommandReply
{
	/**
	 * Constructor for the <code>FastBlobNamingCommandReply</code> object.
	 *
	 * @param pReply
	 *  The command reply.
	 * @exception ManageabilityClientException
	 *  Thrown in case of a faulty reply.
	 */
    public FastBlobNamingCommandReply(
		ManageabilityCommandReply pReply
	) throws ManageabilityClientException
	{
		this(pReply.getSystemID(), pReply.getXML());
	}

	/**
	 * Constructor for the <code>FastBlobNamingCommandReply</code> object.
	 *
	 * @param pSystemID
	 *  The system ID.
	 * @param pReply
	 *  The command reply.
	 * @exception ManageabilityClientException
	 *  Thrown in case of a faulty reply.
	 */
	public FastBlobNamingCommandReply(
		String pSystemID,
		String pReply
	) throws ManageabilityClientException
	{
		super(pSystemID, pReply);
	}

	/**
     * Get the flag indicating if Fast Root Addressing Mapping is Enabled 
     * for clips.
     *
     * @return
     *  Boolean, true if enabled.
     */
	public Boolean isClipsEnabled() 
	{
		// Only the value "true", in any case, gives TRUE; a missing or other value gives FALSE,
		// never null.
		String vString =
			getParam("FastRootAddressingMappingForClipsEnabled");
		if (vString != null) {
			return new Boolean(vString.equalsIgnoreCase("true"));
		}
		else {
			return new Boolean(false);
		}
	}

	  /**
     * Get the threshold size for Fast Root Addressing Mapping.
     *
     * @return
     *  number of Bytes.
     */
	public long getTreshold() 
	{
	    // The parameter name here differs from the one in isClipsEnabled ("Address" rather than
	    // "Addressing").
	    return getLongParam("FastRootAddressMappingBlobSizeThreshold");
	}

}
