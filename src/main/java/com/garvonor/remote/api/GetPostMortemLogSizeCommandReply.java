/*
 * Reads the lines attribute of the first "log" element as a long log size. The size stays -1 when
 * there is no such element or the value is not a number.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

public class GetPostMortemLogSizeCommandReply extends ListManageabilityCommandReply {

	private long mLogSize = -1;

	public GetPostMortemLogSizeCommandReply(String pSystemID, String pXML) throws ManageabilityClientException {
		super(pSystemID, pXML, "log");

		String vLogLinesString;
		mLogSize = -1;

		XmlTag[] vTagList = getParamList();

		if (vTagList.length > 0) {
			// A missing attribute gives "<no lines>", which parseLong rejects, so the size stays
			// -1. A value of "250" gives 250.
			vLogLinesString = vTagList[0].getString("lines", "<no lines>");

			try {
				mLogSize = Long.parseLong(vLogLinesString);
			} catch(NumberFormatException nfe){
			}
		}
	}

	public GetPostMortemLogSizeCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException {
		this(pReply.getSystemID(), pReply.getXML());
	}

	public long getLogSize() {
		return mLogSize;
	}

}
