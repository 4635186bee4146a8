/*
 * Interactively reconfigures the cluster's SNMP trap settings. ExecuteSpecific first fetches the
 * current configuration and turns the first reply with status ok into defaults for the prompts. It
 * asks whether SNMP is enabled; if so, it prompts for trap host and port, community string and
 * heartbeat interval, storing the answers in the instance fields. After a final modifying
 * confirmation it sends the enable flag and the field values in one set command and prints the
 * result.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetSNMPCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class CLISetSNMPFunction  extends CLIClusterModifyingFunction implements Authorization
{
	// class fields
	/** Trap host entered by user */
	private String mTrapHost = null;
	/** Trap port entered by user */
	private int mTrapPort = 0;
	/** Community string entered by user */
	private String mCommunityString = null;
	/** HeartBeat interval in minutes entered by user */
	private int mHeartBeatInterval = 0;

	CLISetSNMPFunction( CLIFunction pParent, CLIState pCLIState )
	{
		super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage( "SETSNMPFUNCTION_RELATIVENAME" ), CLIUtils.getMessageMap().getMessage( "SETSNMPFUNCTION_DESCRIPTION" ));
	}

	/**
	 * Gets a list of MAPIs that identify this command
	 * @return the MAPI definitions used by this command
	 */
	public MAPIDefinition[] getMAPIList()
	{
		return new MAPIDefinition[] {
				new MAPIDefinition("SnmpManager", "showConfig"),
				new MAPIDefinition("SnmpManager", "setConfig") };
	}

	/**
	 *  Execute this command.
	 */
	protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
	{
		PrintStreamPaginator vPaginator = this.getCLIState().getPaginator();
		PrintStream  vOutput = this.getCLIState().getOutput();
		String vDefaultHostString = null;
		boolean vDefaultEnable = false;
		int vDefaultHeartbeatInterval = 0;
		String vDefaultCommunityName = null;

		try
		{
			BufferedReader vInBufferedReader = this.getKeyboardReader();

			//Get the current SNMP config from the Cluster
			ManageabilityCommandResult vCommandResult = this.getManageabilityClient().IssueGetSNMPConfigCommand();
			// A reply with a status other than ok is printed and skipped, except the
			// compliance-disabled status, which ends the command. The loop stops at the first ok
			// reply, so any later replies are ignored.
			for( int i = 0; i < vCommandResult.getNumberOfReplies(); i++ )
			{
				GetSNMPCommandReply vGetSNMPCommandReply = new GetSNMPCommandReply( vCommandResult.getReply( i ) );
				String vCommandStatus = vGetSNMPCommandReply.getCommandStatus();
				if (!vCommandStatus.equalsIgnoreCase("ok"))
				{
					CLIUtils.printCommandResult(vCommandStatus, vPaginator);
					if (vCommandStatus.equalsIgnoreCase("snmp_support_disabled_in_compliance"))
						return true;
				}
				else
				{
					int vDefaultTrapPort = vGetSNMPCommandReply.getTrapPort();
					String vDefaultTrapHost = vGetSNMPCommandReply.getTrapHost();
					// A blank trap host defaults to this machine's address, or to the literal
					// "localhost" if that address cannot be resolved.
					if(vDefaultTrapHost == null || vDefaultTrapHost.trim().length() ==0)
					{
						try
						{
							vDefaultTrapHost = InetAddress.getLocalHost().getHostAddress();
						}
						catch(UnknownHostException nhe)
						{
							vDefaultTrapHost = "localhost";
						}
					}
					// Builds the host:port default: host h with port 162 gives "h:162".
					vDefaultHostString = new StringBuffer().append(vDefaultTrapHost).append(":").append(Integer.toString(vDefaultTrapPort)).toString();
					vDefaultCommunityName = vGetSNMPCommandReply.getCommunityString();
					vDefaultHeartbeatInterval =
						vGetSNMPCommandReply.getHeartBeatInterval();
					vDefaultEnable = vGetSNMPCommandReply.isSNMPEnabled();
					break;
				}
			}

			boolean vSnmpEnable =
				CLIUtils.ObtainConfirmationFromUser(
					CLIUtils.getMessageMap().getMessage("SETSNMPFUNCTION_ENABLE_PROMPT"),
					vDefaultEnable,
					vInBufferedReader,
					vOutput);

			// Only an enabled answer prompts for the fields. When SNMP is disabled, the set
			// command carries whatever the fields already hold, which starts as 0 and null.
			if(vSnmpEnable)
			{
				// The prompt returns the host in the first element and the port text in the
				// second; a non-numeric port ends the command with a CLIException.
				String[] mHostString =
					CLIUtils.ObtainCommunStringFromUser(
						CLIUtils.getMessageMap().getMessage("SETSNMPFUNCTION_IPADDRESS_PROMPT"),
						vDefaultHostString,
						vInBufferedReader,
						vOutput );

				mTrapHost = mHostString[0];
				try
				{
					mTrapPort = Integer.parseInt(mHostString[1]);
					mTrapHost = mHostString[0];
				}
				catch(NumberFormatException nfe)
				{
					throw new CLIException( nfe, "Incorrect port number: " + mHostString[1]);
				}

				mCommunityString = CLIUtils.ObtainMandatoryXMLSafeStringFromUser(
						CLIUtils.getMessageMap().getMessage("SETSNMPFUNCTION_COMMUNITY_PROMPT"),
						vDefaultCommunityName,
						vInBufferedReader,
						vOutput);

				int heartbeatInMinute = 0;
				// The reported interval is divided by 60 for the minute prompt, and the answer is
				// multiplied back by 60 before sending. A reported 3600 shows as 60, and entering
				// 30 sends 1800.
				heartbeatInMinute = vDefaultHeartbeatInterval/60;
				mHeartBeatInterval = CLIUtils.ObtainSNMPHartbeatIntervalFromUser(
						CLIUtils.getMessageMap().getMessage("SETSNMPFUNCTION_HEARTBEATINTERVAL_PROMPT"),
						heartbeatInMinute,
						vInBufferedReader,
						vOutput,
						1);
			}
			mHeartBeatInterval = mHeartBeatInterval * 60;
			// Confirmation comes after all prompts, so declining sends nothing to the cluster.
			if (!ObtainModifyingConfirmationFromUser()) {
				return true;
			}

			vCommandResult = this.getManageabilityClient().IssueSetSNMPConfigCommand(vSnmpEnable,  mTrapPort, mTrapHost, mCommunityString, mHeartBeatInterval);
			CLIUtils.printCommandResult(vCommandResult, vPaginator);
		}
		catch( IOException ioe )
		{
			// An IOException whose message is "abort" ends the command quietly; any other
			// IOException becomes a CLIException.
			if ("abort".equalsIgnoreCase(ioe.getMessage())) return true;
			throw new CLIException( ioe, "could not configure snmp" );
		}
		return true;
	}

}
