/*
 * Reads the profiling session flag and name, plus two colon-separated subsystem lists, from a
 * parameter reply in the constructor. Each list is split into a sorted TreeSet that the getters
 * return directly.
 */
package com.garvonor.remote.api;

import java.util.Set;
import java.util.TreeSet;

public class GetProfileInfoCommandReply extends ParameterManageabilityCommandReply {

	private boolean
		mSessionInProgress;

	private String
		mSessionName;

	private Set
		mSubSystemList         = new TreeSet(),
		mFilteringEnabledList  = new TreeSet();

	public GetProfileInfoCommandReply(String pSystemID, String pXML) throws ManageabilityClientException {
		super(pSystemID, pXML);

		mSessionInProgress = getBoolParam("sessionInProgress");
		// A missing sessionname is stored as an empty string rather than a placeholder.
		mSessionName = getParam("sessionname", "");

		String s = getParam("filteringCandidates");

		// A missing or empty list leaves the set empty. "b:a:b" yields {a, b}. String.split keeps
		// inner empty pieces, so "a::b" also adds an empty entry.
		if (s != null && s.length() > 0) {
			String[] vList = s.split(":");

			for (int i = 0; i < vList.length; i++)
				mSubSystemList.add(vList[i]);
		}

		// Same splitting rule as above, applied to the filteringEnabled parameter.
		s = getParam("filteringEnabled");

		if (s != null && s.length() > 0) {
			String[] vList = s.split(":");

			for (int i = 0; i < vList.length; i++)
				mFilteringEnabledList.add(vList[i]);
		}
	}

	public GetProfileInfoCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException {
		this(pReply.getSystemID(), pReply.getXML());
	}

	public  Set getSubSystemList() {
		return mSubSystemList;
	}

	public Set getFilteringEnabledList() {
		return mFilteringEnabledList;
	}

	public boolean isSessionInProgress() {
		return mSessionInProgress;
	}

	public String getSessionName() {
		return mSessionName;
	}

}
