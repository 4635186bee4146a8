package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;

import java.util.Map;
import java.util.TreeMap;

/**
 * Reply for get upgrade status command
 *
 */
public class GetUpgradeStatusCommandReply extends XMLManageabilityCommandReply
{
	private String mSealedVersion;
	private String mClusterUpgrade;
	private String mUpgradeStatusType;
	
	
	Map mNodeUpgradeStatus = null;
	
	/**
	 * Constructor
	 * 
	 * @param pReply	reply with parameters to parse
	 * 
	 * @throws ManageabilityClientException
	 */
	public GetUpgradeStatusCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
	{
		this(pReply.getSystemID(), pReply.getXML());
	}
	
    /**
     * Constructor
     * 
     * @param pSystemID	system id
     * @param pXML		reply XML
     * 
     * @throws ManageabilityClientException
     */
    public GetUpgradeStatusCommandReply(String pSystemID, String pXML) throws ManageabilityClientException {
        super(pSystemID, pXML);
    	        
        // A TreeMap keeps nodes sorted by name, so iteration order is stable. A null node name
        // would throw in TreeMap.
        Map vNodeList = new TreeMap();
        
        XmlTag vTag = getRootTag();
        try {
            // The walk covers every tag from the root onward via getNextTag. Matching on tag names
            // ignores case.
            while (vTag != null) {
                String vTagName = vTag.getName();
                
                if (vTagName.equalsIgnoreCase("version")) {
                	String vType = vTag.getString("type", null);
                	
                	// A version tag without a type attribute gives a null type, and this call
                	// would then throw NullPointerException. Version types other than sealed or
                	// clusterupgrade are ignored.
                	if (vType.equalsIgnoreCase("sealed"))
                		this.mSealedVersion = vTag.getString("value", null);
                	else if (vType.equalsIgnoreCase("clusterupgrade"))
                        this.mClusterUpgrade = vTag.getString("value", null);
                }
                else if (vTagName.equalsIgnoreCase("upgradestatus"))
                	this.mUpgradeStatusType = vTag.getString("type", null);
                else if (vTagName.equalsIgnoreCase("node")) {
                	
                    // keep only the most recent status per node name
                    NodeUpgradeStatus vNodeStatus = new NodeUpgradeStatus(vTag);
                    // Entries are keyed by node name. A status whose timestamp is equal to or
                    // older than the stored one is discarded, so the first one seen wins ties.
                    NodeUpgradeStatus vOldNodeStatus = (NodeUpgradeStatus)vNodeList.get(vNodeStatus.getNodeName());
                    if (vOldNodeStatus != null) {
                        if (vOldNodeStatus.getTimestamp() < vNodeStatus.getTimestamp()) {
                            // The remove is needed only for clarity, since put on the same key
                            // replaces the value anyway.
                            vNodeList.remove(vOldNodeStatus.getNodeName());
                            vNodeList.put(vNodeStatus.getNodeName(), vNodeStatus);
                        }
                    } else {
                        vNodeList.put(vNodeStatus.getNodeName(), vNodeStatus);
                    }
                }
                vTag = getNextTag(vTag);
            }
            // The map is assigned only after the whole walk succeeds. A parse error wraps into
            // ManageabilityClientException and leaves no partial state exposed.
            this.mNodeUpgradeStatus = vNodeList;
        } catch (XmlException e) {
            throw new ManageabilityClientException(e, "Could not parse XML");
        }
    }

	/**
	 * Get sealed version.
	 * 
	 * @return		sealed version
	 */
	public String getSealedVersion()
	{
		return this.mSealedVersion;
	}

	/**
	 * Get cluster upgrade version.
	 * 
	 * @return		cluster upgrade version
	 */
	public String getClusterUpgrade()
	{
		return this.mClusterUpgrade;
	}

	/**
	 * Get upgrade status type. 
	 * 
	 * @return		upgrade status type
	 */
	public String getUpgradeStatusType()
	{
		return this.mUpgradeStatusType;
	}

	/**
	 * Get node upgrade status information. 
	 * 
	 * @return		node upgrade status
	 */
	public Map getNodeUpgradeStatus()
	{
		// The internal map itself is returned, so changes made by a caller show through in this
		// reply.
		return this.mNodeUpgradeStatus;
	}

	/**
	 * Get node upgrade status count.
	 * 
	 * @return		node upgrade status count
	 */
	public int getNodeUpgradeStatusCount()
	{
		if (this.mNodeUpgradeStatus == null)
			return 0;
		
		return this.mNodeUpgradeStatus.size();
	}

    /**
     * Get version part of cluster upgrade.
     * 
     * @param  pVersion pVersion
     * 
     * @return version part
     */
	public static String getVersionPart(String pVersion)
	{
		if (pVersion == null)
			return null;
		
		// The version and hotfix are split at the first space. For example, "4.0.1 2" gives
		// "4.0.1", and with no space the whole string is returned.
		int vIndex = pVersion.indexOf(' ');
		if (vIndex < 0)
			return pVersion;
		
		return pVersion.substring(0, vIndex);
	}
	
    /**
     * Get hotfix version part of cluster upgrade, if it exists
     * 
     * @param  pVersion pVersion
     * 
     * @return hotfix version part
     */
	public static String getHotFixPart(String pVersion)
	{
		if (pVersion == null)
			return null;
		
		int vIndex = pVersion.indexOf(' ');
		if (vIndex < 0)
			return null;
		else {
			String vHotfix = pVersion.substring(vIndex+1);
			// A hotfix of "-1" is treated as no hotfix. For example, "4.0.1 -1" gives null, while
			// "4.0.1 2" gives "2".
			return (vHotfix.equals("-1") ? null : vHotfix);
		}
	}

	/**
	 * Node upgrade status
	 *
	 */
	public static class NodeUpgradeStatus implements Comparable
	{
        private String mNodeID;
        private String mNodeName;
        private String mFromVersion;
        private String mToVersion;
        private String mFPStatus;
        private String mPlatformStatus;
        private String mStage;
        private long mTimestamp;
        private int mAttemptCount;
		
		/**
		 * Constructor
		 * 
		 * @param pTag	XML tag node to parse
		 * 
		 * @throws XmlException	exception
		 */
		public NodeUpgradeStatus(XmlTag pTag) throws XmlException
		{
			this.mNodeID = pTag.getString("nodeid", null);
			this.mNodeName = pTag.getString("nodename", null);
			this.mFromVersion = pTag.getString("fromversion", null);
			this.mToVersion = pTag.getString("toversion", null);
			this.mFPStatus = pTag.getString("filepoolstatusmessage", null);
			this.mPlatformStatus = pTag.getString("platformstatusmessage", null);
			this.mStage = pTag.getString("stage", null);
            // Timestamp and attempt count default to -1 when absent. A missing timestamp therefore
            // loses to any real one in the newest-wins merge.
            this.mTimestamp = pTag.getLong("timestamp", -1);
            this.mAttemptCount = pTag.getInt("attemptcount", -1);
		}
		
		/** 
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		public int compareTo(Object o)
		{
			NodeUpgradeStatus vOther = (NodeUpgradeStatus)o;
			// Ordering is by node name only. A null name on either side throws
			// NullPointerException.
			return this.mNodeName.compareTo(vOther.mNodeName);
		}

		/**
		 * Get FP node id.
		 * 
		 * @return		node id
		 */
		public String getNodeID()
		{
			return this.mNodeID;
		}

		/**
		 * Get node name.
		 * 
		 * @return		node name
		 */
		public String getNodeName()
		{
			return this.mNodeName;
		}
		
		/**
		 * Get FP version before upgrade.
		 * 
		 * @return		FP version before upgrade
		 */
		public String getFromVersion()
		{
			return this.mFromVersion;
		}
		
		/**
		 * Get FP version to which node is upgraded.
		 * 
		 * @return		FP version to which node is upgraded
		 */
		public String getToVersion()
		{
			return this.mToVersion;
		}

		/**
		 * Get filepool status message.
		 * 
		 * @return		filepool status message
		 */
		public String getFPStatus()
		{
			return this.mFPStatus;
		}
		
		/**
		 * Get platform status message
		 * 
		 * @return		platform status message
		 */
		public String getPlatformStatus()
		{
			return this.mPlatformStatus;
		}

		/**
		 * Get the stage at which this node upgrade is
		 * 
		 * @return		upgrade stage
		 */
		public String getStage()
		{
			return this.mStage;
		}
		
		/**
		 * Get timestamp
		 * 
		 * @return		timestamp
		 */
		public long getTimestamp() {
        return this.mTimestamp;
    }
    
    /**
     * Get upgrade attempt count
     * 
     * @return	attempt count
     */
    public int getAttemptCount() {
        return this.mAttemptCount;
    }
	}
}
