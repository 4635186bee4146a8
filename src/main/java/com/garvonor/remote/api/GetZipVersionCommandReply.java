package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

/**
 * Reply for get zip version command
 *
 */
public class GetZipVersionCommandReply extends ListManageabilityCommandReply
{
	private String mZipVersion = null;
	
    /**
     * Constructor
     * 
	 * @param pSystemID	system id
	 * @param pXML		XML
	 * 
	 * @throws ManageabilityClientException
     */
	public GetZipVersionCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
	{
		super(pSystemID, pXML, "zipversion");
		
		// "<unknown>" is kept when there is no zipversion tag or the tag has no value. Only the
		// first tag is read.
		this.mZipVersion = "<unknown>";
		XmlTag[] vVersionTag = getParamList();
		if (vVersionTag.length > 0)
			this.mZipVersion = vVersionTag[0].getString("value", "<unknown>");
	}
	
	/**
	 * Constructor
	 * 
	 * @param pReply	reply to parse
	 * 
	 * @throws ManageabilityClientException
	 */
	public GetZipVersionCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
	{
		this(pReply.getSystemID(), pReply.getXML());
	}

    /**
     * Get zip version.
     * 
     * @return zip version
     */
	public String getZipVersion()
	{
		return this.mZipVersion;
	}
}
