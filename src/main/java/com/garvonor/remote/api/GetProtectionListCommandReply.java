/*
 * Turns each "protection" element into a ProtectionInformation and orders them in a TreeSet using
 * that class's ordering. The result is kept as an array for indexed access.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.TreeSet;

public class GetProtectionListCommandReply extends ListManageabilityCommandReply {
	private Object[] mProtectionInformationArray = null;

	public GetProtectionListCommandReply(String pSystemID, String pXML) throws ManageabilityClientException {
		super(pSystemID, pXML, "protection");

		XmlTag[] vProtectionTags = getParamList();
		TreeSet vProtectionSet = new TreeSet();

		for (int i = 0; i < vProtectionTags.length; i++) {
			// Entries that compareTo reports as equal are kept once, so getNumberOfSchemes can be
			// lower than the element count.
			vProtectionSet.add(new ProtectionInformation(vProtectionTags[i]));
		}

		mProtectionInformationArray = vProtectionSet.toArray();
	}

	public GetProtectionListCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException {
		this(pReply.getSystemID(), pReply.getXML());
	}

	public int getNumberOfSchemes() {
		return mProtectionInformationArray.length;
	}

	/**
	 * An index outside 0..getNumberOfSchemes()-1 throws ArrayIndexOutOfBoundsException.
	 */
	public ProtectionInformation getProtectionInformation(int index) throws ArrayIndexOutOfBoundsException {
		return (ProtectionInformation) mProtectionInformationArray[index];
	}
}
