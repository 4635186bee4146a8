package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlUtils;

/**
 * The reply of one system to a manageability command: the ID of the system that answered and
 * the XML it answered with. The reply XML has the form
 * <pre>
 * &lt;poolnode name="..." systemid="..."&gt;
 *   ... the answer's tags ...
 *   &lt;command name="..." status="ok" systemname="..."/&gt;
 * &lt;/poolnode&gt;
 * </pre>
 * and, when the command failed, a status other than "ok" and an
 * <code>&lt;error message="..."/&gt;</code> tag.
 * Subclasses call parseXML, which hands every tag in document order to HandleTag.
 */
public class ManageabilityCommandReply
{
    /** The status of a command that succeeded. */
    public final static String STATUS_OK = "ok";

    /** The system that produced the reply. */
    protected String mSystemID = null;

    /** The reply XML as received. */
    protected String mXML = null;

    /** The command tag of the reply, set while parsing. */
    protected XmlTag mCommandTag = null;

    /** The tag holding the answer itself, set while parsing. */
    protected XmlTag mPoolNodeTag = null;

    /** The error tag of a failed command, set while parsing. */
    protected XmlTag mErrorTag = null;

    /** Set once the XML has been walked, so the tags above are known. */
    private boolean mParsed = false;

    /**
     * @param pSystemID the system which produced the reply
     * @param pXML the reply XML; it is only stored here, subclasses parse it
     */
    public ManageabilityCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
    {
        // Nothing is parsed here, so malformed XML throws nothing at construction. Its getters
        // find no tags, and getCommandStatus reports "Invalid reply: no command status".
        mSystemID = pSystemID;
        mXML = pXML;
    }

    public String getSystemID()
    {
        return mSystemID;
    }

    public String getXML()
    {
        return mXML;
    }

    /**
     * Parses the reply XML and hands each tag, depth first in document order, to HandleTag.
     * A reply without XML has no tags and parses; XML that is not well formed does not.
     *
     * @return false if the XML could not be parsed
     */
    protected boolean parseXML()
    {
        // Set before the walk, so EnsureParsed never parses twice. This holds even when the XML
        // fails to parse or a subclass has already called parseXML.
        mParsed = true;
        if (mXML == null)
        {
            return true;
        }
        XmlTag vRoot;
        try
        {
            vRoot = XmlUtils.StringToXml(mXML);
        }
        catch (XmlException e)
        {
            return false;
        }
        catch (RuntimeException e)
        {
            return false;
        }
        if (vRoot == null || vRoot.getChild() == null)
        {
            // no element: not a reply
            return false;
        }
        // The walk starts at the root itself, so HandleTag sees the root tag too.
        XmlTag vTag = vRoot;
        while (vTag != null)
        {
            HandleTag(vTag);
            vTag = NextTag(vTag);
        }
        return true;
    }

    /**
     * The tag after pTag in depth-first order, or null at the end of the tree.
     */
    private static XmlTag NextTag(XmlTag pTag)
    {
        // The walk is iterative: child first, else sibling, else the sibling of the nearest
        // ancestor that has one. Deep trees therefore need no recursion.
        XmlTag vNext = pTag.getChild();
        if (vNext == null) vNext = pTag.getSibling();
        while (vNext == null)
        {
            pTag = pTag.getParent();
            if (pTag == null) return null;
            vNext = pTag.getSibling();
        }
        return vNext;
    }

    /**
     * Remembers the first command, poolnode and error tags. Subclasses extend this and call it
     * first.
     */
    protected void HandleTag(XmlTag pTag)
    {
        String vName = pTag.getName();
        // Names match case-insensitively. Only the first tag of each name is kept, and later
        // duplicates are ignored.
        if (mCommandTag == null && "command".equalsIgnoreCase(vName))
        {
            mCommandTag = pTag;
        }
        else if (mPoolNodeTag == null && "poolnode".equalsIgnoreCase(vName))
        {
            mPoolNodeTag = pTag;
        }
        else if (mErrorTag == null && "error".equalsIgnoreCase(vName))
        {
            mErrorTag = pTag;
        }
    }

    /**
     * A reply built directly from system ID and XML is walked on first use of its tags.
     */
    private void EnsureParsed()
    {
        if (!mParsed)
        {
            parseXML();
        }
    }

    /**
     * The tag holding the answer, or null if the reply has none.
     */
    public XmlTag getPoolNodeTag()
    {
        EnsureParsed();
        return mPoolNodeTag;
    }

    /**
     * "ok" when the command succeeded; otherwise the error message the system gave, or its
     * status when it gave none. A reply that cannot be read reports so.
     */
    public String getCommandStatus()
    {
        EnsureParsed();
        if (mCommandTag == null)
        {
            if (mErrorTag != null)
            {
                return mErrorTag.getString("message", "error");
            }
            return "Invalid reply: no command status";
        }
        // A command tag without a status counts as failed and reports "error".
        String vStatus = mCommandTag.getString("status", "error");
        if (vStatus.equalsIgnoreCase(STATUS_OK))
        {
            // The status matches "ok" in any case, but callers always get STATUS_OK back exactly.
            return STATUS_OK;
        }
        if (mErrorTag != null)
        {
            return mErrorTag.getString("message", vStatus);
        }
        return vStatus;
    }

    /**
     * The message of the reply's error tag, or null when it has none.
     */
    public String getError()
    {
        EnsureParsed();
        // An error tag without a message attribute also gives null.
        return (mErrorTag == null) ? null : mErrorTag.getString("message", null);
    }

    public boolean isCommandStatusOK()
    {
        return STATUS_OK.equalsIgnoreCase(getCommandStatus());
    }

    /**
     * The stack trace a system sent with an internal error (the error tag's stacktrace
     * attribute), or null.
     */
    public String getStackTrace()
    {
        EnsureParsed();
        return (mErrorTag == null) ? null : mErrorTag.getString("stacktrace", null);
    }

    /**
     * The name of the system that answered, as its command tag gives it; else its system ID.
     */
    public String getSystemName()
    {
        EnsureParsed();
        if (mCommandTag != null)
        {
            // A command tag without systemname falls back to the system ID, as no command tag
            // does.
            String vName = mCommandTag.getString("systemname", null);
            if (vName != null)
            {
                return vName;
            }
        }
        return mSystemID;
    }

    public String toString()
    {
        return "[" + mSystemID + "] " + mXML;
    }
}
