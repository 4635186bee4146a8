/*
 * Reads email and modem notification settings from a parameter reply each time a getter is called.
 * Strings come from getParam with a placeholder, numbers from getLongParam with -1, and flags from
 * getBoolParam. Three methods turn raw email values into on/off text or booleans, and in those
 * methods a missing parameter counts as enabled.
 */
package com.garvonor.remote.api;

public class GetNotifyInfoCommandReply extends ParameterManageabilityCommandReply {
	public GetNotifyInfoCommandReply(String pSystemID, String pXML) throws ManageabilityClientException {
		super(pSystemID, pXML);
	}

	public GetNotifyInfoCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException {
		this(pReply.getSystemID(), pReply.getXML());
	}

	public boolean getEmailEnable() {
		return getBoolParam("email_enable");
	}

	public String getEmailSMTPServer1() {
		return getParam("email_smtpserver1", "<no address>");
	}

	public String getEmailSMTPServer2() {
		return getParam("email_smtpserver2", "<no address>");
	}

	public long getEmailLastReport() {
		// -1 is returned when getLongParam has no value for email_lastreport, and the same default
		// holds for email_reportnumber.
		return getLongParam("email_lastreport", -1L);
	}

	public String getEmailRecipients() {
		return getParam("email_recipients", "<no recipients>");
	}

	public long getEmailReportNumber() {
		return getLongParam("email_reportnumber", -1L);
	}

	public String getEmailReplyAddress() {
		return getParam("email_replyaddress", "<no address>");
	}

	public int getEmailInterval() {
		// The long is narrowed by a cast, so values outside int range wrap. The -1 default stays
		// -1.
		return (int)getLongParam("email_interval", -1L);
	}

	public String getEmailStatus() {
		return getParam("email_status", "<no status>");
	}

	public String getClusterDomain() {
		return getParam("clusterdomain", "<no domain>");
	}

	public boolean getModemEnable() {
		return getBoolParam("modem_enable");
	}

	public String getModemUsername() {
		return getParam("modem_username", "<no name>");
	}

	public String getModemPassword() {
		return getParam("modem_password", "<no password>");
	}

	public String getModemPhoneNumber() {
		return getParam("modem_phone", "<no number>");
	}

	public String getModemInitializationString() {
		return getParam("modem_init", "<no string>");
	}

	/**
	 * Any value other than "none" (in any case) becomes "on". This includes the "<not configured>"
	 * placeholder used when email_mode is missing. For example, "smtp" gives "on" and "NONE" gives
	 * "off".
	 */
	public String getEMailMode() {

		String returnValue = getParam("email_mode", "<not configured>");

		if (returnValue != null) {
			if (returnValue.equalsIgnoreCase("none"))
					returnValue = "off";
			else
					returnValue = "on";
		}

		return returnValue;
	}

	/**
	 * Only "false" in any case gives false. A missing parameter yields the placeholder, which is
	 * not "false", so the method returns true.
	 */
	public boolean getEmailHomeToEMC() {

		String returnValue = getParam("email_emc", "<not configured>");

		if (returnValue != null) {
			if (returnValue.equalsIgnoreCase("false"))
					return false;
			else
					return true;
		}
		return true;
	}

	/**
	 * Same rule as getEmailHomeToEMC, applied to email_emc_encryption: only "false" in any case
	 * disables it, and a missing value counts as true.
	 */
	public boolean getEncryptEmailToEMC() {
		String returnValue = getParam("email_emc_encryption", "<not configured>");

		if (returnValue != null) {
			if (returnValue.equalsIgnoreCase("false"))
					return false;
			else
					return true;
		}
		return true;
	}

	public String getEmailFromAddress() {
		return getParam("email_fromaddress", "<no address>");
	}

}
