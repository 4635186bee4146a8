/*
 * Returns the restrictedIP parameter of a parameter reply, or null when the one-argument getParam
 * gives null.
 */
package com.garvonor.remote.api;

public class GetRestrictedIPCommandReply extends ParameterManageabilityCommandReply {
	public GetRestrictedIPCommandReply(String pSystemID, String pXML) throws ManageabilityClientException {
		super(pSystemID, pXML);
	}

	public GetRestrictedIPCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException {
		this(pReply.getSystemID(), pReply.getXML());
	}

	public String getRestrictedIP() {

		String vValue = getParam("restrictedIP");

		// Both branches return exactly what getParam gave.
		if (vValue!= null){
				return vValue;
		}
		else {
				return null;
		}
	}
}
