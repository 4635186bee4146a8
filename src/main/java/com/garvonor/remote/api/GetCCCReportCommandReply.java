package com.garvonor.remote.api;

/**
 * Class representing the reply of a <code>get cccreport</code> command.
 *
 */
public class GetCCCReportCommandReply
    extends ManageabilityCommandReply
{
	/**
	 * Constructor for the <code>GetCCCReportCommandReply</code> object.
	 *
	 * @param pSystemID
	 *  The system ID.
	 * @param pXML
	 *  The command reply.
	 * @exception ManageabilityClientException
	 *  Thrown in case of a faulty reply.
	 */
	public GetCCCReportCommandReply(
		String pSystemID,
		String pXML
	)
	throws ManageabilityClientException
	{
		super(pSystemID, pXML);

		String vStartLine = "<?xml";
		String vEndLine = "</poolnode>";
		String vXML = getXML();
		// With no XML, mCCCReport stays null.
		if (vXML == null) {
			return;
		}

		int vStartLinePos = vXML.indexOf(vStartLine);
		int vEndLinePos = vXML.indexOf(vEndLine);

		// The report runs from "<?xml" up to, but not including, "</poolnode>", so the closing tag
		// is cut off. If the end tag appears before the start, substring throws
		// StringIndexOutOfBoundsException.
		if (vStartLinePos >= 0 && vEndLinePos > 0) {
			String vCCCReport = vXML.substring(vStartLinePos, vEndLinePos);
			mCCCReport = vCCCReport.trim();
		}

	}


	/**
	 * Get the CCC report.
	 * 
	 * @return The CCC report.
	 */
    public String getCCCReport(){
    	return mCCCReport;
    }


	/** The actual report. */
	protected String mCCCReport = null;

}
