/*
 * Reads the garbage collection state parameter and tells whether it means enabled.
 */
package com.garvonor.remote.api;

public class GetGarbageCollectionStateCommandReply
  extends ParameterManageabilityCommandReply
{

  // constructors
  public GetGarbageCollectionStateCommandReply(String pSystemID, String pXML)
  throws ManageabilityClientException
  {
    super(pSystemID, pXML);
  }
  public GetGarbageCollectionStateCommandReply(ManageabilityCommandReply pReply)
  throws ManageabilityClientException
  {
    this(pReply.getSystemID(), pReply.getXML());
  }


  // accessor methods
  public String getGarbageCollectionState()
  {
    return getParam("state", "unknown");
  }

  public boolean isEnabled()
  {
	String state = getGarbageCollectionState();
	// Only "enabled", ignoring case, gives true; a missing parameter reads as "unknown" and gives
	// false.
	if (state.equalsIgnoreCase("enabled"))
	{
	  return true;
	}
	else
	{
	  return false;
	}
  }
}
