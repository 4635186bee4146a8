/*
 * Exposes the default retention period by reading the retention.period parameter as a long, with
 * no fallback value given.
 */
package com.garvonor.remote.api;

public class GetDefaultRetPeriodCommandReply
  extends ParameterManageabilityCommandReply
{

  // constructors
  public GetDefaultRetPeriodCommandReply(String pSystemID, String pXML)
  throws ManageabilityClientException
  {
    super(pSystemID, pXML);
  }
  public GetDefaultRetPeriodCommandReply(ManageabilityCommandReply pReply)
  throws ManageabilityClientException
  {
    this(pReply.getSystemID(), pReply.getXML());
  }


  // accessor methods
  public long getDefaultRetentionPeriod()
  {
    return getLongParam("retention.period");
  }

}
