/*
 * Parses the reply's XML once, in the constructor, and caches the boot partition name and the
 * version attribute of six partition entries. Each value has a placeholder for when it is absent.
 * The getters only return these cached strings and never parse again.
 */
package com.garvonor.remote.api;

public class GetImageVersionsCommandReply extends XMLManageabilityCommandReply {

	private String mBootPartitionName		= null;
	private String mRootVersion			= null;
	private String mBootVersion			= null;
	private String mHomeVersion			= null;
	private String mJavaVersion			= null;
	private String mUpgradeVersion			= null;
	private String mUsrVersion			= null;

	public GetImageVersionsCommandReply(String pSystemID, String pXML) throws ManageabilityClientException {
		super(pSystemID, pXML);
		// bootpartition is read as a plain parameter, and "<no name>" is stored when it is
		// missing.
		mBootPartitionName = findParameterValue("bootpartition", "<no name>");

		// Each lookup passes the element kind "image", a partition key and the attribute
		// "version". When findNamedValue finds nothing, "<no version>" is stored.
		mRootVersion =    findNamedValue("image", "root_partition", "version", "<no version>");
		mBootVersion =    findNamedValue("image", "boot_partition", "version", "<no version>");
		mHomeVersion =    findNamedValue("image", "home_partition", "version", "<no version>");
		mJavaVersion =    findNamedValue("image", "java_partition", "version", "<no version>");
		mUpgradeVersion = findNamedValue("image", "upgrade_partition", "version", "<no version>");
		mUsrVersion =     findNamedValue("image", "usr_partition", "version", "<no version>");

	}

	/**
	 * Builds from a generic reply by handing its system ID and XML to the main constructor, so
	 * every field is parsed again from that XML.
	 */
	public GetImageVersionsCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException {
		this(pReply.getSystemID(), pReply.getXML());
	}

	public String getBootPartitionName() {
		return mBootPartitionName;
	}

	public String getRootVersion() {
		return mRootVersion;
	}

	public String getBootVersion() {
		return mBootVersion;
	}

	public String getHomeVersion() {
		return mHomeVersion;
	}

	public String getJavaVersion() {
		return mJavaVersion;
	}

	public String getUpgradeVersion() {
		return mUpgradeVersion;
	}

	public String getUsrVersion() {
		return mUsrVersion;
	}
}
