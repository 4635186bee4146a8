/*
 * Treats an XML tag as a parameter set in which each direct child carries name and value
 * attributes that are looked up or stored by case-insensitive name. The context tag comes from the
 * constructor or fromString and must be set before any lookup, because getTags reads its children.
 */
package com.garvonor.analyzer;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlInputStream;
import com.emc.centera.xml.XmlReader;
import com.emc.centera.xml.XmlTag;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * various modules communicate with each other via
 * parameters passed in a Control Table. The convention is
 * that the final result of any module is also passed in
 * a control table.
 * <p>
 */

public class XmlParams
{
    private XmlTag mContextTag = null;

    public XmlParams()
    {
    }

    public XmlParams(XmlTag pTag)
    {
        mContextTag = pTag;
    }

    /**
     * A parse failure throws XmlException before the assignment, leaving the previous context tag
     * in place.
     */
    public void fromString(String pString)
        throws XmlException
    {
        XmlReader rdr = new XmlReader(null, new StringReader(pString));
        mContextTag = rdr.Parse();
    }

    /**
     * Walks the child-then-sibling chain to collect every direct child in document order.
     */
    public XmlTag[] getTags()
    {
        List vTags = new ArrayList();
        XmlTag vTag = mContextTag.getChild();
        while(vTag != null)
        {
            vTags.add(vTag);
            vTag = vTag.getSibling();
        }

        XmlTag[] vArr = new XmlTag[vTags.size()];
        return (XmlTag[])vTags.toArray(vArr);
    }

    public XmlTag[] getTags(String pName)
    {
        List vTags = new ArrayList();
        XmlTag vTag = mContextTag.getChild();
        String vName = XmlInputStream.UnifyString(pName);
        while(vTag != null)
        {
            // Uses == against the unified name, so a match needs the tag's name to be that same
            // String instance.
            if(vTag.getName() == vName)
                vTags.add(vTag);
            vTag = vTag.getSibling();
        }
        XmlTag[] vArr = new XmlTag[vTags.size()];
        return (XmlTag[])vTags.toArray(vArr);
    }
    
    /**
     * Same search as getTags(String), but under pParent instead of the context tag.
     */
    public XmlTag[] getTags(XmlTag pParent, String pName)
    {
        List vTags = new ArrayList();
        XmlTag vTag = pParent.getChild();
        String vName = XmlInputStream.UnifyString(pName);
        while(vTag != null)
        {
            if(vTag.getName() == vName)
                vTags.add(vTag);
            vTag = vTag.getSibling();
        }

        XmlTag[] vArr = new XmlTag[vTags.size()];
        return (XmlTag[])vTags.toArray(vArr);
    }
    

    public XmlTag getContextTag()
    {
        return mContextTag;
    }

    /**
     * Overwrites the value of the first child whose name matches case-insensitively, so putting
     * "Monitor" when "monitor" exists updates it; otherwise appends a new parameter child.
     */
    public void putStringValue(String pName, String pValue)
    {
        XmlTag[] vTags = getTags();
        for (int i = 0; i < vTags.length; i++)
            if (vTags[i].getString("name", "").equalsIgnoreCase(pName))
            {
                vTags[i].putString("value", pValue);
                return;
            }

        XmlTag vNew = XmlTag.New("parameter");
        vNew.putString("name", pName);
        vNew.putString("value", pValue);
        mContextTag.AddChild(vNew);
    }

    public String getStringValue(String pName, String pDefaultValue)
    {
        String vStr = null;
        XmlTag[] vTags = getTags();
        for (int i = 0; i < vTags.length; i++)
        {
            // Only the first name match counts; if it yields null, the default is returned rather
            // than a later match.
            if (vTags[i].getString("name", "").equalsIgnoreCase(pName))
            {
                vStr = vTags[i].getStringRaw("value", null);
                break;
            }
        }

        if (vStr == null)
            vStr = pDefaultValue;

        return vStr;
    }

    public boolean getBooleanValue(String pName, boolean pDefaultValue)
    {
        // The default becomes "true" or "false" so it passes the same test, and stored text other
        // than true in any case gives false.
        return getStringValue(pName, pDefaultValue + "").equalsIgnoreCase("true");
    }

}
