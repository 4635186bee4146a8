/*
 * Holds one application profile read from a profile tag and writes it back in the same form, so an
 * export can be read again. The name is required and the three flags default to false. The home
 * pool ID and the secret stay null unless the tag or a setter provides them. Capabilities are
 * parsed and written with PoolInformation's rights helpers. Natural order is by name with case
 * counted, while ProfileNameComparator ignores case.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * One application profile as a "profile" tag describes it:
 * <pre>
 * &lt;profile name="..." enabled="true" root="false" anonymous="false" homepoolid="..." secret="base64"&gt;
 *   &lt;capabilities&gt;&lt;right name="read" value="on"/&gt;...&lt;/capabilities&gt;
 * &lt;/profile&gt;
 * </pre>
 * The home pool and the secret are only known when a reply or an export gave them.
 */
public class ProfileInformation implements Comparable
{
    private String mName = null;
    private boolean mEnabled = false;
    private boolean mRoot = false;
    private boolean mAnonymous = false;
    private String mHomePoolID = null;
    /**
     * Holds the decoded secret bytes; the tag carries them as Base64 text, and toXMLString encodes
     * them back.
     */
    private byte[] mSecret = null;
    private Map mCapabilities = new HashMap();

    public ProfileInformation(XmlTag pTag) throws ManageabilityClientException
    {
        mName = pTag.getString("name", null);
        if (mName == null)
        {
            throw new ManageabilityClientException("Bad profile tag: no name");
        }
        mEnabled = pTag.getBoolean("enabled", false);
        mRoot = pTag.getBoolean("root", false);
        mAnonymous = pTag.getBoolean("anonymous", false);
        mHomePoolID = pTag.getString("homepoolid", null);
        String vSecret = pTag.getString("secret", null);
        if (vSecret != null)
        {
            try
            {
                // Text that is not valid Base64 makes the decoder throw IllegalArgumentException,
                // which is reported as a bad profile secret.
                mSecret = Base64.getDecoder().decode(vSecret);
            }
            catch (IllegalArgumentException e)
            {
                throw new ManageabilityClientException("Bad profile secret");
            }
        }
        for (XmlTag vChild = pTag.getChild(); vChild != null; vChild = vChild.getSibling())
        {
            if ("capabilities".equalsIgnoreCase(vChild.getName()))
            {
                // A later capabilities child replaces an earlier one, and other children are
                // ignored.
                mCapabilities = PoolInformation.ParseRights(vChild);
            }
        }
    }

    public String getName()
    {
        return mName;
    }

    public boolean isEnabled()
    {
        return mEnabled;
    }

    public boolean isRoot()
    {
        return mRoot;
    }

    public boolean isAnonymous()
    {
        return mAnonymous;
    }

    /**
     * The map of capabilities: right name to "on" or "off".
     */
    public Map getCapabilities()
    {
        return mCapabilities;
    }

    public boolean hasMonitorCapability()
    {
        // Looks up the right named monitor; when the profile has no such right, null is passed on
        // to isOn.
        return ApiProfileUtils.isOn(mCapabilities.get("monitor"));
    }

    public boolean hasProfileMetadataCapability()
    {
        return ApiProfileUtils.isOn(mCapabilities.get("profile-metadata"));
    }

    public String getHomePoolID()
    {
        return mHomePoolID;
    }

    public void setHomePoolID(String pPoolID)
    {
        mHomePoolID = pPoolID;
    }

    public byte[] getSecret()
    {
        // Returns the stored array itself, so changing it changes what toXMLString writes.
        return mSecret;
    }

    public void setSecret(byte[] pSecret)
    {
        mSecret = pSecret;
    }

    /**
     * The profile as a "profile" tag that the constructor reads back.
     */
    public String toXMLString()
    {
        StringBuffer vBuf = new StringBuffer();
        vBuf.append("<profile name=\"").append(mName).append("\" enabled=\"").append(mEnabled)
            .append("\" root=\"").append(mRoot).append("\" anonymous=\"").append(mAnonymous).append('"');
        if (mHomePoolID != null)
        {
            vBuf.append(" homepoolid=\"").append(mHomePoolID).append('"');
        }
        // A secret is written only when one is known, so a profile read without one is also
        // exported without one.
        if (mSecret != null)
        {
            vBuf.append(" secret=\"").append(Base64.getEncoder().encodeToString(mSecret)).append('"');
        }
        // Capabilities come out sorted by right name, the order RightsToXML uses.
        vBuf.append(">\n<capabilities>").append(PoolInformation.RightsToXML(mCapabilities))
            .append("</capabilities>\n</profile>\n");
        return vBuf.toString();
    }

    /**
     * Profiles are ordered by name.
     */
    public int compareTo(Object pOther)
    {
        return mName.compareTo(((ProfileInformation) pOther).mName);
    }

    public String toString()
    {
        return mName;
    }
}
