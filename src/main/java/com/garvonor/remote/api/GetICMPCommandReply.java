/*
 * Reads one flag from a parameter-style reply, the icmp_enabled parameter, and turns it into a
 * boolean.
 */
package com.garvonor.remote.api;

public class GetICMPCommandReply extends ParameterManageabilityCommandReply {
	public GetICMPCommandReply(String pSystemID, String pXML) throws ManageabilityClientException {
		super(pSystemID, pXML);
	}

	public GetICMPCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException {
		this(pReply.getSystemID(), pReply.getXML());
	}

	public boolean isSNMPEnabled() {
		// When the parameter is missing, "-" comes back and fails the test below, so only "true"
		// in any letter case gives true.
		String s = getParam("icmp_enabled", "-");
		return s.equalsIgnoreCase("true");
	}
}
