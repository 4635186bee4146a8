/*
 * Maps the lower-cased type of each "role" element to its activesince text in a sorted TreeMap.
 * Elements without a type are skipped.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GetRoleListCommandReply extends ListManageabilityCommandReply {
	private Map mRoles = null;

	public GetRoleListCommandReply(String pSystemID, String pXML) throws ManageabilityClientException {
		super(pSystemID, pXML, "role");

		XmlTag[] vRoleTags = getParamList();
		mRoles = new TreeMap();

		for (int i = 0; i < vRoleTags.length; i++) {
			String vType = vRoleTags[i].getString("type", null);

			if (vType != null) {
				String vTimeInState = vRoleTags[i].getString("activesince", null);
				// Keys are lower-cased, so a reply type "Admin" is found only under "admin". A
				// role without activesince is stored with a null value.
				mRoles.put(vType.toLowerCase(), vTimeInState);
			}
		}
	}

	public GetRoleListCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException {
		this(pReply.getSystemID(), pReply.getXML());
	}

	/**
	 * Returns the map's live key view, in sorted order.
	 */
	public Set getRoleList() {
		return mRoles.keySet();
	}

	/**
	 * Returns null both for an unknown role and for a known role without activesince. The name
	 * must be lower case to match.
	 */
	public String getRoleTimeInState(String pRoleName) {
		return (String) mRoles.get(pRoleName);
	}
}
