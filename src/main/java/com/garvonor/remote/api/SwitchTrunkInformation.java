package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.Vector;

/**
 * Library internal class to create switch trunk information storage, could be a extended by derived classes with
 * platform specific data.
 *
 * @see SwitchInformation
 *
 */
public class SwitchTrunkInformation
{
    private Vector vTrunkStatuses = new Vector();

    /**
     * This constructor creates a switch trunk information object by parsing the input XML tag. If any problem occurs then an exception is thrown.
     *
     * @param pXmlTag  the XML tag containing the switch trunk information.
     *
     * @exception ManageabilityClientException if any error occurs.
     */
    public SwitchTrunkInformation(XmlTag pXmlTag) throws ManageabilityClientException
    {
        // A null tag and a tag not named "trunk" both fail with the same message.
        if (pXmlTag == null)
        {
            throw new ManageabilityClientException("Could not find trunk tag in XML");
        }

        String vTagName = pXmlTag.getName();
        if (vTagName.equalsIgnoreCase("trunk"))
        {
            XmlTag vChildTag = pXmlTag.getChild();
            while (vChildTag != null)
            {
                String vChildTagName = vChildTag.getName();
                if (vChildTagName.equalsIgnoreCase("port"))
                {
                    String vName = vChildTag.getString("name", "<no name>");
                    String vStatus = vChildTag.getString("status", "<no status>");
                    // Status "0" becomes "Down" and "1" becomes "Up"; any other text, including
                    // the default, is stored unchanged, e.g. "port 3:Up".
                    if (vStatus.equals("0")) vStatus = "Down";
                    else if (vStatus.equals("1"))
                    {
                        vStatus = "Up";
                    }
                    // Only port children are kept, one formatted string each, in document order.
                    this.vTrunkStatuses.addElement("port " + vName + ":" + vStatus);
                }
                vChildTag = vChildTag.getSibling();
            }
        }
        else
        {
            throw new ManageabilityClientException("Could not find trunk tag in XML");
        }
    }

    /**
     *
     * @param pIndex
     * @return
     * @exception ArrayIndexOutOfBoundsException if the index is out of bounds.
     */
    public String getSwitchTrunkStatus(int pIndex) throws ArrayIndexOutOfBoundsException
    {
        // Too large an index returns a placeholder; a negative index reaches elementAt and throws.
        if (pIndex >= this.vTrunkStatuses.size())
        {
            return "<no information>";
        }

        return (String)this.vTrunkStatuses.elementAt(pIndex);
    }

    public String toString()
    {
        // Each port line is indented under the header and ends with a newline, so an empty trunk
        // yields just the header.
        String vTmp = "    Trunk info:\n";
        for (int i = 0; i < this.vTrunkStatuses.size(); ++i)
        {
            vTmp = vTmp + "     " + (String)this.vTrunkStatuses.elementAt(i) + "\n";
        }
        return vTmp;
    }
}
