package com.garvonor.remote.api;

/**
 * Command reply holding the application domain info of the queried node,
 * taken from the <domains> section of the reply.
 **/


public class GetDomainInformationCommandReply extends ManageabilityCommandReply {
	
	protected String mDomainInformation = null;
	/**
	 * This command will return the <domains> string exactly for processing by
	 * the caller.
	 * @param pSystemID
	 * @param pXML
	 * @throws ManageabilityClientException
	 */
	public GetDomainInformationCommandReply(String pSystemID, String pXML) throws ManageabilityClientException {
		super(pSystemID, pXML);
		
		String rawXml = this.getXML();
		// The raw text is cut from the start of "<domains>" up to just before the first
		// "</poolnode>". The value stays null when "<domains>" is missing or "</poolnode>" does
		// not follow it.
		if(rawXml != null){
			int startIndex = rawXml.indexOf("<domains>");
			int endIndex = rawXml.indexOf("</poolnode>"); 
			if(startIndex >= 0 && endIndex > 0){
				String domainInfo = rawXml.substring(startIndex, endIndex);
				mDomainInformation = domainInfo.trim();
			}
		}
	}

	/**
	 * @return the domain information as a string
	 */
	public String getDomainInformation(){
		return mDomainInformation;
	}
	

}
