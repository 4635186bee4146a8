package com.garvonor.remote.api.query;

import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.RemotePacketReceiver;
import com.garvonor.remote.api.RemotePacketSender;

//---------------------------------------------------------------------------
public interface QueryResult {

	//-----------------------------------------------------------------------
	public String getFilter();


	//-----------------------------------------------------------------------
	public String getTarget();


	//-----------------------------------------------------------------------
	public String getStreamId() throws ManageabilityClientException;


	//-----------------------------------------------------------------------
	public void setSenderAndReceiver(String pSystemID,
									 RemotePacketSender pSender,
									 RemotePacketReceiver pReceiver);


	//-----------------------------------------------------------------------
	public ManageabilityCommandReply read() throws InterruptedException;


	//-----------------------------------------------------------------------
	public ManageabilityCommandReply createReply(
		String pRootSID, String pXml) throws ManageabilityClientException;

		
	//-----------------------------------------------------------------------
	public int size();

}
//---------------------------------------------------------------------------
