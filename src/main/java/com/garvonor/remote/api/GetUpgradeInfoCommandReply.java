package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

/**
 * Reply for get upgrade info command
 *
 */
public class GetUpgradeInfoCommandReply extends ListManageabilityCommandReply
{
    private String version = null;
    private String activeVersion = null;
    private String localNodeVersion = null;
    private int nodeCount = -1;

    /**
     * Constructor
     * 
	 * @param pSystemID	system id
	 * @param pXML		reply XML
	 * 
	 * @throws ManageabilityClientException
     */
    public GetUpgradeInfoCommandReply(String pSystemID, String pXML) throws ManageabilityClientException {
        super(pSystemID, pXML, "node");
    
        // The placeholders stay in place when the reply has no node tags, so callers never see
        // null.
        this.version = "<no version>";
        this.activeVersion = "<no version>";
        this.localNodeVersion = "<no version>";
        nodeCount = -1;
    
        XmlTag[] vNodeTags = getParamList();
    
        // Only the first node tag is read. Any further node tags are ignored.
        if (vNodeTags.length > 0) {
            this.version = vNodeTags[0].getString("version", "<no version>");
            this.activeVersion = vNodeTags[0].getString("activeversion", "<no version>");
            this.localNodeVersion = vNodeTags[0].getString("localversion", "<no version>");
            // "<no count>" is a default that always fails to parse, so a missing count leaves
            // nodeCount at -1.
            String vNodeCountString = vNodeTags[0].getString("count", "<no count>");
    
            try {
                // A non-numeric count is swallowed and nodeCount stays -1, rather than failing the
                // whole reply.
                this.nodeCount = Integer.parseInt(vNodeCountString);
            } catch (NumberFormatException nfe) {}
        }
    }
    
	/**
	 * Constructor
	 * 
	 * @param pReply	reply to parse
	 * 
	 * @throws ManageabilityClientException
	 */
	public GetUpgradeInfoCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
	{
		this(pReply.getSystemID(), pReply.getXML());
	}

    /**
     * Get version
     * 
     * @return 	version
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * Get active version
     * 
     * @return	active version
     */
    public String getActiveVersion() {
        return this.activeVersion;
    }

    /**
     * Get local node version
     * 
     * @return	local node version
     */
    public String getLocalNodeVersion() {
        return this.localNodeVersion;
    }

    /**
     * Get node count
     * 
     * @return 	node count
     */
    public int getNodeCount() {
        return this.nodeCount;
    }
}
