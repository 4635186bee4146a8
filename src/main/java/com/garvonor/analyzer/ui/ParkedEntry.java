package com.garvonor.analyzer.ui;

import com.emc.centera.xml.XmlTag;

/**
 * Recorded object containing all the information found in a ParkingDetail node
 */
public class ParkedEntry
{
	/**
	 * Systemid field
	 */
	private String systemId = "";

	/**
	 * Nodename of the node on which parking was detected
	 */
	private String nodeName = ""; 

	/**
	 * CA raw data found below a ParkingDetail entry node
	 */
	private String id = "";

	/** 
	 * human readable CA format
	 */
	private String userFriendlyId = "";

	/**
	 * Name of the pool associated to the entry
	 */
	private String poolName = "";

	/**
	 * Number of attempts of the parked entry
	 */
	private String retryCount = "";

	/**
	 * Time when parking occurred
	 */
	private String writeTimeStamp = "";

	/**
	 * Operation which made the entry parked
	 */
	private String operation = "";

	/**
	 * Message exposing the reason of parking
	 */
	private String failure = "";

	/**
	 * Remember if the user selected the entry
	 */
	private boolean selected = false;

	/**
	 * Constructor for a parked entry
	 * @param pSystemID the SystemID of the node on which parking was detected
	 * @param pNodeName the name of the node on which parking was detected
	 * @param pPoolName name of the pool associated to the entry
	 * @param pTag the ParkingDetail node itself, which contains the meat
	 */
	public ParkedEntry(String pSystemID, String pNodeName, String pPoolName, XmlTag pTag)
	{
		// Missing attributes default to "--", except localentryproblem, which defaults to empty so
		// that nothing is appended.
		this(pSystemID,
			 pNodeName, 
			 pTag.getString("id","--"),
			 pTag.getString("retrycount","--"),
			 pTag.getString("writetimestamp", "--"),
			 pTag.getString("operation","--"),
			 pTag.getString("failure", "--"),
			 pTag.getString("localentryproblem",""),
			 pPoolName);
	}
	
	/**
	 * Constructor for a parked entry
	 * @param systemId Systemid field
	 * @param nodename Nodename of the node on which parking was detected
	 * @param id entry id
	 * @param retryCount number of attempts of the parked entry
	 * @param writeTimeStamp Time when parking occurred
	 * @param operation Operation which made the entry parked
	 * @param failure Message exposing the reason of parking
	 * @param localEntryProblem local entry problem, appended to the failure message
	 * @param pPoolName name of the pool associated to the entry
	 */
	public ParkedEntry(String systemId, 
						String nodename, 
						String id, 
						String retryCount,
						String writeTimeStamp,
						String operation,
						String failure,
						String localEntryProblem, 
						String pPoolName )
	{
		this.systemId = systemId;
		this.nodeName = nodename;
		this.id = id;
		// A null id gives a null short id, so the table's CA column shows null.
		if (id == null)
		{
            this.userFriendlyId = null;
		}
		else
		{
			// The short id is the text before the first '~', e.g. "ABC~123" gives "ABC"; without a
			// '~' it is the full id.
			int index = id.indexOf('~');
			if (index != -1)
			{
				this.userFriendlyId = id.substring(0, index);
			}
			else
			{
				this.userFriendlyId = id;
			}
		}
		this.poolName = pPoolName; 
		this.retryCount = retryCount;
		this.writeTimeStamp = writeTimeStamp;
		this.operation = operation;
		this.failure = failure;
		// Appends the local problem: a "--" failure is replaced, a non-empty one gets "; " before
		// it. A null failure throws here.
		if ((localEntryProblem != null) && (localEntryProblem.trim().length() > 0) )
		{
		    if (this.failure.equals("--"))
		    {
		        this.failure = "";
		    }
		    else if (this.failure.length() > 0)
		    {
		        this.failure += "; ";
		    }
		    this.failure += "Parking EntryProblem: "+localEntryProblem;
		}
		
	}

	/**
	 * Returns the systemId of the parked entry
	 * @return the systemId of the parked entry
	 */
	public String getSystemId()
	{
		return systemId;
	}

	/**
	 * Returns the name of the node on which the entry was parked
	 * @return the name of the node on which the entry was parked
	 */
	public String getNodeName()
	{
		return nodeName;
	}

	/**
	 * Returns the ID of the entry
	 * @return the ID of the entry
	 */
	public String getId()
	{
		return id;
	}
	
	/**
	 * Returns the shortened ID of the entry (the part before '~')
	 * @return the shorten ID of the entry
	 */
	public String getUserFriendlyId()
	{
		return userFriendlyId;
	}

	/**
	 * Returns the number of retries for this entry
	 * @return the number of retries for this entry
	 */
	public String getRetryCount()
	{
		return retryCount;
	}

	/**
	 * Returns the date of parking for this entry
	 * @return the date of parking for this entry
	 */
	public String getWriteTimeStamp()
	{
		return writeTimeStamp;
	}

	/**
	 * Returns the operation of the entry
	 * @return the operation of the entry
	 */
	public String getOperation()
	{
		return operation;
	}

	/**
	 * Returns the failure message of the entry
	 * @return the failure message of the entry
	 */
	public String getFailure()
	{
		return failure;
	}

	/**
	 * Returns the selection state of the entry
	 * @return the selection state of the entry
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Defines the selection state
	 * @param selected New state
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getPoolName()
	{
	    return poolName;
	}
	
	/**
	 * selected, nodeName and userFriendlyId are ignored, so entries fetched again with a new
	 * selection state still match. hashCode is not overridden, so equal entries can hash
	 * differently in a HashMap.
	 */
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}

		if (!(o instanceof ParkedEntry))
		{
			return false;
		}

		final ParkedEntry parkedEntry = (ParkedEntry)o;

		if (retryCount != null ? !retryCount.equals(parkedEntry.retryCount) : parkedEntry.retryCount != null)
		{
			return false;
		}
		if (writeTimeStamp != null ? !writeTimeStamp.equals(parkedEntry.writeTimeStamp) : parkedEntry.writeTimeStamp != null)
		{
			return false;
		}
		if (failure != null ? !failure.equals(parkedEntry.failure) : parkedEntry.failure != null)
		{
			return false;
		}
		if (id != null ? !id.equals(parkedEntry.id) : parkedEntry.id != null)
		{
			return false;
		}
		if (poolName != null ? !poolName.equals(parkedEntry.poolName) : parkedEntry.poolName != null)
		{
			return false;
		}
		if (operation != null ? !operation.equals(parkedEntry.operation) : parkedEntry.operation != null)
		{
			return false;
		}
		if (systemId != null ? !systemId.equals(parkedEntry.systemId) : parkedEntry.systemId != null)
		{
			return false;
		}

		return true;
	}
	
	public String toString()
	{
		return "<"+systemId+":"+operation+":"+id+":"+poolName+">";
	}
}
