package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.Vector;

/**
 * Library internal class to create switch uplink information storage, could be a extended by derived classes with
 * platform specific data.
 *
 * @see SwitchInformation
 *
 */
public class SwitchUplinkInformation
{
    private Vector vUplinkStatuses = new Vector();

    /**
     * This constructor creates a switch uplink information object by parsing the input XML tag. If any problem occurs then an exception is thrown.
     *
     * @param pXmlTag  the XML tag containing the switch uplink information.
     *
     * @exception ManageabilityClientException if any error occurs.
     */
    public SwitchUplinkInformation(XmlTag pXmlTag) throws ManageabilityClientException
    {
        // A null tag and a tag not named "uplink" both fail with the same message.
        if (pXmlTag == null)
        {
            throw new ManageabilityClientException("Could not find uplink tag in XML");
        }

         String vTagName = pXmlTag.getName();
        if (vTagName.equalsIgnoreCase("uplink"))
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
                    // the default, is stored unchanged, e.g. "port 2:Down".
                    if (vStatus.equals("0")) vStatus = "Down";
                    else if (vStatus.equals("1"))
                    {
                        vStatus = "Up";
                    }
                    // Only port children are kept, one formatted string each, in document order.
                    this.vUplinkStatuses.addElement("port " + vName + ":" + vStatus);
                }
                vChildTag = vChildTag.getSibling();
            }
        }
        else
        {
            throw new ManageabilityClientException("Could not find uplink tag in XML");
        }
    }

    /**
     *
     * @param pIndex
     * @return
     * @exception ArrayIndexOutOfBoundsException if the index is out of bounds.
     */
    public String getSwitchUplinkStatus(int pIndex) throws ArrayIndexOutOfBoundsException
    {
        // Too large an index returns a placeholder; a negative index reaches elementAt and throws.
        if (pIndex >= this.vUplinkStatuses.size())
        {
            return "<no information>";
        }

        return (String)this.vUplinkStatuses.elementAt(pIndex);
    }

    public String toString()
    {
        // Each port line is indented under the header and ends with a newline, so an empty uplink
        // yields just the header.
        String vTmp = "    Uplink info:\n";
        for (int i = 0; i < this.vUplinkStatuses.size(); ++i)
        {
            vTmp = vTmp + "     " + (String)this.vUplinkStatuses.elementAt(i) + "\n";
        }
        return vTmp;
    }
}
