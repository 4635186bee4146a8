/*
 * Runs a query like the base class, except that each acknowledgment's XML becomes a
 * SensorQueryManageabilityReply, so read() hands back replies indexed by cluster and sensor.
 */
package com.garvonor.remote.api.historymanager;

import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.query.BasicQueryResult;

//---------------------------------------------------------------------------
public class SensorQueryResult extends BasicQueryResult {

	//-----------------------------------------------------------------------
	public SensorQueryResult(String pTarget, String pFilter) {
		super(pTarget, pFilter);
	}


	//-----------------------------------------------------------------------
	public ManageabilityCommandReply createReply(String pRootSID, String pXml)
		throws ManageabilityClientException {
		// Called from addReply once per accepted acknowledgment packet, with the root ID taken
		// from that packet's target.
		return new SensorQueryManageabilityReply(pRootSID, pXml);
	}

}
//---------------------------------------------------------------------------
