package com.garvonor.remote.api;

/**
 * Reply for get total capacity command
 *
 */
public class GetTotalCapacityCommandReply extends ParameterManageabilityCommandReply
{
	
	/**
	 * -1 throughout marks a value the reply did not carry. Callers must test for it before doing
	 * arithmetic.
	 */
	private long mTotalFreeSpace = -1;				//< total free space
	private long mTotalFaultedSpace = -1;			//< total fault space
	private long mTotalUsedSpace = -1;				//< total used space
	private long mTotalUsableSpace = -1;			//< total usable space
	private long mNumberOfBackendNodes = -1;
	private long mNumberOfStorageNodes = -1;
	private long mNumberOfSpareNodes = -1;
	private long mNumberOfAccessNodes = -1;
	private long mTotalNumberOfNodes = -1;
	private boolean mAlertMode = false;
	private CapacityInformation mCapacityInformation = new CapacityInformation();
	
	/**
	 * Constructor
	 * 
	 * @param pSystemID	system id
	 * @param pXML		XML
	 * 
	 * @throws ManageabilityClientException
	 */
	public GetTotalCapacityCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
	{
		super(pSystemID, pXML);
		
        this.mTotalFreeSpace = getLongParam("free", -1);
        this.mTotalFaultedSpace = getLongParam("faulted", -1);
        this.mTotalUsedSpace = getLongParam("used", -1);
        this.mTotalUsableSpace = getLongParam("usable", -1);
        this.mNumberOfBackendNodes = getLongParam("nofnodes", -1);
        this.mNumberOfStorageNodes = getLongParam("storage_nodes", -1);
        this.mNumberOfSpareNodes = getLongParam("spare_nodes", -1);
        this.mNumberOfAccessNodes = getLongParam("access_nodes", -1);
        this.mTotalNumberOfNodes = getLongParam("total_nodes", -1);
        
        // If a reply lacks storage_nodes, the count falls back to the storage_role_nodes key. The
        // fallback only fires when the first lookup returned -1.
        if( this.mNumberOfStorageNodes == -1 ) {
            this.mNumberOfStorageNodes = getLongParam("storage_role_nodes", -1);
        }
    
        if( this.mNumberOfAccessNodes == -1 ) {
            this.mNumberOfAccessNodes = getLongParam("access_role_nodes", -1);
        }
    
        // Spare nodes fall back to the no_role_nodes count.
        if( this.mNumberOfSpareNodes == -1 ) {
            this.mNumberOfSpareNodes = getLongParam("no_role_nodes", -1);
        }
    
        // These keys contain spaces and an ampersand and must match the parameter names exactly. A
        // missing one is stored as -1.
        this.mCapacityInformation.setAuditMetaData(getLongParam("Audit & Metadata", -1));
        this.mCapacityInformation.setProtectedUserData(getLongParam("Protected User Data", -1));
        this.mCapacityInformation.setUsedCapacity(getLongParam("Used Capacity", -1));
        this.mCapacityInformation.setFreeRawCapacity(getLongParam("Free Capacity", -1));
        this.mCapacityInformation.setSpareCapacity(getLongParam("Spare Capacity", -1));
        this.mCapacityInformation.setSystemResources(getLongParam("System Resources", -1));
        this.mCapacityInformation.setOfflineCapacity(getLongParam("Offline Capacity", -1));
        this.mCapacityInformation.setTotalRawCapacity(getLongParam("Total Raw Capacity", -1));
        this.mCapacityInformation.setUsedObjectCount(getLongParam("Used Object Count", -1));
        this.mCapacityInformation.setSafeFreeCapacity(getLongParam("Safe Free Capacity", -1));
        // chwm_limit feeds the regen buffer size, and object_limit feeds the total object count,
        // despite the differing names.
        this.mCapacityInformation.setRegenBufferSize(getLongParam("chwm_limit", -1));
        this.mCapacityInformation.setTotalObjectCount(getLongParam("object_limit", -1));    
         
        this.mCapacityInformation.setUsedRawCapacity(getLongParam(CapacityInformation.USED_RAW_CAPACITY, -1));
      
        String vChwmMode = getParam("chwm_mode"); 
        // Alert mode is set only when chwm_mode equals "alert", ignoring case. An absent or
        // different value leaves it false.
        if(vChwmMode != null) {
            this.mAlertMode = vChwmMode.equalsIgnoreCase("alert");
        }
	}
	
	/**
	 * Constructor
	 * @param pReply	reply to parse
	 * @throws ManageabilityClientException
	 */
	public GetTotalCapacityCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
	{
		// A null reply passes nulls on to the string constructor, instead of throwing
		// NullPointerException here.
		this(pReply == null ? null:pReply.getSystemID(),
				pReply == null ? null:pReply.getXML());
	}
	
	/**
	 * Constructor
	 * @param pReply	reply to parse
	 * @param pReply2	second reply whose XML is appended
	 * @throws ManageabilityClientException
	 */
	public GetTotalCapacityCommandReply(ManageabilityCommandReply pReply, ManageabilityCommandReply pReply2) throws ManageabilityClientException
	{
		// The two XML strings are concatenated before parsing, so parameters from both replies are
		// looked up together. Neither reply may be null.
		this(pReply.getSystemID(), pReply.getXML() + pReply2.getXML());
	}
	
	/**
	 * Get total free space.
	 * 
	 * @return	total free space
	 */
	public long getTotalFreeSpace()
	{
		return this.mTotalFreeSpace;
	}

	/**
	 * Get total faulted space.
	 * 
	 * @return	total faulted space
	 */
	public long getTotalFaultedSpace()
	{
		return this.mTotalFaultedSpace;
	}

	/**
	 * Get total used space.
	 * 
	 * @return	total used space
	 */
	public long getTotalUsedSpace()
	{
		return this.mTotalUsedSpace;
	}

	/**
	 * Get total usable space.
	 * 
	 * @return	total usable space
	 */
	public long getTotalUsableSpace()
	{
		return this.mTotalUsableSpace;
	}

	/**
	 * Get number of nodes.
	 * 
	 * @return	number of nodes
	 */
	public long getNumberOfNodes()
	{
		// This returns the same backend count as getNumberOfBackendNodes, not total_nodes.
		return this.mNumberOfBackendNodes;
	}

	/**
	 * Get number of backend nodes.
	 * 
	 * @return	number of backend nodes
	 */
	public long getNumberOfBackendNodes()
	{
		return this.mNumberOfBackendNodes;
	}

	/**
	 * Get number of spare nodes.
	 * 
	 * @return	number of spare nodes
	 */
	public long getNumberOfSpareNodes()
	{
		return this.mNumberOfSpareNodes;
	}

	/**
	 * Get number of storage nodes.
	 * 
	 * @return	number of storage nodes
	 */
	public long getNumberOfStorageNodes()
	{
		return this.mNumberOfStorageNodes;
	}

	/**
	 * Get number of access nodes.
	 * 
	 * @return	number of access nodes
	 */
	public long getNumberOfAccessNodes()
	{
		return this.mNumberOfAccessNodes;
	}

	/**
	 * Get number of total nodes.
	 * 
	 * @return	total number of nodes
	 */
	public long getTotalNumberOfNodes()
	{
		return this.mTotalNumberOfNodes;
	}

	/**
	 * Get capacity information.
	 * 
	 * @return	capacity information
	 */
	public CapacityInformation getCapacityInformation()
	{
		return this.mCapacityInformation;
	}

	/**
	 * Is alert mode?
	 * 
	 * @return	true, if yes, otherwise false
	 */
	public boolean isAlertMode()
	{
		return this.mAlertMode;
	}
}
