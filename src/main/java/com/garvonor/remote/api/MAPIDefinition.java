package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlUtils;

/**
 * One operation of the manageability API (MAPI): a component (module) and a method (command)
 * of it. A command that runs an OS command on the nodes also names that OS command. A user is
 * authorized per definition; Authorization lists the definitions each CLI function uses.
 */
public class MAPIDefinition
{
    private String mComponent = null;

    private String mMethod = null;

    /** the OS command of a nativeoscommand, or null */
    private String mOSCommand = null;

    public MAPIDefinition(String pComponent, String pMethod)
    {
        mComponent = pComponent;
        mMethod = pMethod;
    }

    /**
     * A definition given as a tag: <code>&lt;mapi module="..." command="..." oscommand="..."/&gt;</code>.
     *
     * @throws IllegalArgumentException when the text is not such a tag
     */
    public MAPIDefinition(String pXML)
    {
        XmlTag vTag;
        try
        {
            // The parsed text's child is the definition tag itself; text without one is refused
            // below, the same as text that does not parse.
            vTag = XmlUtils.StringToXml(pXML).getChild();
        }
        catch (XmlException e)
        {
            throw new IllegalArgumentException("Invalid MAPI definition: " + pXML);
        }
        if (vTag == null)
        {
            throw new IllegalArgumentException("Invalid MAPI definition: " + pXML);
        }
        // A missing attribute stays null. A definition without oscommand equals only others
        // without one.
        mComponent = vTag.getString("module", null);
        mMethod = vTag.getString("command", null);
        mOSCommand = vTag.getString("oscommand", null);
    }

    public MAPIDefinition(XmlTag pTag)
    {
        mComponent = pTag.getString("module", null);
        mMethod = pTag.getString("command", null);
        mOSCommand = pTag.getString("oscommand", null);
    }

    /**
     * The definitions of both lists, the first list's first; either may be null.
     */
    public static MAPIDefinition[] add(MAPIDefinition[] pFirst, MAPIDefinition[] pSecond)
    {
        // A null list counts as empty, so the result is always a new array: add(null, null) has
        // length 0, and add({a}, {b, c}) gives {a, b, c}.
        int vFirst = (pFirst == null) ? 0 : pFirst.length;
        int vSecond = (pSecond == null) ? 0 : pSecond.length;
        MAPIDefinition[] vResult = new MAPIDefinition[vFirst + vSecond];
        if (vFirst > 0) System.arraycopy(pFirst, 0, vResult, 0, vFirst);
        if (vSecond > 0) System.arraycopy(pSecond, 0, vResult, vFirst, vSecond);
        return vResult;
    }

    private static boolean equalsIgnoreCase(String a, String b)
    {
        return (a == null) ? b == null : a.equalsIgnoreCase(b);
    }

    public boolean equals(Object pOther)
    {
        if (!(pOther instanceof MAPIDefinition)) return false;
        MAPIDefinition vOther = (MAPIDefinition) pOther;
        return equalsIgnoreCase(mComponent, vOther.mComponent) && equalsIgnoreCase(mMethod, vOther.mMethod)
            && equalsIgnoreCase(mOSCommand, vOther.mOSCommand);
    }

    public int hashCode()
    {
        // Lower-casing gives definitions that differ only in case the same hash. Leaving out the
        // OS command still agrees with equals, since equal definitions share component and method.
        return ((mComponent == null) ? 0 : mComponent.toLowerCase().hashCode()) * 31
            + ((mMethod == null) ? 0 : mMethod.toLowerCase().hashCode());
    }

    /**
     * The tag form, as the constructor reads it.
     */
    public String toString()
    {
        // The oscommand attribute is written only when set, so reading this text back yields null
        // for it again.
        return "<mapi module=\"" + mComponent + "\" command=\"" + mMethod + "\""
            + ((mOSCommand == null) ? "" : " oscommand=\"" + mOSCommand + "\"") + "/>";
    }
}
