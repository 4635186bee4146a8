package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ExternalIPInformation;
import com.garvonor.remote.api.GetExternalIPCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

/**
 * CLIShowIPDetailFunction
 */
public class CLIShowIPDetailFunction extends CLIFunction implements Authorization
{
  /** * Constructor
   * @param pParent parent function object
   * @param pCLIState CLI State Object
   */
  CLIShowIPDetailFunction( CLIFunction pParent, CLIState pCLIState )
  {
    super( pParent, pCLIState,
	   CLIUtils.getMessageMap().getMessage("SHOWIPDETAILFUNCTION_RELATIVENAME"),
	   CLIUtils.getMessageMap().getMessage("SHOWIPDETAILFUNCTION_DESCRIPTION"));
  }

  /**
   *  Return an array of Mapi Definitions (each object corresponds to a command)
   *  that this function can execute.
   * */
  public MAPIDefinition[] getMAPIList() 
  {
    return new MAPIDefinition[] 
    			{ 
    				new MAPIDefinition("RemoteManager","getexternalip")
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
    // Get the external IP information...
    ManageabilityCommandResult vCommandResult = 
      getManageabilityClient().IssueGetExternalIPCommand();

    // Display the result in a formatted way...
    // Passing the output in case the reply holds more than 1 msg (pagination)
    // Needed for the OutputSink.NoMoreOutput stopper...
    Format( vCommandResult, getCLIState().getPaginator());

    return( true );
  }
 
  /** * Formats the external IP details of each node.
   * Doing this means that the code to handle the output
   * can be invoked from other functions
   * @param pCommandResult command result
   * @param pOutputSink sink for generated output
   * @throws ManageabilityClientException Manageability client exceptions
   * @throws NoMoreOutput exit without output 
   */
  public static void Format(ManageabilityCommandResult pCommandResult, 
      OutputSink pOutputSink) throws ManageabilityClientException, OutputSink.NoMoreOutput
  {
    for( int i=0; i<pCommandResult.getNumberOfReplies(); i++)
    {
      // Each reply may cover several nodes; every node prints as its own block, followed by a
      // blank line.
      GetExternalIPCommandReply vGetExternalIPCommandReply =
        new GetExternalIPCommandReply(pCommandResult.getReply(i));

      if( CLIUtils.printCommandResult( vGetExternalIPCommandReply, pOutputSink ) )
      {
        for( int j=0; j<vGetExternalIPCommandReply.getNumberOfNodes(); j++)
        {
          ExternalIPInformation vExternalIPInformation = 
            vGetExternalIPCommandReply.getExternalIPInformation(j);
          
          String vNodeName = vExternalIPInformation.getNodeName();
          pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWIPDETAILFUNCTION_NODENAME_PREFIX") + 
                              vNodeName);
          pOutputSink.println();
          // Manual is the default mode, and only a true getUsesDHCP switches it to DHCP.
          String vMode =  CLIUtils.getMessageMap().getMessage("SHOWIPDETAILFUNCTION_MANUAL");
          if( vExternalIPInformation.getUsesDHCP() )
            vMode = CLIUtils.getMessageMap().getMessage("SHOWIPDETAILFUNCTION_DHCP");
          pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWIPDETAILFUNCTION_MODE_PREFIX") + vMode);

          String vIPAddress = vExternalIPInformation.getIPAddress();
          pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWIPDETAILFUNCTION_EXTERNALIP_PREFIX") + vIPAddress);
          String vSubnetMask = vExternalIPInformation.getSubnetMask();
          pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWIPDETAILFUNCTION_SUBNET_MASK_PREFIX") + vSubnetMask);
          String vGatewayIPAddress = vExternalIPInformation.getGatewayIPAddress();
          pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWIPDETAILFUNCTION_GATEWAY_IPADDRESS_PREFIX") + 
                              vGatewayIPAddress);
          String vDNSIPAddress = vExternalIPInformation.getDNSIPAddress();
          pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWIPDETAILFUNCTION_DNS_IPADDRESS_PREFIX") + 
                              vDNSIPAddress);
          
          String vStatus = vExternalIPInformation.getStatus();
          // Anything but "online", ignoring case, shows as OFF. A null status would throw.
          String vStatusValue = vStatus.equalsIgnoreCase("online") ? 
              CLIUtils.getMessageMap().getMessage("ON_MESSAGE"): CLIUtils.getMessageMap().getMessage("OFF_MESSAGE");
          pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWIPDETAILFUNCTION_STATUS_PREFIX") + 
                              vStatusValue);
          
          // Link mode suffix shown after the link speed
          String vModeString = "";
          String vModeCode = vExternalIPInformation.getMode();
          // A null mode or the literal "<no mode>" leaves the suffix empty. Codes other than m/a
          // are ignored as well, so only "m" or "a" add text.
          if (vModeCode != null && !vModeCode.equalsIgnoreCase("<no mode>"))
          {
	          if (vModeCode.equalsIgnoreCase("m"))
	          	vModeString = "(manual)";
	          else if (vModeCode.equalsIgnoreCase("a"))
	          	vModeString = "(automatic)";
          }
          
          // Example: speed 1000 with mode "a" prints "1000 Mb/s (automatic)". With no mode a
          // trailing space is left after "Mb/s".
          pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWIPDETAILFUNCTION_LINKSPEED_PREFIX") + 
        		  vExternalIPInformation.getLinkSpeed() + " Mb/s" + " " + vModeString);
          pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWIPDETAILFUNCTION_DUPLEXSETTING_PREFIX") +
                               vExternalIPInformation.getDuplexSetting());
          pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWIPDETAILFUNCTION_MACADDRESS1_PREFIX") + 
                               vExternalIPInformation.getMACAddress1());
          pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWIPDETAILFUNCTION_MACADDRESS2_PREFIX") + 
                               vExternalIPInformation.getMACAddress2());
          // print rather than println is used so the optional media text can finish the third MAC
          // address line.
          pOutputSink.print(CLIUtils.getMessageMap().getMessage("SHOWIPDETAILFUNCTION_MACADDRESS3_PREFIX") +                               
                               vExternalIPInformation.getMACAddress3());             
          // Empty or null media ends the line with no suffix.
          if (vExternalIPInformation.getMedia() != null && vExternalIPInformation.getMedia().length() > 0)
          	pOutputSink.println("  (" + vExternalIPInformation.getMedia() + ")");
          else
        	  pOutputSink.println();
          
          pOutputSink.println();
          
        } // for...
      } // if...
    } // for...
  }
}
