/*
 * Holds one pool read from a pool tag and writes it back as the same kind of tag, so an exported
 * pool can be read again. The constructor takes the attributes, the single mask and one rights map
 * per granted profile. ParseRights and RightsToXML convert between right tags and maps, and
 * ProfileInformation uses them too. Optional settings stay null until the tag or a setter gives
 * them a value, and toXMLString writes only the non-null ones. Natural order is by ID, while
 * PoolNameComparator orders by name.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * One pool as a "pool" tag describes it:
 * <pre>
 * &lt;pool id="..." name="..." systempool="false" replicate="true"
 *       enforceretention="true" defaultretention="0" minfixedretention="0" ...&gt;
 *   &lt;mask&gt;&lt;right name="read" value="true"/&gt;...&lt;/mask&gt;
 *   &lt;grant profile="..."&gt;&lt;right name="read" value="true"/&gt;...&lt;/grant&gt;
 * &lt;/pool&gt;
 * </pre>
 * The retention and replication settings are optional (null when absent); export fills them in
 * from other replies before the pool is written with toXMLString.
 */
public class PoolInformation implements Comparable
{
    /** the rights a mask or grant string lists, in this order */
    public final static String RIGHTS_FORMAT = "rdqeDcwpPh";

    private String mID = null;
    private String mName = null;
    private boolean mSystemPool = false;
    /**
     * Maps each right name to the value text the mask tag gives it. It is empty until a mask child
     * is read, and a later mask child replaces an earlier one.
     */
    private Map mMaskMap = new HashMap();
    /** profile name to its map of granted rights, by profile name */
    private Map mGrants = new TreeMap();
    /**
     * null means the tag had no such attribute; toXMLString then leaves the attribute out rather
     * than writing a default.
     */
    private Boolean mReplicate = null;
    private Boolean mEnforceRetention = null;
    private Long mDefaultRetention = null;
    private Long mMinFixedRetention = null;
    private Long mMaxFixedRetention = null;
    private Long mMinVarRetention = null;
    private Long mMaxVarRetention = null;

    public PoolInformation(XmlTag pTag) throws ManageabilityClientException
    {
        mID = pTag.getString("id", null);
        mName = pTag.getString("name", null);
        // id and name are the only required attributes; every other attribute has a default or
        // stays null.
        if (mID == null || mName == null)
        {
            throw new ManageabilityClientException("Bad pool tag: no id or name");
        }
        mSystemPool = pTag.getBoolean("systempool", false);
        mReplicate = getBooleanAttribute(pTag, "replicate");
        mEnforceRetention = getBooleanAttribute(pTag, "enforceretention");
        mDefaultRetention = getLongAttribute(pTag, "defaultretention");
        mMinFixedRetention = getLongAttribute(pTag, "minfixedretention");
        mMaxFixedRetention = getLongAttribute(pTag, "maxfixedretention");
        mMinVarRetention = getLongAttribute(pTag, "minvarretention");
        mMaxVarRetention = getLongAttribute(pTag, "maxvarretention");
        // Children other than mask and grant are skipped, and two grant tags for the same profile
        // leave only the later rights map in the TreeMap.
        for (XmlTag vChild = pTag.getChild(); vChild != null; vChild = vChild.getSibling())
        {
            if ("mask".equalsIgnoreCase(vChild.getName()))
            {
                mMaskMap = ParseRights(vChild);
            }
            else if ("grant".equalsIgnoreCase(vChild.getName()))
            {
                String vProfile = vChild.getString("profile", null);
                if (vProfile == null)
                {
                    throw new ManageabilityClientException("Bad grant tag: no profile");
                }
                mGrants.put(vProfile, ParseRights(vChild));
            }
        }
    }

    /**
     * The "right" children of a tag as a map from right name to its value.
     */
    static Map ParseRights(XmlTag pTag) throws ManageabilityClientException
    {
        Map vRights = new HashMap();
        for (XmlTag vRight = pTag.getChild(); vRight != null; vRight = vRight.getSibling())
        {
            if ("right".equalsIgnoreCase(vRight.getName()))
            {
                String vName = vRight.getString("name", null);
                if (vName == null)
                {
                    throw new ManageabilityClientException("Bad rights tag");
                }
                // A right without a value counts as "off", and a repeated right name keeps the
                // later value.
                vRights.put(vName, vRight.getString("value", "off"));
            }
        }
        return vRights;
    }

    /**
     * The rights of a map as "right" tags.
     */
    static String RightsToXML(Map pRights)
    {
        StringBuffer vBuf = new StringBuffer();
        // Copying into a TreeMap writes the rights sorted by name, so the same map always yields
        // the same text; an empty map yields an empty string.
        for (Iterator i = new TreeMap(pRights).entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry vEntry = (Map.Entry) i.next();
            vBuf.append("<right name=\"").append(vEntry.getKey()).append("\" value=\"")
                .append(vEntry.getValue()).append("\"/>");
        }
        return vBuf.toString();
    }

    private static Boolean getBooleanAttribute(XmlTag pTag, String pName)
    {
        String vValue = pTag.getString(pName, null);
        // Boolean.valueOf turns every text except "true", in any case, into FALSE, so only a
        // missing attribute yields null.
        return (vValue == null) ? null : Boolean.valueOf(vValue);
    }

    private static Long getLongAttribute(XmlTag pTag, String pName) throws ManageabilityClientException
    {
        String vValue = pTag.getString(pName, null);
        if (vValue == null)
        {
            return null;
        }
        try
        {
            // A value such as "30d" is not a number here. It fails with the attribute's name and
            // text in the message rather than being read as 0.
            return Long.valueOf(vValue);
        }
        catch (NumberFormatException e)
        {
            throw new ManageabilityClientException("Bad pool attribute " + pName + "=" + vValue);
        }
    }

    public String getID()
    {
        return mID;
    }

    public void setID(String pID)
    {
        mID = pID;
    }

    public String getName()
    {
        return mName;
    }

    public boolean isSystemPool()
    {
        return mSystemPool;
    }

    public String getMask()
    {
        return ApiProfileUtils.getStringFromCapabilityMap(mMaskMap, RIGHTS_FORMAT);
    }

    public Map getMaskMap()
    {
        return mMaskMap;
    }

    public void setMaskMap(Map pMaskMap)
    {
        mMaskMap = pMaskMap;
    }

    /**
     * The rights granted to a profile, in the mask's notation; all "-" when none are granted.
     */
    public String getGrants(String pProfileName)
    {
        return ApiProfileUtils.getStringFromCapabilityMap(getGrantsMap(pProfileName), RIGHTS_FORMAT);
    }

    /**
     * The map of rights granted to a profile; empty when none are.
     */
    public Map getGrantsMap(String pProfileName)
    {
        Map vRights = (Map) mGrants.get(pProfileName);
        // A profile with grants gets the stored map itself, so changing it changes the pool and
        // what toXMLString writes. A profile without grants gets a fresh empty map that is not
        // stored, so changes to it are lost.
        return (vRights == null) ? new HashMap() : vRights;
    }

    /**
     * The names of the profiles that have grants on this pool.
     */
    public Collection getGrantedProfileNames()
    {
        // Returns the TreeMap's key set, which is sorted by profile name and backed by the map:
        // removing a name through it also removes that profile's grants.
        return mGrants.keySet();
    }

    public Boolean getReplicate()
    {
        return mReplicate;
    }

    /**
     * The setters take primitives, so once a value is set it cannot go back to null, and
     * toXMLString always writes it.
     */
    public void setReplicate(boolean pReplicate)
    {
        mReplicate = Boolean.valueOf(pReplicate);
    }

    public Boolean getEnforceRetention()
    {
        return mEnforceRetention;
    }

    public void setEnforceRetention(boolean pEnforce)
    {
        mEnforceRetention = Boolean.valueOf(pEnforce);
    }

    public Long getDefaultRetention()
    {
        return mDefaultRetention;
    }

    public void setDefaultRetention(long pSeconds)
    {
        mDefaultRetention = Long.valueOf(pSeconds);
    }

    public Long getMinFixedRetention()
    {
        return mMinFixedRetention;
    }

    public void setMinFixedRetention(long pSeconds)
    {
        mMinFixedRetention = Long.valueOf(pSeconds);
    }

    public Long getMaxFixedRetention()
    {
        return mMaxFixedRetention;
    }

    public void setMaxFixedRetention(long pSeconds)
    {
        mMaxFixedRetention = Long.valueOf(pSeconds);
    }

    public Long getMinVarRetention()
    {
        return mMinVarRetention;
    }

    public void setMinVarRetention(long pSeconds)
    {
        mMinVarRetention = Long.valueOf(pSeconds);
    }

    public Long getMaxVarRetention()
    {
        return mMaxVarRetention;
    }

    public void setMaxVarRetention(long pSeconds)
    {
        mMaxVarRetention = Long.valueOf(pSeconds);
    }

    /**
     * The pool as a "pool" tag that the constructor reads back.
     */
    public String toXMLString()
    {
        StringBuffer vBuf = new StringBuffer();
        // id, name and systempool are written every time, so the output always has the two
        // attributes the constructor requires.
        vBuf.append("<pool id=\"").append(mID).append("\" name=\"").append(mName)
            .append("\" systempool=\"").append(mSystemPool).append("\"");
        AppendAttribute(vBuf, "replicate", mReplicate);
        AppendAttribute(vBuf, "enforceretention", mEnforceRetention);
        AppendAttribute(vBuf, "defaultretention", mDefaultRetention);
        AppendAttribute(vBuf, "minfixedretention", mMinFixedRetention);
        AppendAttribute(vBuf, "maxfixedretention", mMaxFixedRetention);
        AppendAttribute(vBuf, "minvarretention", mMinVarRetention);
        AppendAttribute(vBuf, "maxvarretention", mMaxVarRetention);
        // The mask tag is written even when empty; reading it back gives an empty map, the same as
        // a pool tag with no mask.
        vBuf.append(">\n<mask>").append(RightsToXML(mMaskMap)).append("</mask>\n");
        // Grants come out in profile name order because mGrants is a TreeMap.
        for (Iterator i = mGrants.entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry vEntry = (Map.Entry) i.next();
            vBuf.append("<grant profile=\"").append(vEntry.getKey()).append("\">")
                .append(RightsToXML((Map) vEntry.getValue())).append("</grant>\n");
        }
        vBuf.append("</pool>\n");
        return vBuf.toString();
    }

    private static void AppendAttribute(StringBuffer pBuf, String pName, Object pValue)
    {
        // Example: replicate TRUE and defaultretention null give the text replicate="true" and no
        // defaultretention attribute, which the constructor reads back as TRUE and null.
        if (pValue != null)
        {
            pBuf.append(' ').append(pName).append("=\"").append(pValue).append('"');
        }
    }

    /**
     * Pools are ordered by ID.
     */
    public int compareTo(Object pOther)
    {
        // String.valueOf lets a null ID, possible after setID(null), compare as the text "null"
        // instead of throwing.
        return String.valueOf(mID).compareTo(String.valueOf(((PoolInformation) pOther).mID));
    }

    public String toString()
    {
        // For name Archive and ID p1 this gives "Archive (p1)".
        return mName + " (" + mID + ")";
    }
}
