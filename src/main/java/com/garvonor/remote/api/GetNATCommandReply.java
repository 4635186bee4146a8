/*
 * Builds a map from system ID to NAT address out of the "nat" elements of a list reply. The
 * TreeMap keeps the system IDs in sorted order.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.Map;
import java.util.TreeMap;

public class GetNATCommandReply extends ListManageabilityCommandReply {

	/**
	 * Package-visible field, set to a new map by the constructor.
	 */
	Map mNATList = null;

	public GetNATCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException {
		this(pReply.getSystemID(), pReply.getXML());
	}

	public GetNATCommandReply(String pSystemID, String pXML) throws ManageabilityClientException {
		super(pSystemID, pXML, "nat");
		XmlTag[] vTags = getParamList();

		String vNAT = null;
		String vSystemID = null;

		mNATList = new TreeMap();

		for (int i = 0; i < vTags.length; i++) {
			vSystemID = vTags[i].getString("systemid", null);
			vNAT = vTags[i].getString("address", null);

			// Elements missing either attribute are skipped. A repeated systemid keeps the address
			// of the last element seen.
			if ((vSystemID != null) && (vNAT != null))
				mNATList.put(vSystemID, vNAT);
		}
	}

	public Map getNATList() {
		return mNATList;
	}

	/**
	 * Returns 0 instead of failing when the map is null.
	 */
	public int getNATCount() {
		if (mNATList == null)
			return 0;
		else
			return mNATList.size();
	}
}
