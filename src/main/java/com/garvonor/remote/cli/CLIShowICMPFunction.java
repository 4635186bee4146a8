package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetICMPCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

/**
 * CLIShowICMPFunction
 */
public class CLIShowICMPFunction extends CLIFunction implements Authorization
{
  /** * Constructor
   * @param pParent parent function object
   * @param pCLIState CLI State Object
   */
  CLIShowICMPFunction( CLIFunction pParent, CLIState pCLIState )
  {
    super( pParent, pCLIState,
	   CLIUtils.getMessageMap().getMessage("SHOWICMPFUNCTION_RELATIVENAME"),
	   CLIUtils.getMessageMap().getMessage("SHOWICMPFUNCTION_DESCRIPTION"));
  }

  /**
   *  Return an array of Mapi Definitions (each object corresponds to a command)
   *  that this function can execute.
   * */
  public MAPIDefinition[] getMAPIList() 
  {
    // The single command is the fpicmpbasic OS command with action "get", given as raw MAPI XML.
    return new MAPIDefinition[] 
    			{ 
    				new MAPIDefinition("<mapi module=\"NativePortal\" command=\"nativeoscommand\" oscommand=\"fpicmpbasic\" action=\"get\"/>")
    			};
  }

  /** * Implement ExecuteSpecific() method.
   * @return successfully executed value
   * @throws CLIException CLI exceptions
   * @throws NoMoreOutput exit without output 
   * @throws ManageabilityClientException 
   * Manageability client exceptions
   */
  protected boolean ExecuteSpecific()
      throws CLIException, ManageabilityClientException,
             OutputSink.NoMoreOutput
  {
    // Get the ICMP configuration...
    ManageabilityCommandResult vCommandResult = 
      getManageabilityClient().IssueGetICMPConfigCommand();

    // Display the result in a formatted way...
    // Passing the output in case the reply holds more than 1 msg (pagination)
    // Needed for the OutputSink.NoMoreOutput stopper...
    Format( vCommandResult, getCLIState().getPaginator());

    return( true );
  }
 
  /** * Formats the ICMP configuration.
   * Doing this means that the code to handle the output
   * can be invoked from other functions
   * @param pCommandResult command result
   * @param pOutputSink sink for generated output
   * @throws ManageabilityClientException Manageability client exceptions
   * @throws OutputSink.NoMoreOutput exit without output 
   */
  public static void Format(ManageabilityCommandResult pCommandResult, 
      OutputSink pOutputSink) throws ManageabilityClientException, OutputSink.NoMoreOutput
  {
    // Each reply is printed separately. A reply that fails printCommandResult prints its error and
    // no ICMP line.
    for( int i=0; i<pCommandResult.getNumberOfReplies(); i++)
    {
      GetICMPCommandReply vGetICMPCommandReply = new GetICMPCommandReply(pCommandResult.getReply(i));

      if( CLIUtils.printCommandResult( vGetICMPCommandReply, pOutputSink ) )
      {
    	  // The ICMP state is read through isSNMPEnabled on the ICMP reply, and that accessor's
    	  // value is what gets printed.
    	  boolean vICMPEnable = vGetICMPCommandReply.isSNMPEnabled();
    	  // The label and the Enabled/Disabled words are literals rather than message-map entries,
    	  // so they are not localised like the other output.
    	  pOutputSink.println("ICMP enabled:            " + (vICMPEnable ? "Enabled" : "Disabled"));           			
      }
    }
  }
}
