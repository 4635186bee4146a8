package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.Set;
import java.util.TreeSet;

/**
 * Reply for get security command
 *
 */
public class GetSecurityCommandReply extends ListManageabilityCommandReply
{
	private Object[] mNodeStatusInformationArray = null;	//< array of node status information

	/**
	 * Constructor
	 * 
	 * @param pSystemID	system id
	 * @param pXML		XML
	 * 
	 * @throws ManageabilityClientException
	 */
    public GetSecurityCommandReply(String pSystemID, String pXML) throws ManageabilityClientException {
        super(pSystemID, pXML, "node");

        XmlTag[] vNodeTags = getParamList();
        // A TreeSet orders nodes by NodeStatusInformation's own ordering and drops entries it
        // considers equal, so the array size can be smaller than the tag count.
        Set vNodeList = new TreeSet();

        for (int i=0; i<vNodeTags.length; i++)
        {
        	vNodeList.add(new NodeStatusInformation(vNodeTags[i]));
        }
        
        // The array is built once here. The getters index into it with no bounds check of their
        // own.
        mNodeStatusInformationArray = vNodeList.toArray();
    }
    
	/**
	 * Constructor
	 * 
	 * @param pReply	reply to parse
	 * 
	 * @throws ManageabilityClientException
	 */
	public GetSecurityCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
	{
		this(pReply.getSystemID(), pReply.getXML());
	}
	
    /**
     * Get number of nodes.
     * 
     * @return	number of nodes
     */
    public int getNumberOfNodes() {
        return this.mNodeStatusInformationArray.length;
    }
    
    /**
     * Get node status information. 
     * 
     * @param	index	index
     * 
     * @return	node status information
     * 
     * @throws ArrayIndexOutOfBoundsException
     */
    public NodeStatusInformation getNodeStatusInformation(int index) throws ArrayIndexOutOfBoundsException {
        // An index outside 0..getNumberOfNodes()-1 throws ArrayIndexOutOfBoundsException.
        return (NodeStatusInformation)this.mNodeStatusInformationArray[index];
    }
}
