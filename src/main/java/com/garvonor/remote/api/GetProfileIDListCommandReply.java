/*
 * Collects the profileid values of "profileable" elements into a TreeSet, so the set holds each ID
 * once, in sorted order.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.Set;
import java.util.TreeSet;

public class GetProfileIDListCommandReply extends ListManageabilityCommandReply {
	private Set mProfileIDList = null;

	public GetProfileIDListCommandReply(String pSystemID, String pXML) throws ManageabilityClientException {
		super(pSystemID, pXML, "profileable");

		XmlTag[] vProfileTags = getParamList();
		mProfileIDList = new TreeSet();

		for (int i = 0; i < vProfileTags.length; i++) {
			// Elements without a profileid are skipped, and duplicate IDs are dropped by the set.
			String vID = vProfileTags[i].getString("profileid", null);

			if (vID != null)
			mProfileIDList.add(vID);
		}
	}

	public GetProfileIDListCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException {
		this(pReply.getSystemID(), pReply.getXML());
	}

	public Set getProfileIDList() {
		return mProfileIDList;
	}
}
