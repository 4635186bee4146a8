/*
 * Collects the id attribute of every "license" element in a list reply into an ArrayList, in
 * document order, and offers a count and indexed access.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.ArrayList;

public class GetLicensesCommandReply extends ListManageabilityCommandReply {
	private ArrayList mLicenses = null;

	public GetLicensesCommandReply(String pSystemID, String pXML) throws ManageabilityClientException {
		// "license" is the element name that getParamList returns for this reply.
		super(pSystemID, pXML, "license");

		XmlTag[] vLicenseTags = getParamList();
		mLicenses = new ArrayList(vLicenseTags.length);

		for (int i = 0; i < vLicenseTags.length; i++) {
			// An element without an id still adds "<no license>", so the count always equals the
			// number of license elements.
			String vLicense = vLicenseTags[i].getString("id", "<no license>");
			mLicenses.add(vLicense);
		}
	}

	public GetLicensesCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException {
		this(pReply.getSystemID(), pReply.getXML());
	}

	public int getNumberOfLicenses() {
		return mLicenses.size();
	}

	/**
	 * ArrayList.get throws IndexOutOfBoundsException for an index outside
	 * 0..getNumberOfLicenses()-1.
	 */
	public String getLicense(int pIndex) {
		return (String) mLicenses.get(pIndex);
	}
}
