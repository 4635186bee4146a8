package com.garvonor.remote.api;

/**
 * Reply for get shared config item info command
 *
 */
public class GetSharedConfigItemInfoCommandReply extends ParameterManageabilityCommandReply
{	
	/**
	 * Constructor
	 * 
	 * @param pReply	reply to parse
	 * 
	 * @throws ManageabilityClientException
	 */
	public GetSharedConfigItemInfoCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
	{
		this(pReply.getSystemID(), pReply.getXML());
	}

	
	/**
	 * Constructor
	 * 
	 * @param pSystemID	system id
	 * @param pXML		XML
	 * 
	 * @throws ManageabilityClientException
	 */
	public GetSharedConfigItemInfoCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
	{
		super(pSystemID, pXML);
	}

	/**
	 * Get FullID.
	 * 
	 * @return		FullID
	 */
	public String getFullID()
	{
		// Every value is returned as a raw string. Counts, dates and levels are not converted
		// here.
		return getParam("fullid");
	}

	/**
	 * Get effective value.
	 * 
	 * @return		effective value
	 */
	public String getEffectiveValue()
	{
		// Several keys here contain spaces and must match the reply's parameter names exactly,
		// spaces included.
		return getParam("effective value");
	}

	/**
	 * Get configured value.
	 * 
	 * @return		configured value
	 */
	public String getConfiguredValue()
	{
		return getParam("configured value");
	}

	/**
	 * Get default value.
	 * 
	 * @return		default value
	 */
	public String getDefaultValue()
	{
		return getParam("default value");
	}

	/**
	 * Get type.
	 * 
	 * @return		type
	 */
	public String getType()
	{
		return getParam("type");
	}

	/**
	 * Get description.
	 * 
	 * @return		description
	 */
	public String getDescription()
	{
		return getParam("description");
	}

	/**
	 * Get effective level.
	 * 
	 * @return		effective level
	 */
	public String getEffectiveLevel()
	{
		return getParam("effective level");
	}

	/**
	 * Get configured level.
	 * 
	 * @return		configured level
	 */
	public String getConfiguredLevel()
	{
		return getParam("configured level");
	}

	/**
	 * Get modification date.
	 * 
	 * @return		modification date
	 */
	public String getModificationDate()
	{
		return getParam("modification date");
	}

	/**
	 * Get modification count.
	 * 
	 * @return		modification count
	 */
	public String getModificationCount()
	{
		return getParam("modification count");
	}

	/**
	 * Get modification info.
	 * 
	 * @return		modification info
	 */
	public String getModificationInfo()
	{
		return getParam("modification info");
	}
}
