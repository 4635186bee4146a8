/*
 * Implements the shutdown command for this package version, adding a 'shutdown all' path on top of
 * the inherited single-node and no-argument handling. For 'all', the user sees the scope and
 * confirms, after which mandatory checks (matching active software versions, no distribution or
 * activation running) can refuse the command, while recommended checks (range shifting,
 * regeneration, offline nodes) ask for a second confirmation. Only then is a node status query
 * sent with system id '*'. Each gateway reply is walked node by node, sending a shutdown_filepool
 * manipulate-node command to each online node and to the gateway's own node last.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.cli.CLIAllToken;
import com.garvonor.remote.cli.CLIConditions;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.util.ArrayList;

/**
 * Shutdown command.
 */
public class CLIShutdownFunction extends com.garvonor.remote.cli.CLIShutdownFunction
{

	/**
	 * Sets the compatible server version from this package and adds a CLIAllToken child;
	 * ExecuteSpecific then tells 'all' apart from any other argument.
	 */
	public CLIShutdownFunction(CLIFunction pParent, CLIState pCLIState)
	{
		// Parent initialization.
    	super (pParent, pCLIState);

        // Set compatible server version  
        setCompatibleServerVersion(PackageVersion.PACKAGE_VERSION);

		// Children initialization.
		AddChildToken ( new CLIAllToken(this));
    } // CLIShutdownFunction() 

	/**
	 * Return the list of Management API Functions used by this CLI.
	 * @return Array of {@link MAPIDefinition} objects of MAPIs used by this command.
	 */
    public MAPIDefinition []getMAPIList ()
    {  
        //
        // Return the list of methods used by this CLI command.
        //
        
        return new MAPIDefinition []{
              
              new MAPIDefinition ( "RemoteManager", "getnodestatus" )
            , new MAPIDefinition ( "RemoteManager", "gettasklist" )
            , new MAPIDefinition ( "RemoteManager", "shutdown" )
            , new MAPIDefinition (  
                    "<mapi module=\"NativePortal\" command=\"nativeoscommand\" oscommand=\"manipulate_node\"/>"
                )
            , new MAPIDefinition (  
                    "<mapi module=\"NativePortal\" command=\"nativeoscommand\" oscommand=\"get_swversion\"/>"
                )
            , new MAPIDefinition (  
                    "<mapi module=\"NativePortal\" command=\"nativeoscommand\" oscommand=\"fpdistribute_status\"/>"
                )
            , new MAPIDefinition (  
                    "<mapi module=\"NativePortal\" command=\"nativeoscommand\" oscommand=\"fpactivate_status\"/>"
                )
            };
    } // getMAPIList() 

    /**
     * Called when execution of the command should be started.
     * <p>
     * The argument 'all' shuts down all nodes, any other argument a single node.
     * Without an argument the base class handles the command.
     */
	protected boolean ExecuteSpecific(String [] pUserTokens) 
		throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
	{
		// On a null result the base class handles the whole command; otherwise only the first
		// expanded token is examined.
		String [] vArguments = Expand ( pUserTokens );
		
		if ( vArguments != null )
		{
			// The match ignores case, so 'ALL' also shuts down every node; any other value, such
			// as 'node7', is passed to the inherited single-node handler.
			if ( vArguments[0].equalsIgnoreCase("all"))
				HandleShutdownAllCommand ();
			else
				super.HandleShutdownCommand ( vArguments[0] );
		} else 
		{
			super.ExecuteSpecific ( pUserTokens );
		}		
		// Returns true on every path, including after delegating to the base class.
		return true;
	}
	

	//
	// SHUTDOWN ALL
	//
	
	/**
	 * Process the 'shutdown all' command.
	 */
	private void HandleShutdownAllCommand () 
		throws ManageabilityClientException, OutputSink.NoMoreOutput
	{
        ManageabilityCommandReply vReplyFromGateway;
        ManageabilityCommandResult vResult;

        ManageabilityClient vClient = getManageabilityClient (); 
        
        // Conditions are checked and confirmed before the status query or any shutdown command is
        // issued, so declining, or a failed mandatory check, leaves every node untouched.
        if ( ! CheckShutdownConditions () )
            return;
           
        // Call getnodestatus with systemid = '*'
        vResult = vClient.IssueGetNodeStatusCommand("systemid", "*");

        // A null result sends nothing and null replies are skipped; each remaining reply is
        // handled as one gateway's view of its nodes.
        if ( vResult != null )
        {
            int vReplyCount = vResult.getNumberOfReplies();
    
            for ( int i = 0; i < vReplyCount; i++ )
            {
                vReplyFromGateway = vResult.getReply(i);
        
                if ( vReplyFromGateway != null )
                {
                    ProcessReplyFromGateway ( vReplyFromGateway );
                }
            }
        }
	} 
	
	
    /**
     * Process reply for one gateway.
     * The gateway node itself is shut down after all other online nodes.
     */
	private void ProcessReplyFromGateway ( ManageabilityCommandReply pGetNodeCmdReply ) 
	    throws ManageabilityClientException, OutputSink.NoMoreOutput
	{
	    // A node entry whose system id equals this reply's system id is taken to be the gateway's
	    // own node.
	    String vGatewayId = pGetNodeCmdReply.getSystemID();
	    
	    String vXml = pGetNodeCmdReply.getXML();     
	    
	    NodeStatusInformation vGatewayInfo = null;
	   
	    // create a reply object
	    GetNodeStatusCommandReply vNodeReply;
	    
	    // The reply's system id and raw XML are wrapped as a node status reply so its nodes can be
	    // read one by one.
	    vNodeReply = new GetNodeStatusCommandReply ( vGatewayId, vXml);
	    if ( vNodeReply != null )
	    {
	        int vNodes = vNodeReply.getNumberOfNodes();
	        
	        for ( int j = 0; j < vNodes; j++ )
	        {
	            NodeStatusInformation vInfo = vNodeReply.getNodeStatusInformation(j);
	            
	            if ( vInfo != null )
                {
	                String vStatus = vInfo.getStatus();
	                String vSystemId = vInfo.getSystemID();
	                
	                // Only entries with a system id and a status of 'online', in any case, are
	                // shut down; for example nodes A online, G (the gateway) online and B offline
	                // give A now, B skipped and G after the loop.
	                if ( vSystemId != null && vStatus.equalsIgnoreCase( "online" ) )
	                {
		                if ( ! vSystemId.equals(vGatewayId) )
		                {
		                    // A false result ends this gateway's processing at once, so its
		                    // remaining nodes and the gateway itself are not shut down.
		                    if ( ! ProcessReplyPerNode ( vInfo ) )
		                    	return;
		                } else {
		                    // The gateway's own entry is held back so it is shut down only after
		                    // every other online node in this reply.
		                    vGatewayInfo = vInfo;
		                }
	                }
                }	            
	        }
	        
	        if ( vGatewayInfo != null )
	            ProcessReplyPerNode ( vGatewayInfo );
	    }
	}
 
	/**
	 * Process reply on one node.
	 */
	private boolean ProcessReplyPerNode ( NodeStatusInformation pNodeInfo )
		throws ManageabilityClientException, OutputSink.NoMoreOutput
	{
		ManageabilityCommandResult vShutdownCmdResult;
		String vSystemId = pNodeInfo.getSystemID();
    
		ManageabilityClient vClient = getManageabilityClient (); 
		
		// Sends manipulate_node with the shutdown_filepool action and no extra parameter for this
		// single system id.
		vShutdownCmdResult = vClient.IssueManipulateNodeCommand ( vSystemId, "shutdown_filepool", null );

        // The result is printed through the shared paginator but not inspected.
        CLIUtils.printCommandResult( vShutdownCmdResult, getCLIState().getPaginator() );
        
        // Returns true whatever the command result, so the gateway loop moves on to the next node.
        return true;
	}
	
	
	/**
	 * Verify if it's ok to 'shutdown all' 
	 */
	private boolean CheckShutdownConditions () throws OutputSink.NoMoreOutput
	{
		PrintStreamPaginator vPaginator = getCLIState().getPaginator();
		ManageabilityClient vClient = getManageabilityClient (); 
	    
		// The scope is printed before the first confirmation so the user knows every node is
		// affected.
		vPaginator.println( "This command will shutdown all nodes." );
		
		// Declining here returns before any condition is queried.
		if (!ObtainModifyingConfirmationFromUser())
			return false;
		
		ArrayList vRecommendList = new ArrayList();
		ArrayList vProblemList = new ArrayList();
		
		// Mandatory problems are gathered first; any one of them refuses the command with no
		// chance to override it.
		if ( ! CLIConditions.SameSwVersionActive(vClient) )
		{
			 vProblemList.add ( "Different Active Software Versions were detected." );
		}
		if ( CLIConditions.IsDistributing(vClient) || CLIConditions.IsActivating(vClient) )
		{
			 vProblemList.add ( "A Running Upgrade was detected." );	
		}
		if ( vProblemList.size() > 0)
		{
		    vPaginator.println("Not all mandatory preconditions were fulfulled:");
		    for ( int i = 0; i < vProblemList.size(); i ++)
		       vPaginator.println("- " + (String)vProblemList.get(i));
	        return false;
		}
		
		// Recommended problems only warn; the user may still proceed through a second
		// confirmation.
		if ( CLIConditions.RangeShiftingBusy(vClient) )
			vRecommendList.add ( "Range Shifting is running." );
		if ( CLIConditions.NodeRegenerationBusy(vClient, null) )
			vRecommendList.add ( "Node or Disk regeneration is running." );
		if ( ! CLIConditions.AllNodesOnline(vClient) )
			vRecommendList.add ( "Not all nodes are on line." );

		if ( vRecommendList.size() > 0)
		{
		    vPaginator.println("Not all recommended preconditions were fulfilled:");
		    for ( int i = 0; i < vRecommendList.size(); i ++)
		       vPaginator.println("- " + (String)vRecommendList.get(i));
		    // This second confirmation is asked only when at least one recommended condition
		    // failed; with none, the first confirmation is enough.
		    if (!ObtainModifyingConfirmationFromUser())
		    	return false;
		}
		
		return true;
	}
} // End of CLIShutdownFunction
