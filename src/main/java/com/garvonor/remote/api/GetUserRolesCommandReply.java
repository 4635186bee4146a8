package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.Set;
import java.util.TreeSet;

/**
 * Reply for get user roles command
 *
 */
public class GetUserRolesCommandReply extends ListManageabilityCommandReply
{
	private Object[] mRolesInformationArray = null;
	
	/**
	 * Constructor
	 * 
	 * @param pSystemID	system id
	 * @param pXML		XML
	 * 
	 * @throws ManageabilityClientException
	 */
	public GetUserRolesCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
	{
		super(pSystemID, pXML, "role");
		
		XmlTag[] vRoleTags = getParamList();
        // Role names are de-duplicated and sorted by the TreeSet. Tags without a name are skipped,
        // so the count can be below the tag count.
        Set vRoleSet = new TreeSet();

        for (int i=0; i<vRoleTags.length; i++)
        {
        	String vName = vRoleTags[i].getString("name", null);
        	if (vName != null)
        		vRoleSet.add(vName);
        }
        
        this.mRolesInformationArray = vRoleSet.toArray();
	}
	
	/**
	 * Constructor
	 * 
	 * @param pReply	reply to parse
	 * 
	 * @throws ManageabilityClientException
	 */
	public GetUserRolesCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
	{
		this(pReply.getSystemID(), pReply.getXML());
	}

    /**
     * Get number of roles.
     * 
     * @return	number of roles
     */
    public int getNumberOfRoles()
    {
    	return this.mRolesInformationArray.length;
    }
    
    /**
     * Get role information
     * 
     * @param	index	index
     *  
     * @return	role information
     * 
     * @throws ArrayIndexOutOfBoundsException
     */
    public String getRoleInformation(int index) throws ArrayIndexOutOfBoundsException
    {
        // An index outside 0..getNumberOfRoles()-1 throws ArrayIndexOutOfBoundsException. Only
        // strings are stored, so the cast holds.
        return (String)this.mRolesInformationArray[index];
    }
}
