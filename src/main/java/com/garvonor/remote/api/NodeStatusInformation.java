/*
 * Builds a snapshot of one node's status from a "node" XML tag and answers questions about its
 * roles. The constructor first sets most fields to a placeholder string or -1, then overwrites
 * each from a tag attribute, parsing numbers and mapping the maintenance and role values on the
 * way. After construction, only the getters and role queries read the fields. Role queries split
 * the comma-separated role list the constructor builds, and instances sort by node name, then by
 * system ID.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;

import java.util.StringTokenizer;

public class NodeStatusInformation implements Comparable
{
    /**
     * Default role for a node that reports no role; isSpareNode compares the whole role list
     * against this value.
     */
    public static String kSPARE_NODE_ROLE = "spare";

    private int mCubeID = -1;
    private String mModel = null;
    private String mRail = null;
    private long mDownTime = -1L;
    private String mFailures = null;
    private int mRegenerationCount = -1;

    private String mNodeName = null;
    private String mSystemID = null;
    private String mExternalIPAddress = null;
    private String mInternalIPAddress = null;
    private String mStatus = null;
    private String mMaintenanceMode = null;
    private String mSoftwareVersion = null;
    private String mNodeRoles = null;
    private long mFaulted = -1L;
    private long mFree = -1L;
    private long mUsed = -1L;
    private long mFreeBlock = -1L;
    private long mFiles = -1L;

    private String mMirrorGroup = null;
    /**
     * Has no initializer, unlike its neighbours; the constructor sets it to -1 before reading the
     * tag.
     */
    private long mNodeParamsOverallGenCount;
    private String mModemPresent = null;
    private String mSerialNumber = null;
    private String mLocked = null;
    private String mDatagramPort = null;
    private String mStreamPort = null;
    private long mUpTime = -1L;
    private String mIsPrincipal = null;
    private String mLoad = null;
    private String mIOLoad = null;
    private String mMaxIOLoad = null;
    private String mCPULoad = null;
    private String mMaxCPULoad = null;
    /**
     * Each instance gets its own object, which the constructor fills; getCapacityInformation
     * returns this same reference.
     */
    private CapacityInformation mCapacityInformation = new CapacityInformation();
    /**
     * Stays null when the tag has no "patchversion" attribute, unlike the string fields that fall
     * back to a placeholder.
     */
    private String mPatchVersion = null;
    private String mPowerStatus = null;

    /**
     * Accepts only a tag named "node" in any case, such as "NODE"; any other name, or null,
     * throws. Parse failures from the XML library are rethrown as ManageabilityClientException
     * with the cause attached.
     */
    public NodeStatusInformation(XmlTag pXmlTag) throws ManageabilityClientException
    {
        // Placeholders are assigned before the tag check, so they are in place even on the path
        // that throws.
        mCubeID = -1;
        mModel = "<no model>";
        mRail = "<no rail>";
        mDownTime = -1L;
        mFailures = "<no failures>";
        mRegenerationCount = -1;
        mNodeName = "<no name>";
        mSystemID = "<no id>";
        mExternalIPAddress = "<no address>";
        mInternalIPAddress = "<no address>";
        mStatus = "<no status>";
        mMaintenanceMode = "<no information>";
        mSoftwareVersion = "<no version>";
        mNodeRoles = kSPARE_NODE_ROLE;
        mFaulted = -1L;
        mFree = -1L;
        mUsed = -1L;
        mFreeBlock = -1L;
        mFiles = -1L;

        mMirrorGroup = "<no mirrorgroup>";

        mNodeParamsOverallGenCount = -1L;
        mModemPresent = "<no information>";
        mSerialNumber = "<no number>";
        mLocked = "<no information>";
        mDatagramPort = "<no information>";
        mStreamPort = "<no information>";
        mUpTime = -1L;
        mIsPrincipal = "<no information>";
        mLoad = "<no information>";
        mIOLoad = "<no information>";
        mMaxIOLoad = "<no information>";
        mCPULoad = "<no information>";
        mMaxCPULoad = "<no information>";
        mPowerStatus = "N/A";

        if ((pXmlTag == null) ||
           (!( "node".equalsIgnoreCase(pXmlTag.getName() ))))
        {
            throw new ManageabilityClientException("Could not find node tag in XML");
        }

        try
        {
            // The placeholder default is not numeric, so a missing attribute fails the parse and
            // leaves -1. For example, "<no cube>" throws NumberFormatException and gives -1, while
            // "3" gives 3.
            String vCubeIDString = pXmlTag.getString("cube", "<no cube>");
            try
            {
                mCubeID = Integer.parseInt(vCubeIDString);
            } catch (NumberFormatException nfe)
            {
                mCubeID = -1;
            }
            
            mModel = pXmlTag.getString("model", "<no model>");
            mRail = pXmlTag.getString("rail", "<no rail>");
            
            // Same pattern as the cube ID: a missing or non-numeric value gives -1.
            String vDownTimeString = pXmlTag.getString("downtime", "<no time>");
            try
            {
                mDownTime = Long.parseLong(vDownTimeString);
            } catch (NumberFormatException nfe)
            {
                mDownTime = -1L;
            }

            mFailures = pXmlTag.getString("failures", "<no failures>");

            String vRegenerationCountString = pXmlTag.getString("regen_count", "<no count>");
            try
            {
                mRegenerationCount = Integer.parseInt(vRegenerationCountString);
            } catch (NumberFormatException nfe)
            {
                mRegenerationCount = -1;
            }

            mNodeName = pXmlTag.getString("name", "<no name>");
            mSystemID = pXmlTag.getString("id", "<no id>");
            mExternalIPAddress = pXmlTag.getString("ext_address", "<no address>");
            mInternalIPAddress = pXmlTag.getString("int_address", "<no address>");
            mStatus = pXmlTag.getString("status", "<no status>");

            // Reads "maintenance" first and "maintenance_mode" only if it is absent. The value
            // "maintenance" maps to "on" and "normal" maps to "off"; any other value, or none,
            // keeps "<no information>".
            String maintenanceModeString = pXmlTag.getString("maintenance", null);
            if (maintenanceModeString == null)
            {
                maintenanceModeString = pXmlTag.getString("maintenance_mode", null);
            }
            if ("maintenance".equalsIgnoreCase(maintenanceModeString))
            {
                mMaintenanceMode = "on";
            } else if ("normal".equalsIgnoreCase(maintenanceModeString))
            {
                mMaintenanceMode = "off";
            }
            mSoftwareVersion = pXmlTag.getString("softwareversion", "<no version>");

            // getLong takes its default directly, so these fields need no try/catch; -1 marks a
            // missing value.
            mFaulted = pXmlTag.getLong("faulted", -1L);
            mFree = pXmlTag.getLong("free", -1L);
            mUsed = pXmlTag.getLong("used", -1L);
            mFreeBlock = pXmlTag.getLong("freeblock", -1L);
            mFiles = pXmlTag.getLong("files", -1L);

            // Reads the same "rail" attribute as mRail, so the two differ only in their default
            // text.
            mMirrorGroup = pXmlTag.getString("rail", "<no mirrorgroup>");

            mNodeParamsOverallGenCount = pXmlTag.getLong("nodeparams_overall", -1L);
            mModemPresent = pXmlTag.getString("modempresent", "<no information>");
            mSerialNumber = pXmlTag.getString("serialnumber", "<no number>");
            mLocked = pXmlTag.getString("locked", "<no information>");
            mDatagramPort = pXmlTag.getString("datagramport", "<no information>");
            mStreamPort = pXmlTag.getString("streamport", "<no information>");
            
            // Same parse pattern again: a missing or non-numeric "uptime" gives -1.
            String vUptime = pXmlTag.getString("uptime", "<no information>");
            try
            {
                mUpTime = Long.parseLong(vUptime);
            } catch (NumberFormatException nfe)
            {
                mUpTime = -1L;
            }
            
            mIsPrincipal = pXmlTag.getString("isprincipal", "<no information>");
            mLoad = pXmlTag.getString("load", "<no information>");
            mIOLoad = pXmlTag.getString("ioload", "<no information>");
            mMaxIOLoad = pXmlTag.getString("maxioload", "<no information>");
            mCPULoad = pXmlTag.getString("cpuload", "<no information>");
            mMaxCPULoad = pXmlTag.getString("maxcpuload", "<no information>");
            mPowerStatus = pXmlTag.getString("powerstatus", "N/A");

            // Get roles from the "roles" tag, falling back to the older "type" tag
            mNodeRoles = pXmlTag.getString("roles", null);
            // Only a missing "roles" attribute falls through to "type"; an empty "roles" is kept
            // here and handled by the blank check below.
            if (mNodeRoles == null) {
                mNodeRoles = FormattingUtils.ConvertFrontBack(pXmlTag.getString("type", kSPARE_NODE_ROLE));
            }

            // Convert an empty role to the spare node role...
            if (mNodeRoles.trim().length() == 0) {
                mNodeRoles = kSPARE_NODE_ROLE;
            }

            // Format the roles list
            mNodeRoles = FormattingUtils.formatRoles(mNodeRoles);

            mCapacityInformation.setAuditMetaData(pXmlTag.getLong("audit_and_meta_data", -1L));
            mCapacityInformation.setProtectedUserData(pXmlTag.getLong("protected_user_data", -1L));
            mCapacityInformation.setSpareCapacity(pXmlTag.getLong("spare_capacity", -1L));
            mCapacityInformation.setSystemResources(pXmlTag.getLong("system_resources", -1L));
            mCapacityInformation.setTotalRawCapacity(pXmlTag.getLong("total_capacity", -1L));
            // Each capacity value tries its newer attribute name first and then an older one; for
            // example, free raw capacity falls back to "free", then to -1.
            mCapacityInformation.setFreeRawCapacity(pXmlTag.getLong("free_capacity", pXmlTag.getLong("free", -1L)));
            mCapacityInformation.setSafeFreeCapacity(pXmlTag.getLong("safe_free_capacity", pXmlTag.getLong("safe_free", -1L)));
            mCapacityInformation.setOfflineCapacity(pXmlTag.getLong("offline_capacity", pXmlTag.getLong("faulted", -1L)));
            mCapacityInformation.setUsedCapacity(pXmlTag.getLong("used_capacity", pXmlTag.getLong("used", -1L)));
            mCapacityInformation.setUsedObjectCount(pXmlTag.getLong("used_object_count", pXmlTag.getLong("files", -1L)));
            // Both lookups use the same attribute name, so a missing "total_object_count" ends at
            // -1.
            mCapacityInformation.setTotalObjectCount(pXmlTag.getLong("total_object_count", pXmlTag.getLong("total_object_count", -1L)));

            mPatchVersion = pXmlTag.getString("patchversion", null);

        } catch (XmlException e)
        {
            throw new ManageabilityClientException(e, "Could not parse XML");
        }
    }

    public int getCubeID()
    {
        return mCubeID;
    }

    public String getModel()
    {
        return mModel;
    }

    public String getRail()
    {
        return mRail;
    }

    public long getDownTime()
    {
        return mDownTime;
    }

    public String getFailures()
    {
        return mFailures;
    }

    public int getRegenerationCount()
    {
        return mRegenerationCount;
    }

    public String getNodeName()
    {
        return mNodeName;
    }

    public String getSystemID()
    {
        return mSystemID;
    }

    public String getExternalIPAddress() {
        return mExternalIPAddress;
    }


    public String getInternalIPAddress() {
        return mInternalIPAddress;
    }


    public String getStatus()
    {
        return mStatus;
    }

    public String getMaintenanceMode()
    {
        return mMaintenanceMode;
    }

    public String getSoftwareVersion()
    {
        return mSoftwareVersion;
    }

    /*
     * Returns an appropriate type depending on the node roles.
     */
    public String getNodeType() {
        if (hasAccessRole()) {
            return "AccessNode";
        } else if (hasStorageRole()) {
            return "StorageNode";
        } else {
            return "Spare";
        }
    }

    /*
     *  returns all roles defined for a node separated by a comma
     */
    public String getNodeRoles() {
        return mNodeRoles;
    }

    /*
     * if the noderole string contains the specified role returns true
     */
    public boolean hasRole(String roleName) {
        if (roleName != null && mNodeRoles != null)  {
            StringTokenizer st = new StringTokenizer(mNodeRoles,",");
            while (st.hasMoreTokens()) {
                String role = st.nextToken();
                if (roleName.equalsIgnoreCase(role)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /*
     * return true in case the node is a spare node
     */
    public boolean isSpareNode() {
        return mNodeRoles == null || mNodeRoles.equalsIgnoreCase(kSPARE_NODE_ROLE);
    }

    /*
     * returns true in case the node has access role.
     */
    public boolean hasAccessRole() {
        return hasRole("access");
    }

    /*
     * returns true in case the node has storage role.
     */
    public boolean hasStorageRole() {
        return hasRole("storage");
    }

    /*
     * returns true in case the node has blc role.
     */
    public boolean hasBLCRole() {
        return hasRole("blc");
    }

    public long getFaulted()
    {
        return mFaulted;
    }

    public long getFree()
    {
        return mFree;
    }

    public long getUsed()
    {
        return mUsed;
    }

    public long getFreeBlock()
    {
        return mFreeBlock;
    }

    public long getFiles()
    {
        return mFiles;
    }

    public String getMirrorGroup()
    {
        return mMirrorGroup;
    }

    public long getNodeParamsOverallGenCount()
    {
        return mNodeParamsOverallGenCount;
    }

    public String getModemPresent()
    {
        return mModemPresent;
    }

    public String getSerialNumber()
    {
        return mSerialNumber;
    }

    public String getLocked()
    {
        return mLocked;
    }

    public String getDatagramPort()
    {
        return mDatagramPort;
    }

    public String getStreamPort()
    {
        return mStreamPort;
    }

    public long getUpTime()
    {
        return mUpTime;
    }

    public String getIsPrincipal()
    {
        return mIsPrincipal;
    }

    public String getLoad()
    {
        return mLoad;
    }

    public String getIOLoad()
    {
        return mIOLoad;
    }

    public String getMaxIOLoad()
    {
        return mMaxIOLoad;
    }

    public String getCPULoad()
    {
        return mCPULoad;
    }

    public String getMaxCPULoad()
    {
        return mMaxCPULoad;
    }

    public CapacityInformation getCapacityInformation()
    {
        return mCapacityInformation;
    }

    public String getPatchVersion()
    {
        return mPatchVersion;
    }

    public String getPowerStatus()
    {
        return mPowerStatus;
    }

    /**
     * Orders by node name, then by system ID to break ties. Passing an object of another type
     * throws ClassCastException from the cast.
     */
    public int compareTo(Object pOther)
    {
        NodeStatusInformation vOtherNodeStatusInformation = (NodeStatusInformation) pOther;
        int vResult = mNodeName.compareTo(vOtherNodeStatusInformation.mNodeName);
        if (vResult == 0)
        {
            vResult = mSystemID.compareTo(vOtherNodeStatusInformation.mSystemID);
        }
        return vResult;
    }

}
