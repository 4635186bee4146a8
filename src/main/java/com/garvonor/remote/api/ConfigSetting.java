/*
 * Holds one configuration entry: its dotted ID with a leading EMC_PREFIX removed, a value, a
 * default, a flag saying the default applies, an update count, and an optional list of overrides.
 * getValue returns the default while that flag is set. getID returns the last segment of the ID,
 * and getIDArray returns every segment.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;

import java.util.ArrayList;
import java.util.List;

public class ConfigSetting implements Comparable {
    private String mFullID;
    private String mValue;
    private String mDefault; 
    private boolean mIsDefault;
    private int mUpdateCount;
    private ArrayList mOverride;

    public final static String EMC_PREFIX = "emc.centera.";

    /**
     * Only one leading prefix is removed. A null pID throws NullPointerException at startsWith.
     */
    public ConfigSetting (String pID, String pValue, String pDefault, boolean pIsDefault, int pUpdateCount) {
        // some configs are prefixed with emc.centera.
        // remove it from our internal config id.
        if (pID.startsWith(EMC_PREFIX))
            pID = pID.substring(EMC_PREFIX.length());
        mFullID = pID;
        mValue = pValue;
        mDefault = pDefault;
        mIsDefault = pIsDefault;
        mUpdateCount = pUpdateCount;
    }


    /**
     * A missing name attribute passes null to the other constructor, which then fails at
     * startsWith.
     */
    public ConfigSetting (XmlTag pTag) throws XmlException {
        this(
                pTag.getString("name", null),
                pTag.getString("value", null),
                pTag.getString("default", null),
                pTag.getBoolean("isdefault", false),
                pTag.getInt("updatecount", 0));
    }

    /**
     * IDs equal ignoring case compare as 0. Otherwise the ordering is case-sensitive.
     */
    public int compareTo (Object o) {
        ConfigSetting vOther = (ConfigSetting) o;
        if (getFullID().equalsIgnoreCase(vOther.getFullID()))
            return 0;
        else
            return getFullID().compareTo(vOther.getFullID());
    }

    public String getFullID() {
        return mFullID;
    }

    /**
     * While the default flag is set, setValue has no visible effect through this method.
     */
    public String getValue() {
        return mIsDefault ? mDefault : mValue;
    }

    public String getDefaultValue() {
        return mDefault;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    public void setIsDefault(boolean p) {
        mIsDefault = p;
    }

    public void setValue(String p) {
        mValue = p;
    }

    public String getID() {
        return getDisplayID(mFullID);
    }

    /**
     * Returns null until the first addOverride call.
     */
    public List getOverride() {
        return mOverride;
    }

    public void addOverride(String p) {
        if (mOverride == null)
            mOverride = new ArrayList();

        mOverride.add(p);
    }

    /**
     * For example, "a.b.c" gives "c". A string with no dot is returned whole.
     */
    public static String getDisplayID(String p) {
        int vLastDot = p.lastIndexOf('.');

        if (vLastDot < 0)
            return p;
        else
            return p.substring(vLastDot + 1);
    }

    public String[] getIDArray() {
        // The dot is escaped because split takes a regular expression. For example, "a.b.c" gives
        // ["a", "b", "c"].
        return mFullID.split("\\.");
    }
}
