package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.ArrayList;
import java.util.List;

/**
 * A reply packet received from a <code>ManageabilityCommand</code> sent to a
 * <code>ManageabilityServer</code> object, collecting all tags with a given name.
 */
public class ListManageabilityCommandReply extends ManageabilityCommandReply
{
    /**
     * Parameter list, stored in the order they arrive here
     */
    private List mParamList = null;

    /**
     * The name of the list tag to handle in this class
     */
    private String mListTagName = null;

    /**
     * Create an XML reply from scratch
     *
     * @param pSystemID the system which produced the reply
     * @param pXML the actual reply XML
     * @param pListTagName the tag name to search for within the reply
     * @exception ManageabilityClientException when the reply is corrupt
     */
    public ListManageabilityCommandReply(String pSystemID, String pXML, String pListTagName) throws
        ManageabilityClientException
    {
        super(pSystemID, pXML);
        mListTagName = pListTagName;
        // create a parameter list with an initial capacity of 25
        mParamList = new ArrayList(25);
        // parseXML is expected to call HandleTag for each tag, which fills mParamList, so
        // mListTagName must be set before this call.
        if(!parseXML())
        {
            throw new ManageabilityClientException(
                "Could not parse XML in reply");
        }
    }

    /**
     * Create an expanded list XML reply from a reply with XML from scratch
     *
     * @param pReply give a new reply on the XML
     * @param pListTagName the tag name to search for within the reply
     * @exception ManageabilityClientException when the reply is corrupt
     */
    public ListManageabilityCommandReply(ManageabilityCommandReply pReply,
                                         String pListTagName) throws
        ManageabilityClientException
    {
        this(pReply.getSystemID(), pReply.getXML(), pListTagName);
    }

    /**
     * Passes the tag to the base class and adds it to the parameter list
     * if its name matches the list tag name
     *
     * @param pTag the reference to the tag we are handling right now
     */
    protected void HandleTag(XmlTag pTag)
    {
        // The base class must see every tag first, whether or not it matches.
        super.HandleTag(pTag);

        // getName returns the name with the prefix
        String vTagName = pTag.getName();
        // Matching ignores case and uses the full name including any prefix, so a prefixed tag
        // does not match an unprefixed list name.
        if(vTagName.equalsIgnoreCase(mListTagName))
        {
            mParamList.add(pTag);
        }
    }

    /**
     * Return an array with the XmlTags matching the list tag name,
     * in the order they were found in the reply.
     *
     * @return an XmlTag array with the matching tags
     */
    public XmlTag[] getParamList()
    {
        // cast array to XmlTag[], ONLY works as long as the arraylist only has XmlTag tags in it !!!
        return (XmlTag[])mParamList.toArray(new XmlTag[0]);
    }
}
