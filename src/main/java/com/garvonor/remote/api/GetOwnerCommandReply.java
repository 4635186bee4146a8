/*
 * Exposes cluster ownership and contact details from a parameter reply: name, serial, location,
 * admin contact, site ID, modem numbers, last maintenance and grooming visit. Each getter reads
 * its parameter when called and returns a placeholder string when it is missing.
 */
package com.garvonor.remote.api;

public class GetOwnerCommandReply extends ParameterManageabilityCommandReply {
	public GetOwnerCommandReply(String pSystemID, String pXML) throws ManageabilityClientException {
		super(pSystemID, pXML);
	}

	public GetOwnerCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException {
		this(pReply.getSystemID(), pReply.getXML());
	}

	public String getClusterName() {
		return getParam("clustername", "<no name>");
	}

	public String getClusterSerialNumber() {
		return getParam("clusterserial", "<no number>");
	}

	public String getClusterLocation() {
		return getParam("clusterlocation", "<no location>");
	}

	public long getClusterLastMaintenanceDate() {
		// Parsed as a long, with -1 when clusterlastmaintenance is missing.
		return getLongParam("clusterlastmaintenance", -1L);
	}

	public String getAdminContact() {
		return getParam("admincontact", "<no name>");
	}

	public String getAdminEmail() {
		return getParam("adminemail", "<no address>");
	}

	public String getAdminPhone() {
		return getParam("adminphone", "<no number>");
	}

	public String getSiteID() {
		return getParam("siteid", "<no ID>");
	}

	public String getModemPhoneNumber1() {
		return getParam("modemphonenumber1", "<no number>");
	}

	public String getGroomingVisit() {
    	// Unlike the maintenance value, groomingvisit is returned as raw text with "<no date>" as
    	// its default.
    	return getParam("groomingvisit", "<no date>");
	}

	public String getModemPhoneNumber2() {
		return getParam("modemphonenumber2", "<no number>");
	}

}
