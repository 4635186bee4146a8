package com.garvonor.analyzer.ui;

import java.util.Observable;
import java.util.StringTokenizer;

/**
 * Class holding the various information about a node : name (label) and configuration
 * once registered we extend Observable and notify each time the label changes
 */
public class NodeInfo extends Observable
{
    /** the node's user chosen name */
    private String mNodeName = "";
    /** do we want to use DHCP */
    private boolean mUsesDHCP = true;
    /** the IP Address of the node */
    private String mIPAddress = "";
    /** the SubnetMask of the node */
    private String mSubnetMask = "255.255.255.0";
    /** the Default Gateway of the node */
    private String mDefaultGateway = "";
    /** the Domain Name Server of the node */
    private String mDomainServer = "";
    /** the Media Name of the node */
    private String mMedia = "";
    
    /**
     * Flags start matching the defaults: an empty IP address is mandatory so it starts invalid,
     * while the other defaults count as valid.
     */
    private boolean validIPAddress = false;
    private boolean validSubnetMask = true;
    private boolean validDefaultGateway = true;
    private boolean validDomainServer = true;

    /** If this node belongs to an object that needs to be updated from its pool **/
    private boolean upToDate=false;
    
    /** Standard constructor **/
    public NodeInfo()
    {
    }
    
    /** Constructor to just init the node name **/
    public NodeInfo(String pNodeName)
    {
        mNodeName = pNodeName;
    }
    
    /**
     * Checks whether the node use DHCP or static IP
     * @return true if node is using DHCP, otherwise false
     */
    public boolean isUsingDHCP()
    {
        return mUsesDHCP;
    }

    /**
     * Returns the node's name (user chosen label)
     * @return the node's name
     */
    public String getNodeName()
    {
        return mNodeName;
    }
    /**
     * Returns the node's IPAddress 
     * @return the node's IPAddress
     */
    public String getIPAddress()
    {
        return mIPAddress;
    }
    /**
     * Returns the node's SubnetMask
     * @return the node's SubnetMask
     */
    public String getSubnetMask()
    {
        return mSubnetMask;
    }
    /**
     * Returns the node's DefaultGateway
     * @return the node's DefaultGateway
     */
    public String getDefaultGateway()
    {
        return mDefaultGateway;
    }
    /**
     * Returns the node's Domain Name Server
     * @return the node's Domain Name Server
     */
    public String getDomainServer()
    {
        return mDomainServer;
    }
    public String getMedia()
    {
        return mMedia;
    }
    public void setMedia(String p)
    {
        mMedia = p;
    }
    /**
     * Defines whether the node should use DHCP or static IP
     * notifies the label change
     * @param pUsesDHCP true if node should use DHCP, otherwise false
     */
    public void usesDHCP(boolean pUsesDHCP)
    {
        // setChanged only when the value differs, so notifyObservers below reaches observers only
        // on a real change; calling it without a change is a no-op.
        if (mUsesDHCP != pUsesDHCP)
        {
            mUsesDHCP = pUsesDHCP;
            setChanged();
        }
        notifyObservers();
    }

    /**
     * Defines the node's name
     * notifies the label change
     * @param pNodeName the node's name
     */
    public void setNodeName(String pNodeName)
    {
        // Compares references, not contents: an equal string in a different instance still counts
        // as a change and notifies observers.
        if (mNodeName != pNodeName)
        {
            mNodeName = pNodeName;
            setChanged();
        }
        notifyObservers();
    }
    
    /**
     * Defines the node's IP Address
     * notifies the label change
     * @param pIPAddress the node's IPAddress
     */
    public void setIPAddress(String pIPAddress)
    {
        // Reference comparison as in setNodeName; validity is recomputed only when a different
        // instance is passed in.
        if (mIPAddress != pIPAddress)
        {
            mIPAddress = pIPAddress;
            validIPAddress = verifyIP(mIPAddress, true);
            setChanged();
        }
        notifyObservers();
    }
    
    /**
     * Defines the node's SubnetMask
     * notifies the label change
     * @param pSubnetMask the node's SubnetMask
     */
    public void setSubnetMask(String pSubnetMask)
    {
        if (mSubnetMask != pSubnetMask)
        {
            mSubnetMask = pSubnetMask;
            // A subnet mask is checked only as dotted quad syntax; any four octets in the range 0
            // to 255 pass, whether or not they form a contiguous mask.
            validSubnetMask = verifyIP(mSubnetMask, true);
            setChanged();
        }
        notifyObservers();
    }

    /**
     * Defines the node's DefaultGateway
     * notifies the label change
     * @param pDefaultGateway the node's DefaultGateway
     */
    public void setDefaultGateway(String pDefaultGateway)
    {
        if (mDefaultGateway != pDefaultGateway)
        {
            mDefaultGateway = pDefaultGateway;
            // Gateway and DNS are optional, so an empty string counts as valid here.
            validDefaultGateway = verifyIP(mDefaultGateway, false);
            setChanged();
        }
        notifyObservers();
    }

    /**
     * Defines the node's Domain Name Sever
     * notifies the label change
     * @param pDomainServer the node's Domain Name Server
     */
    public void setDomainServer(String pDomainServer)
    {
        if (mDomainServer != pDomainServer)
        {
            mDomainServer = pDomainServer;
            validDomainServer = verifyIP(mDomainServer, false);
            setChanged();
        }
        notifyObservers();
    }
    
    /**
     * Defines the node information (same as the getters)
     * notifies the info change
     * @param pNodeInfo the node's given information
     */
    public void setValues(NodeInfo pNodeInfo)
    {
        // Copies network settings only: the node name and media are kept, and the valid flags are
        // recomputed from the copied strings.
        mDefaultGateway = pNodeInfo.getDefaultGateway();
        mIPAddress = pNodeInfo.getIPAddress();
        mSubnetMask = pNodeInfo.getSubnetMask();
        mDomainServer = pNodeInfo.getDomainServer();
        mUsesDHCP = pNodeInfo.isUsingDHCP();
        validIPAddress = verifyIP(mIPAddress, true);
        validSubnetMask = verifyIP(mSubnetMask, true);
        validDefaultGateway = verifyIP(mDefaultGateway, false);
        validDomainServer = verifyIP(mDomainServer, false);
        setChanged();
        notifyObservers();
    }

    public boolean hasValidIPAddress()
    {
        return validIPAddress;
    }

    public boolean hasValidSubnetMask()
    {
        return validSubnetMask;
    }

    public boolean hasValidDomainServer()
    {
        return validDomainServer;
    }

    public boolean hasValidDefaultGateway()
    {
        return validDefaultGateway;
    }
        
    public boolean isConfiguredOK()
    {
        // && binds tighter than ||, so DHCP alone makes the node count as configured, whatever the
        // static fields hold.
        return validIPAddress && validSubnetMask && validDomainServer && validDefaultGateway || mUsesDHCP;
    }
    
    /**
     * To allow JList to know what to display
     */
    public String toString()
    {
        return mNodeName;
    }
    
    
    /**
     * Produces an HTML string from the component info
     */
    public String getHTML()
    {
        // Values are inserted without HTML escaping, so a name containing markup will be rendered
        // as markup.
        String tmpHTML = "";
        
        tmpHTML += "<HTML>Node : " + mNodeName;
        tmpHTML += "<br>DHCP : " + mUsesDHCP;
        if (!isUsingDHCP())
        {
            tmpHTML += "<br>IP Address : " + mIPAddress;
            tmpHTML += "<br>Subnet Mask : " + mSubnetMask;
            tmpHTML += "<br>DefaultGateway : " + mDefaultGateway;
            tmpHTML += "<br>Domain Name Server : " + mDomainServer;
        }
        tmpHTML += "<br></HTML>";
        
        return tmpHTML;
        
    }

    /** Compares two NodeInfo for similarity **/
    public boolean compareInfo(NodeInfo pNodeInfo)
    {
        // Two DHCP nodes are similar; two static nodes are similar when their network settings
        // match.
        return pNodeInfo.isUsingDHCP() && isUsingDHCP()
            || !pNodeInfo.isUsingDHCP() && !isUsingDHCP()
            && mIPAddress.equals(pNodeInfo.getIPAddress()) && mSubnetMask.equals(pNodeInfo.getSubnetMask())
            && mDefaultGateway.equals(pNodeInfo.getDefaultGateway()) && mDomainServer.equals(pNodeInfo.getDomainServer());
        
    }
    
    private boolean verifyIP(String IP, boolean isMandatory)
    {
        if ((IP.length() == 0) && (!isMandatory))
        {
            return true;
        }
        int nbDots = 0;
        
        // More than three dots is rejected early. Consecutive dots such as "1..2.3.4" give an
        // empty token, which StringTokenizer skips, so "1..2.3" fails on its missing fourth token.
        for (int i=0; i<IP.length(); i++)
        {
            if (IP.charAt(i) == '.')
            {
                nbDots++;
                if (nbDots > 3)
                {
                    return false;
                }
            }
        }
        
        StringTokenizer st = new StringTokenizer(IP, ".");
        //consume the four tokens
        for (int i=0; i<4; i++)
        {
            try
            {
                // parseInt accepts a leading sign, so "+1" parses; "-0" is also accepted because
                // it parses to 0, which is in range.
                int a = Integer.parseInt(st.nextToken());
                if ((a < 0) || (a > 255))
                {
                    return false;
                }
            }
            catch (Exception e)
            {
                return false;
            }
        }
        
        // Rejects trailing data after the fourth octet.
        if (st.hasMoreTokens())
        {
            return false;
        }
        
        return true;
    }

    public boolean isUpToDate()
    {
       return upToDate;
    }
    
    public void setUpToDate(boolean b)
    {
        upToDate = b;
    }
}
