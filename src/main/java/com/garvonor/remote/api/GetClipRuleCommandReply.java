/*
 * Reads the retention rule values from a parameter reply once in the constructor and exposes them
 * through plain getters. Each period is fetched with -2 as its fallback, so -2 in a getter means
 * the parameter was not taken from the reply.
 */
package com.garvonor.remote.api;

public class GetClipRuleCommandReply
extends ParameterManageabilityCommandReply
{
  // private members
  private boolean mMustRetention;
  /**
   * These initial -2 values are overwritten in the constructor by the same fallback.
   */
  private long mMinPeriod = -2;
  private long mMaxPeriod = -2;
  private long mEBRMinPeriod = -2;
  private long mEBRMaxPeriod = -2;

  // constructors
  public GetClipRuleCommandReply(String pSystemID, String pXML)
  throws ManageabilityClientException
  {
    super(pSystemID, pXML);
    // Unlike the periods, this flag is read without an explicit fallback value.
    mMustRetention = getBoolParam("mustretention");
    mMinPeriod = getLongParam("minperiod", -2);
    mMaxPeriod = getLongParam("maxperiod", -2);
    mEBRMinPeriod = getLongParam("ebrminperiod", -2);
    mEBRMaxPeriod = getLongParam("ebrmaxperiod", -2);
  }
  public GetClipRuleCommandReply(ManageabilityCommandReply pReply)
  throws ManageabilityClientException
  {
    this(pReply.getSystemID(), pReply.getXML());
  }


  // accessor methods
  public boolean isMustRetention()
  {
    return mMustRetention;
  }

  public long getMinPeriod()
  {
    return mMinPeriod;
  }
  public long getMaxPeriod()
  {
    return mMaxPeriod;
  }
  public long getEBRMinPeriod()
  {
    return mEBRMinPeriod;
  }
  public long getEBRMaxPeriod()
  {
    return mEBRMaxPeriod;
  }
}
