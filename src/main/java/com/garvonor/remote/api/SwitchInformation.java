/*
 * Builds a switch record from a "switch" XML tag. The constructor first sets placeholder values
 * and reads the macaddr attribute. It then walks the tag's direct children: it folds named
 * "parameter" values into scalar fields and turns each "uplink" and "trunk" child into a
 * SwitchUplinkInformation or SwitchTrunkInformation, kept in document order in two vectors. All
 * state is set in the constructor and the getters only read it, while compareTo orders switches by
 * their IP address string.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.Vector;

/**
 * Library internal class to create information storage, could be a extended by derived classes with
 * platform specific data.
 *
 * @see SwitchUplinkInformation
 *
 */
public class SwitchInformation implements Comparable
{
    private String mMACAddress = null;
    /**
     * -1 marks a time that was not reported; it stays -1 when the parameter is missing or not a
     * whole number.
     */
    private long mChecktime = -1L;
    private long mUptime = -1L;
    private boolean mReachable = false;
    private String mIPAddress = null;
    private String mDescription = null;
    /**
     * Holds SwitchUplinkInformation elements in the order their tags appear, which is the index
     * order used by getSwitchUplinkInformation.
     */
    private Vector mSwitchUplinkInformationVector = null;
    private Vector mSwitchTrunkInformationVector = null;
    private String mSerialNumber = null;

    /**
     * This constructor creates a switch information object by parsing the input XML tag. If any problem occurs then an exception is thrown.
     *
     * @param pXmlTag  the XML tag containing the switch information.
     *
     * @exception ManageabilityClientException if any error occurs.
     */
    public SwitchInformation(XmlTag pXmlTag) throws ManageabilityClientException
    {
        // These defaults remain whenever the XML lacks the matching attribute or parameter, so the
        // string getters return a placeholder rather than null.
        mMACAddress = "<no address>";
        mChecktime = -1L;
        mUptime = -1L;
        mReachable = false;
        mIPAddress = "<no address>";
        mDescription = "<no description>";
        mSerialNumber = "<no number>";
        mSwitchUplinkInformationVector = new Vector();
        mSwitchTrunkInformationVector = new Vector();
        // A null tag and a tag with a name other than "switch" both end in the same exception.
        if (pXmlTag == null)
        {
            throw new ManageabilityClientException("Could not find switch tag in XML");
        }

        String vTagName = pXmlTag.getName();
        if (vTagName.equalsIgnoreCase("switch"))
        {
            // The MAC address is an attribute of the switch tag itself, while the other values
            // come from parameter children.
            mMACAddress = pXmlTag.getString("macaddr", "<no address>");

            // Only direct children are visited, through getChild then getSibling, so tags nested
            // deeper are ignored.
            XmlTag vChildTag = pXmlTag.getChild();
            while (vChildTag != null)
            {
                String vChildTagName = vChildTag.getName();
                if (vChildTagName.equalsIgnoreCase("parameter"))
                {
                    // Unknown parameter names are skipped, and a repeated name overwrites the
                    // earlier value, so the last one wins.
                    String vName = vChildTag.getString("name", "<no name>");
                    String vValue = vChildTag.getString("value", "<no value>");
                    if (vName.equalsIgnoreCase("checktime"))
                    {
                        try
                        {
                            // Converts seconds to milliseconds, so "120" becomes 120000; on a
                            // parse failure the field keeps its previous value.
                            mChecktime = (Long.parseLong(vValue) * 1000L);
                        }
                        catch (NumberFormatException nfe)
                        {
                        }
                    }
                    else
                    {
                        if (vName.equalsIgnoreCase("uptime"))
                        {
                            try
                            {
                                mUptime = (Long.parseLong(vValue) * 1000L);
                            }
                            catch (NumberFormatException nfe)
                            {
                            }
                        }
                        else
                        {
                            if (vName.equalsIgnoreCase("reachable"))
                            {
                                // Any value other than a case-insensitive "true", including "<no
                                // value>" when the attribute is absent, sets false.
                                if (vValue.equalsIgnoreCase("true"))
                                {
                                    mReachable = true;
                                }
                                else
                                {
                                    mReachable = false;
                                }
                            }
                            else
                            {
                                if (vName.equalsIgnoreCase("ipaddr"))
                                {
                                    mIPAddress = vValue;
                                }
                                else
                                {
                                    if (vName.equalsIgnoreCase("sysdescr"))
                                    {
                                        mDescription = vValue;
                                    }
                                    else
                                    {
                                        if (vName.equalsIgnoreCase("serialnumber"))
                                        {
                                            mSerialNumber = vValue;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {
                    if (vChildTagName.equalsIgnoreCase("uplink"))
                    {
                        // A malformed uplink child makes the nested constructor throw, which
                        // aborts the whole switch parse.
                        SwitchUplinkInformation vSwitchUplinkInformation = new SwitchUplinkInformation(vChildTag);
                        mSwitchUplinkInformationVector.add(vSwitchUplinkInformation);
                    }
                    else
                    {
                        if (vChildTagName.equalsIgnoreCase("trunk"))
                        {
                            SwitchTrunkInformation vSwitchTrunkInformation = new SwitchTrunkInformation(vChildTag);
                            mSwitchTrunkInformationVector.add(vSwitchTrunkInformation);
                        }
                    }
                }
                vChildTag = vChildTag.getSibling();
            }
        }
        else
        {
            // Reached when the tag is not named "switch", compared case-insensitively.
            throw new ManageabilityClientException("Could not find switch tag in XML");
        }
    }

    public String getMACAddress()
    {
        return mMACAddress;
    }

    public int getNumberOfUplinks()
    {
        return mSwitchUplinkInformationVector.size();
    }

    public long getChecktime()
    {
        return mChecktime;
    }

    public long getUptime()
    {
        return mUptime;
    }

    public boolean getReachable()
    {
        return mReachable;
    }

    public String getIPAddress()
    {
        return mIPAddress;
    }

    public int getIPAddressLastOctet()
    {
        int vIPAddressLastOctet = -1;
        int vIPAddressLastOctetIndex = mIPAddress.lastIndexOf(".");
        if (vIPAddressLastOctetIndex != -1)
        {
            String vIPAddressLastOctetString = mIPAddress.substring(vIPAddressLastOctetIndex + 1);
            try
            {
                vIPAddressLastOctet = Integer.parseInt(vIPAddressLastOctetString);
            }
            catch (NumberFormatException nfe)
            {
            }
        }
        return vIPAddressLastOctet;
    }

    /**
     * Always "unknown" here, since this class carries no side data.
     */
    public String getSide()
    {
        return "unknown";
    }

    public String getDescription()
    {
        return mDescription;
    }

    public String getSerialNumber()
    {
        return mSerialNumber;
    }

    /**
     *
     * @param pIndex
     * @return
     * @exception ArrayIndexOutOfBoundsException if the index is out of bounds.
     */
    public SwitchUplinkInformation getSwitchUplinkInformation(int pIndex) throws ArrayIndexOutOfBoundsException
    {
        // An index at or past the size returns null instead of throwing; a negative index reaches
        // elementAt, which throws ArrayIndexOutOfBoundsException.
        if (pIndex >= mSwitchUplinkInformationVector.size())
        {
            return (SwitchUplinkInformation)null;
        }

        return (SwitchUplinkInformation)mSwitchUplinkInformationVector.elementAt(pIndex);
    }

    /**
     *
     * @param pIndex
     * @return
     * @exception ArrayIndexOutOfBoundsException if the index is out of bounds.
     */
    public SwitchTrunkInformation getSwitchTrunkInformation(int pIndex) throws ArrayIndexOutOfBoundsException
    {
        // An index at or past the size returns null, and a negative index reaches elementAt, which
        // throws.
        if (pIndex >= mSwitchTrunkInformationVector.size())
        {
            return (SwitchTrunkInformation)null;
        }

        return (SwitchTrunkInformation)mSwitchTrunkInformationVector.elementAt(pIndex);
    }

    /**
     * This method compares this switch information object with another object and returns the result of comparison.
     *
     * @param pOther  the other object that needs to be compared with this object.
     *
     * @return the result of comparison between this object and the input object.
     */
    public int compareTo(Object pOther)
    {
        SwitchInformation vOtherSwitchInformation = (SwitchInformation)pOther;
        return mIPAddress.compareTo(vOtherSwitchInformation.mIPAddress);
    }
}
