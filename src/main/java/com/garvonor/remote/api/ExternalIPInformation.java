package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

/**
 * Class used to hold information about an external IP connection.
 * 
 * <p>Some of the fields might not contain the exact information that the names
 * suggest.  You should read the literals for any missing fields to find out
 * how to interpret these fields.  You should always call the corresponding
 * <code>get</code> methods instead of the actual fields.
 */
public class ExternalIPInformation implements Comparable {

    /** The name of the node. */
    private String mNodeName = "<no name>";

    /** The ID of the system to which the node belongs. */
    private String mSystemID = "<no id>";

    /** The IP address to be used for the node. */
    private String mIPAddress = "<no address>";

    /** The current status of the interface. */
    private String mStatus = "<no status>";

    /** The subnet mask to be used for the node. */
    private String mSubnetMask = "<no mask>";

    /** The IP address of the gateway of the node. */
    private String mGatewayIPAddress = "<no address>";

    /** The IP address of the DNS server of the node. */
    private String mDNSIPAddress = "<no address>";

    /** Boolean flag if DHCP is used. */
    private boolean mUsesDHCP = false;

    /** The current link speed. */
    private String mLinkSpeed = "<no speed>";

    /** The current duplex setting. */
    private String mDuplexSettings = "<no setting>";

    /** The current mode. */
    private String mMode = "<no mode>";

    /** The MAC address of the first NIC. */
    private String mMACAddress1 = "<no address>";

    /** The MAC address of the second NIC. */
    private String mMACAddress2 = "<no address>";

    /** The MAC address of the third NIC. */
    private String mMACAddress3 = "<no address>";
    
    /** The media type. */
    private String mMedia = null;


    /**
     * Constructor for the <code>ExternalIPInformation</code> class.
     * 
     * @param pXmlTag
     *            The XmlTag object that should be used.
     */
    public ExternalIPInformation(XmlTag pXmlTag) throws ManageabilityClientException {
        // Fields keep their placeholder text until the tag is read, so every attribute read below
        // passes the current field value as its fallback.
        super();

        // A null tag and a tag that is not named "node" both throw, so an instance is only built
        // from a node element.
        if (pXmlTag == null) {
            throw new ManageabilityClientException(
                    "Could not parse XML");
        }

        String vName = pXmlTag.getName();
        if (vName == null) {
            throw new ManageabilityClientException("Invalid tag in XML");
        }

        // The tag name match ignores case, so "Node" and "NODE" are accepted as well.
        if (!vName.equalsIgnoreCase("node")) {
            throw new ManageabilityClientException(
                    "Could not find node tag in XML");
        }

        // Absent attributes leave the placeholder in place, so getters return strings such as "<no
        // name>" rather than null.
        mNodeName = pXmlTag.getString("name", mNodeName);

        mSystemID = pXmlTag.getString("id", mSystemID);

        mIPAddress = pXmlTag.getString("address", mIPAddress);

        mStatus = pXmlTag.getString("status", mStatus);

        mSubnetMask = pXmlTag.getString("netmask", mSubnetMask);

        mGatewayIPAddress = pXmlTag.getString("gateway", mGatewayIPAddress);

        mDNSIPAddress = pXmlTag.getString("dns", mDNSIPAddress);

        // A missing "dhcp" attribute leaves the flag false.
        mUsesDHCP = pXmlTag.getBoolean("dhcp", mUsesDHCP);

        mLinkSpeed = pXmlTag.getString("linkspeed", mLinkSpeed);

        mDuplexSettings = pXmlTag.getString("duplexsettings", mDuplexSettings);

        mMode = pXmlTag.getString("mode", mMode);

        mMACAddress1 = pXmlTag.getString("eth0_mac", mMACAddress1);

        mMACAddress2 = pXmlTag.getString("eth1_mac", mMACAddress2);

        mMACAddress3 = pXmlTag.getString("eth2_mac", mMACAddress3);

	// Unlike the other fields, media defaults to null, so getMedia returns null when the attribute
	// is absent.
	mMedia = pXmlTag.getString("media", mMedia);
	if (mMedia != null){
	  // Only "tp" and "fiber" are rewritten, to "UTP" and "Fiber", in any case; any other value is
	  // kept exactly as sent.
	  if (mMedia.equalsIgnoreCase("tp")){
	    mMedia = "UTP";
	  } else if (mMedia.equalsIgnoreCase("fiber")){
	    mMedia = "Fiber";
	  }
	}
	
    }


    /**
     * Get the node name.
     * 
     * @return The node name.
     */
    public String getNodeName() {
        return mNodeName;
    }


    /**
     * Get the system ID.
     * 
     * @return The system ID.
     */
    public String getSystemID() {
        return mSystemID;
    }


    /**
     * Get the IP address.
     * 
     * @return The IP address.
     */
    public String getIPAddress() {
        return mIPAddress;
    }


    /**
     * Get the status of the interface.
     * 
     * @return The status of the interface.
     */
    public String getStatus() {
        return mStatus;
    }


    /**
     * Get the subnet mask.
     * 
     * @return The subnet mask.
     */
    public String getSubnetMask() {
        return mSubnetMask;
    }


    /**
     * Get the IP address of the gateway of the node.
     * 
     * @return The IP address of the gateway of the node.
     */
    public String getGatewayIPAddress() {
        return mGatewayIPAddress;
    }


    /**
     * Get the IP address of the DNS server of the node.
     * 
     * @return The IP address of the DNS server of the node.
     */
    public String getDNSIPAddress() {
        return mDNSIPAddress;
    }


    /**
     * Get the flag indicating if the node uses DHCP.
     * 
     * @return The flag indicating if the node uses DHCP.
     */
    public boolean getUsesDHCP() {
        return mUsesDHCP;
    }


    /**
     * Get the link speed.
     * 
     * @return The link speed
     */
    public String getLinkSpeed() {
        return mLinkSpeed;
    }


    /**
     * Get the duplex settings.
     * 
     * @return The duplex settings.
     */
    public String getDuplexSetting() {
        return mDuplexSettings;
    }


    /**
     * Get the MAC address of the first NIC.
     * 
     * @return The MAC address of the first NIC.
     */
    public String getMACAddress1() {
        return mMACAddress1;
    }


    /**
     * Get the MAC address of the second NIC.
     * 
     * @return The MAC address of the second NIC.
     */
    public String getMACAddress2() {
        return mMACAddress2;
    }


    /**
     * Get the MAC address of the third NIC.
     * 
     * @return The MAC address of the third NIC.
     */
    public String getMACAddress3() {
        return mMACAddress3;
    }


    /**
     * Get the mode.
     * 
     * @return The mode.
     */
    public String getMode() {
        return mMode;
    }
    
    
    /**
     * Get the media type.
     * 
     * @return mMedia
     */
    public String getMedia() {
        return mMedia;
    }
    

    /**
     * Do a comparison of two ExternalIPInformation objects. The objects are
     * regarded as being equal when both node name and IP addresses are the
     * same.
     * 
     * @param pOther
     *            The object to compare with
     * @return Returns 0 when the two objects are regarded to be equal,
     *         &lt;0 when this object is smaller or &gt;0 when this object is
     *         larger than the other object.
     */
    public int compareTo(Object pOther) {
        // A non-ExternalIPInformation argument throws ClassCastException, and a null argument
        // throws NullPointerException.
        ExternalIPInformation vOtherExternalIPInformation = (ExternalIPInformation) pOther;

        // Ordering is by node name first, with IP address only breaking ties. Both fields are
        // never null after construction, so these compares cannot fail on null. Two entries with
        // the same name and address compare as equal and collapse in a sorted set.
        int vResult = mNodeName.compareTo(vOtherExternalIPInformation.mNodeName);
        if (vResult == 0) {
          vResult = mIPAddress.compareTo(vOtherExternalIPInformation.mIPAddress);
        }
        return vResult;
    }
}
