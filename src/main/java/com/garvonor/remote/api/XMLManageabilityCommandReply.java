package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlUtils;

/**
 * This class extends and provides access to the <code>ManageabilityCommandReply</code> super class.
 * It is a parsed extension of ManageabilityCommandReply that allows access to the XMl tags of the reply.
 *
 * @see ManageabilityCommandReply
 *
 */
public class XMLManageabilityCommandReply extends ManageabilityCommandReply
{
    XmlTag mRootTag = null;

    public XMLManageabilityCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
    {
        // The parent stores the raw text; parsing must run before the tag lookups below, because
        // they walk mRootTag.
        super(pSystemID, pXML);
        if (!parseXML()) throw new ManageabilityClientException("Could not parse XML in reply");
        // Each lookup takes the first matching tag anywhere in depth-first order, or null when
        // absent.
        mCommandTag = findTag("command");
        mPoolNodeTag = findTag("poolnode");
        mErrorTag = findTag("error");
    }

    public XMLManageabilityCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
    {
        this(pReply.getSystemID(), pReply.getXML());
    }

    protected boolean parseXML()
    {
        if (mXML == null)
        {
            return false;
        }
        try
        {
            // The parsed top element is replaced by its first child, so searches begin below the
            // outer wrapper and never match the wrapper itself.
            mRootTag = XmlUtils.StringToXml(mXML);
            if (mRootTag != null)
            {
                mRootTag = mRootTag.getChild();
            }
            // Parsing counts as success even when the result is null; the lookups then just find
            // nothing.
            return true;
        }
        catch (XmlException e)
        {
        }
        return false;
    }

    protected XmlTag getRootTag()
    {
        return mRootTag;
    }

    /**
     * Returns the attribute value of the specified <code>pTagName</code>.
     *
     * @param pTagName the name of the tag to which the attribute belongs.
     * @param pAttributeName the name of the attribute to be fetch.
     * @param pDefault the default value of the attribute if <code>pAttributeName<code> attribute not found.
     *
     * @return the value of the specified attribute <code>pAttributeName</code>
     */
    public String findTagAttribute(String pTagName, String pAttributeName, String pDefault)
    {
        // Matching tags are tried in document order until one carries the attribute, so an earlier
        // tag without it does not hide a later one.
        XmlTag vTag = findTag(pTagName);
        while (vTag != null)
        {
            String vValue = vTag.getString(pAttributeName, null);
            if (vValue != null)
            {
                return vValue;
            }
            vTag = findTag(pTagName, vTag);
        }
        return pDefault;
    }

    public long findTagAttribute(String pTagName, String pAttributeName, long pDefault) throws XmlException
    {
        // Missing attribute gives the default, but present non-numeric text makes Long.parseLong
        // throw NumberFormatException.
        String vValue = findTagAttribute(pTagName, pAttributeName, (String)null);
        if (vValue != null)
        {
            return Long.parseLong(vValue);
        }
        return pDefault;
    }

    /**
     * finds a parameter tag with attribute name by the provided <code>pName</code>.
     *
     * @param pName the name of the parameter to be fetched.
     * @param pDefault the default value of the parameter value if name is not found.
     *
     * @return the value of the parameter tag <code>pName</code> else if not found the value of <code>pDefault</code>
     */
    public String findParameterValue(String pName, String pDefault)
    {
        return findNamedValue("parameter", pName, "value", pDefault);
    }

    /**
     * finds a tag with a <code>name</code> attribute value of the passed in <code>pName</code>
     *
     * @param pTagName the name of the tag to be fetched
     * @param pName the value of name to be fetch.
     * @param pValueName the name of the value.
     * @param pDefault the default value of <code>pTagName</code>'s attribute <code>ValueName</code> if tag not found.
     *
     * @return the value if found else the value of <code>pDefault</code>
     */
    public String findNamedValue(String pTagName, String pName, String pValueName, String pDefault)
    {
        // Only the first tag with a matching name attribute counts; if it lacks pValueName the
        // default is returned with no further search.
        XmlTag vTag = mRootTag;
        while (vTag != null)
        {
            if (vTag.getName().equalsIgnoreCase(pTagName))
            {
                // A missing name attribute reads as "-", so such tags only match a pName of "-".
                String vName = vTag.getString("name", "-");
                if (vName.equalsIgnoreCase(pName))
                {
                    return vTag.getString(pValueName, pDefault);
                }
            }
            vTag = getNextTag(vTag);
        }
        return pDefault;
    }

    /**
     * finds tag with name <code>tagName</code> in the tag hierarchy level.
     *
     * @param tagName the name of the tag to be searched.
     * @return the tag  named <code>tag Name</code>, null if not found.
     */
    public XmlTag findTag(String tagName)
    {
        return findTag(tagName, null);
    }

    /**
     * finds tag with name <code>tagName</code> after the passed in <code>startTag</code> in the tag hierarchy.
     *
     * @param tagName the name of the tag to be searched.
     * @param startTag the starting Tag.
     *
     * @return the tag  named <code>tag Name</code>, null if not found.
     */
    public XmlTag findTag(String tagName, XmlTag startTag)
    {
        XmlTag tag = mRootTag;
        if (startTag != null)
        {
            // The search begins after startTag, never at it, which lets callers step through
            // repeated matches.
            tag = getNextTag(startTag);
        }
        while (tag != null)
        {
            if (tag.getName().equalsIgnoreCase(tagName))
            {
                return tag;
            }
            tag = getNextTag(tag);
        }
        return null;
    }

    /**
     * finds the tag following the passed in <code>tag</code> in depth-first order.
     *
     * @param tag the tag where to start finding.
     * @return the next tag, null if there is none.
     */
    public static XmlTag getNextTag(XmlTag tag)
    {
        // Depth-first: first child, then next sibling, then climb parents until one has a sibling;
        // null once the whole tree is done.
        XmlTag vNext = tag.getChild();
        if (vNext == null) vNext = tag.getSibling();
        while (vNext == null)
        {
            tag = tag.getParent();
            if (tag == null) return null;
            vNext = tag.getSibling();
        }
        return vNext;
    }
}
