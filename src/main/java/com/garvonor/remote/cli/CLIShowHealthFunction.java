package com.garvonor.remote.cli;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableColumn;
import com.garvonor.remote.cli.utils.TableFormatter;
import com.garvonor.remote.cli.utils.TableFormatterFactory;
import com.garvonor.remote.cli.utils.TableModel;

/**
 * CLIShowHealth Function:  Issue the managability command to retrieve the health
 * information of the cluster.
 */
public class CLIShowHealthFunction extends CLIFunction implements Authorization
{
	  /** * Constructor
	   * @param pParent parent function object
	   * @param pCLIState CLI State Object
	   */
	  public CLIShowHealthFunction( CLIFunction pParent, CLIState pCLIState)
	  {
	    super( pParent, pCLIState,
	           CLIUtils.getMessageMap().getMessage("SHOWHEALTHFUNCTION_RELATIVENAME"),
	           CLIUtils.getMessageMap().getMessage("SHOWHEALTHFUNCTION_DESCRIPTION"));
	    
	  }
	  
	  /**
	   *  Return an array of Mapi Definitions (each object corresponds to a command)
	   *  that this function can execute.
	   * */
	  public MAPIDefinition[] getMAPIList() 
	  {
	    // Each entry names one manageability command this function issues: owner, node status,
	    // available roles, and the topology OS command given as a raw MAPI XML string.
	    return new MAPIDefinition[] 
	    			{ 
	    				new MAPIDefinition("RemoteManager","getowner"),
	    				new MAPIDefinition("RemoteManager", "getnodestatus"),
	    				new MAPIDefinition("ManagementServer", "getAvailableRoles"),	
	    				new MAPIDefinition("<mapi module=\"NativePortal\" command=\"nativeoscommand\" oscommand=\"fpgettopology\"/>")
	    			};
	  }
	  
	  /** * Implement ExecuteSpecific() method.
	   * @return successfully executed value
	   * @throws CLIException CLI exceptions
	   * @throws NoMoreOutput exit without output error
	   * @throws ManageabilityClientException Manageability client exceptions
	   */
	  protected boolean ExecuteSpecific()
	      throws CLIException, ManageabilityClientException,
	             OutputSink.NoMoreOutput
	  {
	    // Get the owner, node status and topology...
		ManageabilityCommandResult vGetOwnerCommandResult = 
			getManageabilityClient().IssueGetOwnerCommand();
	    // The "*" argument asks for the status of every node under the system id selector.
	    ManageabilityCommandResult vGetNodeStatusCommandResult =
	      getManageabilityClient().IssueGetNodeStatusCommand( "systemid", "*");
	    
	  	// The node status result is replaced by a copy filtered to viewable roles, so the table
	  	// only lists what FilterToViewableRoles keeps.
	  	vGetNodeStatusCommandResult = getManageabilityClient().FilterToViewableRoles(vGetNodeStatusCommandResult);
	  	
	    ManageabilityCommandResult vFPGetTopologyCommandResult =
	    	getManageabilityClient().IssueFPGetTopologyCommand();
	
		    
	    // Display the result in a formatted way...
	    // Passing the output in case the reply holds more than 1 msg (pagination)
	    // Needed for the OutputSink.NoMoreOutput stopper...
	    Format(vGetOwnerCommandResult, vGetNodeStatusCommandResult, vFPGetTopologyCommandResult, getCLIState().getPaginator());

	    return( true );
	  }
	    
	  /**
	   * getNodeType method:  Return the node type for display.
	   * @param nodeStatusInfo status info for a node
	   * @return String representation of node type
	   */
	  public String getNodeType(NodeStatusInformation nodeStatusInfo){
		  // This is a public method, so a subclass can override it to change the type column
		  // without copying Format.
		  return(nodeStatusInfo.getNodeType());
	  }
	   
	  /**
	   * createTable creates a table for showing NodeStatus information
	   */
	  public TableModel createTable() {
		  // The column layout comes from the OLD_HEADING message. Indexes 0-5 used below must
		  // match the columns that heading defines.
		  TableModel vTable = BasicTableModel.create(CLIUtils.getMessageMap().getMessage("SHOWHEALTHNODESTATUSFUNCTION_OLD_HEADING"));
		  // right-justify the size and free columns...
		  TableColumn vColumn = vTable.getColumn(3);
		  // Columns 3 and 4 hold the size and free values.
		  vColumn.setAlignment(TableColumn.ALIGN_RIGHT);
		  vColumn = vTable.getColumn(4);
		  vColumn.setAlignment(TableColumn.ALIGN_RIGHT);
		  return vTable;
	  }
	  
	  /**
	   * Formats the cluster owner, the node health table and the network
	   * topology, so that the output can be invoked from other functions.
	   ** @param pGetOwnerCommandResult - Contains the cluster owner information.
	   ** @param pGetNodeStatusCommandResult - Contains the node health status.
	   ** @param pFPGetTopologyCommandResult - Contains the network topology.
	   ** @param pOutputSink sink for generated output
	   ** @throws ManageabilityClientException Manageability client exceptions
	   ** @throws NoMoreOutput exit without output 
	   **/
	  public void Format(ManageabilityCommandResult pGetOwnerCommandResult, 
			  				ManageabilityCommandResult pGetNodeStatusCommandResult, 
			  					ManageabilityCommandResult pFPGetTopologyCommandResult, OutputSink pOutputSink)
	    throws ManageabilityClientException, OutputSink.NoMoreOutput
	  {
	    // If the owner is available, print it along with the health info
	    if (pGetOwnerCommandResult != null)
	    {
	    		// The owner block is printed before the table, followed by a blank line as a
	    		// separator. A null owner result skips it entirely.
	    		CLIShowConfigOwnerFunction.Format(pGetOwnerCommandResult, pOutputSink);
	    		pOutputSink.println();	// additional '\n' for new line
	    }
	   
      // One table is filled from all replies. Rows are indexed by a running counter, so each
      // reply adds its rows after those of the previous replies.
      TableModel vTable = createTable();
      int vRow = 0;
	    
      for( int i=0; i<pGetNodeStatusCommandResult.getNumberOfReplies(); i++)
      {
    	GetNodeStatusCommandReply vGetNodeStatusCommandReply = new GetNodeStatusCommandReply(pGetNodeStatusCommandResult.getReply(i));
    	
      	// Process the comment message and check the status, then will continue to parse
      	// the data if all is well.
      	if( CLIUtils.printCommandResult( vGetNodeStatusCommandReply, pOutputSink ) )
        {
          int vNumberNodes = vGetNodeStatusCommandReply.getNumberOfNodes();
          // Could easily be 0 nodes...
      	  for( int j=0; j<vNumberNodes; j++)
          {
      	    NodeStatusInformation vNodeStatusInformation = vGetNodeStatusCommandReply.getNodeStatusInformation(j);
          
      	    // Pull out data...
      	    String vNodeName = vNodeStatusInformation.getNodeName();

            // Any status other than "online" (any case) shows as OFF, including unknown values. A
            // null status would throw here.
            String vStatus = vNodeStatusInformation.getStatus().equalsIgnoreCase("online") ?
            CLIUtils.getMessageMap().getMessage("ON_MESSAGE"): 
            CLIUtils.getMessageMap().getMessage("OFF_MESSAGE");

      	    long vFreeSpace = vNodeStatusInformation.getFree();
      	    long vUsedSpace = vNodeStatusInformation.getUsed();
      	    long vFaultedSpace = vNodeStatusInformation.getFaulted();
      	    // -1 is the sentinel for "unknown" used for free, used, faulted and size alike.
      	    long vSizeSpace = -1;
      	    if( vNodeStatusInformation.getCapacityInformation() != null )
      	      vSizeSpace = vNodeStatusInformation.getCapacityInformation().getTotalRawCapacity();
      	    
      	    // If no capacity information, sum the individual parts when all are known.
      	    if( vSizeSpace == -1 &&
      	        vFreeSpace != -1 &&
      	        vUsedSpace != -1 &&
      	        vFaultedSpace != -1)
      	    {
      	      // Example: free 400, used 500, faulted 100 give a size of 1000. A single -1 among
      	      // the three leaves the size unknown.
      	      vSizeSpace = vFreeSpace + vUsedSpace + vFaultedSpace;
      	    }
              	
              	// Convert the total to a readable size
              	String vSizeSpaceDescriptive = new String();
              	// An unknown size leaves an empty cell instead of formatting -1.
              	if( vSizeSpace >= 0 )
              	  vSizeSpaceDescriptive = FormatUtils.FormatCapacity( vSizeSpace, 1, 9);

          	    // Convert the free space to a readable size
          	    String vFreeSpaceDescriptive = new String();
          	    if( vFreeSpace != -1 )
          	    {
          	      vFreeSpaceDescriptive = FormatUtils.FormatCapacity( vFreeSpace, 1, 9);
          	    }
                    
      	      	// Convert the failure vector to readable text; keep the raw vector if it can't be parsed
          	    String vFailures = vNodeStatusInformation.getFailures();
          	    // The raw failure vector is kept as the fallback. An IllegalArgumentException from
          	    // parsing is logged and the raw text is shown.
          	    String vReadableFailures = vFailures;
          	     try
                    {
          	     vReadableFailures = CLIUtils.ReadableHealthVector(vFailures, 
          	    		 			vNodeStatusInformation.hasAccessRole());
                    }
          	     catch( IllegalArgumentException iae)
                    {
          	    	ViewerUtils.Log( iae );
                    }
          	     
          	    vTable.set(vRow, 0, vNodeName);
                vTable.set(vRow, 1, getNodeType(vNodeStatusInformation));
                vTable.set(vRow, 2, vStatus);
          	    vTable.set(vRow, 3, vSizeSpaceDescriptive);
          	    vTable.set(vRow, 4, vFreeSpaceDescriptive);
                vTable.set(vRow, 5, vReadableFailures);
                vRow++;
      	  } // for j...
        } // if printCommandResult...
      } // for i...
      
      // The formatter follows the table format from the CLI state. The whole table is printed
      // once, after every reply has been processed.
      TableFormatter vFormatter = TableFormatterFactory.createFormatter(getCLIState().getTableFormatter(), false, "");
      
      String vTableString = vFormatter.format(vTable);
      pOutputSink.println(vTableString);
	    
	    // Topology is optional; a null result skips the network section.
	    if (pFPGetTopologyCommandResult != null)
	    {
        CLIShowNetworkStatusFunction.Format( pFPGetTopologyCommandResult, 
            pOutputSink, getCLIState().getTableFormatter());
	    }
	  }
}
