package com.garvonor.remote.api;

/**
 * Reply for get sensor report command
 *
 */
public class GetSensorsReportCommandReply extends ManageabilityCommandReply
{
	protected String mSensorsReport = null;
	
	/**
	 * Constructor
	 * 
	 * @param pSystemID	system id
	 * @param pXML		XML
	 * 
	 * @throws ManageabilityClientException
	 */
	public GetSensorsReportCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
	{
		super(pSystemID, pXML);
		
		// The report is cut out of the raw text rather than parsed, because it is a whole XML
		// document with its own declaration nested inside a poolnode element.
		String rawXml = getXML();
		
		if (rawXml != null) {
			//replace the abormal 'poolnode' tag with empty string in the raw xml
			//<poolnode><?xml version="1.0" encoding="UTF-8" standalone="no"?>......</poolnode>
			int startIndex = rawXml.indexOf("<?xml");
			int endIndex   = rawXml.indexOf("</poolnode>");
			
			// Both markers must be present. If either is missing, the report stays null and no
			// exception is thrown.
			if (startIndex>=0 && endIndex>0){
				// This runs from the start of the inner declaration up to, but not including, the
				// closing poolnode tag.
				String sensorsReport = rawXml.substring(startIndex, endIndex);
				this.mSensorsReport = sensorsReport.trim(); 
			}
		}
	}
	
	/**
	 * Get sensors report in XML format
	 * 
	 * @return		sensors report in XML format
	 */
	public String getSensorsReport()
	{
		return this.mSensorsReport;
	}
}
