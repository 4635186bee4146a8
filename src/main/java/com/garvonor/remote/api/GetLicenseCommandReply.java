/*
 * Exposes three cluster license strings from a parameter reply. Each is looked up by key when its
 * getter is called, with "<no info>" when the key is absent.
 */
package com.garvonor.remote.api;

public class GetLicenseCommandReply extends ParameterManageabilityCommandReply {
	public GetLicenseCommandReply(String pSystemID, String pXML) throws ManageabilityClientException {
		super(pSystemID, pXML);
	}

	/**
	 * Passes the generic reply's system ID and XML to the main constructor, so the new object
	 * reads the same parameters.
	 */
	public GetLicenseCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException {
		this(pReply.getSystemID(), pReply.getXML());
	}

	public String getSWLicense() {
		return getParam("cluster_sw_license", "<no info>");
	}

	public String getSupportLicense() {
		return getParam("cluster_support_license", "<no info>");
	}

	public String getRestoreLicense() {
		return getParam("cluster_restore_license", "<no info>");
	}
}
