/*
 * Prints the network topology as one table per reply. ExecuteSpecific issues the fpgettopology
 * command and passes the result, the CLI paginator and the CLI state's table-formatter setting to
 * the static Format. Format fills a TableModel with one row per cube switch, holding the cube ID,
 * the derived switch name, the rail and the on/off status. It then skips one row index and adds
 * one row per root switch, and renders the table through a formatter from TableFormatterFactory.
 * Switch names and rails are derived from each switch's IP-address last octet relative to the
 * lowest valid octet in its cube, as in the detail view.
 */
package com.garvonor.remote.cli;

import com.emc.centera.util.FormatUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.CubeTopologyInformation;
import com.garvonor.remote.api.FPGetTopologyCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandNonRecipient;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.RootSwitchInformation;
import com.garvonor.remote.api.SwitchInformation;
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableFormatter;
import com.garvonor.remote.cli.utils.TableFormatterFactory;
import com.garvonor.remote.cli.utils.TableModel;

/**
 * <p>
 *  CLI Function to display network status information about all
 * the cubes.
 * </p>
 * 
 * @see CLIFunction
 */
public class CLIShowNetworkStatusFunction extends CLIFunction
   implements Authorization 
{
   //
   // Initialize the Function
   //
   CLIShowNetworkStatusFunction
      (
         CLIFunction   pParent
       , CLIState      pCLIState
      )
   {
      // The relative name and description are looked up in the CLI message map.
      super
      (
         pParent
       , pCLIState
       , CLIUtils.getMessageMap().getMessage ( "SHOWNETWORKSTATUSFUNCTION_RELATIVENAME" )
       , CLIUtils.getMessageMap().getMessage ( "SHOWNETWORKSTATUSFUNCTION_DESCRIPTION" )
      );
   }

   
   /*
    * @see com.garvonor.remote.cli.CLIFunction#getMAPIList()
    */
   public MAPIDefinition [] getMAPIList()
   {
      // Declares the single MAPI call needed here: the fpgettopology native OS command of the
      // NativePortal module, which is the call ExecuteSpecific issues.
      return new MAPIDefinition []
         {
            new MAPIDefinition ( 
                  "<mapi module=\"NativePortal\" command=\"nativeoscommand\" oscommand=\"fpgettopology\"/>"
            )
         };
   }

   //
   // Execute the SHOWNETWORKSTATUS Command
   //
   protected boolean ExecuteSpecific() throws
      CLIException
    , ManageabilityClientException
    , OutputSink.NoMoreOutput
   {
      ManageabilityCommandResult vCommandResult =
         getManageabilityClient().IssueFPGetTopologyCommand();
      // The table formatter setting is taken from the CLI state on each call, so the output style
      // follows the current CLI state.
      Format
      (
         vCommandResult, getCLIState().getPaginator(),
         getCLIState().getTableFormatter()
      );
    
      // Returns true whenever formatting finishes; failures leave through the declared exceptions.
      return true;
   }
   
   //
   // Format the result of a SHOWNETWORKSTATUS Command
   //
   public static void Format
      (
         ManageabilityCommandResult pCommandResult
       , OutputSink                 pOutputSink
       , int                        pFormatter
      )
      throws
        ManageabilityClientException
      , OutputSink.NoMoreOutput
   {
      int vNumberOfReplies        = pCommandResult.getNumberOfReplies();
      int vNumberOfNonRecipients  = pCommandResult.getNumberOfNonRecipients();
      
      // Non-recipients are shown only in the else branch, so when at least one reply exists they
      // are not printed.
      if ( vNumberOfReplies > 0 )
      {
         //
         // For each reply
         //
         for ( int i = 0; i < vNumberOfReplies; i++ )
         {
            FPGetTopologyCommandReply vFPGetTopologyCommandReply = 
               new FPGetTopologyCommandReply ( pCommandResult.getReply(i) );
            // A reply's table is built and printed only when CLIUtils.printCommandResult returns
            // true.
            if ( CLIUtils.printCommandResult ( vFPGetTopologyCommandReply, pOutputSink ) )
            {
               // A single row counter is shared by every cube of this reply, so the switch rows of
               // successive cubes follow one another without gaps.
               int vRowIndex = 0;
               //
               // Display all cubes
               //
               TableModel vTable = BasicTableModel.create( CLIUtils.getMessageMap().getMessage ( "SHOWNETWORKSTATUSFUNCTION_HEADING" ) );
               for ( int j = 0; j < vFPGetTopologyCommandReply.getNumberOfCubes(); j++ )
               {
                  CubeTopologyInformation vCubeTopologyInformation = vFPGetTopologyCommandReply.getCubeTopologyInformation(j);
                  //
                  // Accumulate lowest IP address last octet
                  //
                  int vLowestIPAddressLastOctet = 255;
                  
                  for ( int k = 0; k < vCubeTopologyInformation.getNumberOfSwitches(); k++ )
                  {
                     SwitchInformation vSwitchInformation = vCubeTopologyInformation.getSwitchInformation(k);
                     int vIPAddressLastOctet = vSwitchInformation.getIPAddressLastOctet();
                     
                     if
                     (
                            vIPAddressLastOctet >= 0
                        &&  vIPAddressLastOctet < vLowestIPAddressLastOctet
                     )
                     {
                        vLowestIPAddressLastOctet = vIPAddressLastOctet;
                     }
                  }

                  //
                  // List all the lines 
                  //
                  for ( int k = 0; k < vCubeTopologyInformation.getNumberOfSwitches(); k++ )
                  {
                     SwitchInformation vSwitchInformation = vCubeTopologyInformation.getSwitchInformation(k);
                     String vCubeIDString = Integer.toString(vCubeTopologyInformation.getCubeID());
                     String vSwitchName = "";
                     int vIPAddressLastOctet = vSwitchInformation.getIPAddressLastOctet();
                     
                     // A negative octet falls below the minimum and leaves the name cell empty.
                     // Otherwise the name is 'c', the cube ID in a three-wide PaddedField, "sw"
                     // and the offset, so octets 20 and 21 with lowest 20 give suffixes "sw0" and
                     // "sw1".
                     if ( vIPAddressLastOctet >= vLowestIPAddressLastOctet )
                     {
                        StringBuffer vSwitchNameBuffer = new StringBuffer();
                        vSwitchNameBuffer.append ( 'c' );
                        FormatUtils.PaddedField
                        (
                           vSwitchNameBuffer
                         , vCubeTopologyInformation.getCubeID(), 3
                        );
                        vSwitchNameBuffer.append ( "sw" );
                        vSwitchNameBuffer.append
                        (
                           (vIPAddressLastOctet - vLowestIPAddressLastOctet)
                        );
                        vSwitchName = new String ( vSwitchNameBuffer );
                     }
                     String vRail = "";
                     // The lowest octet gets the left rail message and lowest plus one gets the
                     // right rail message; any other offset leaves the rail cell empty.
                     if ( vIPAddressLastOctet == vLowestIPAddressLastOctet )
                     {
                        vRail = CLIUtils.getMessageMap().getMessage
                        (
                           "LEFTRAIL_MESSAGE"
                        );
                     }
                     else if ( vIPAddressLastOctet == (vLowestIPAddressLastOctet + 1))
                     {
                        vRail = CLIUtils.getMessageMap().getMessage
                        (
                           "RIGHTRAIL_MESSAGE"
                        );
                     }
               
                     String vStatus = "";
              
                     if ( vSwitchInformation.getReachable() )
                     {
                        vStatus = CLIUtils.getMessageMap().getMessage
                        (
                           "SHOWNETWORKSTATUSFUNCTION_SWITCHON_MESSAGE"
                        );
                     }
                     else
                     {
                        vStatus = CLIUtils.getMessageMap().getMessage
                        (
                           "SHOWNETWORKSTATUSFUNCTION_SWITCHOFF_MESSAGE"
                        );
                     }
               
                     // Column order is cube ID, switch name, rail and status; it matches the
                     // heading passed to BasicTableModel.create.
                     vTable.set(vRowIndex,0,vCubeIDString);
                     vTable.set(vRowIndex,1,vSwitchName);
                     vTable.set(vRowIndex,2,vRail);
                     vTable.set(vRowIndex,3,vStatus);
                     vRowIndex++;
                  }
               }
               //
               // Display all root switches
               //
               if (vFPGetTopologyCommandReply.getNumberOfRootSwitches() > 0)
               {
                  // Advances the row index once before the root switches, so no cell of that row
                  // is set and the root rows start one row further down.
                  vRowIndex++;
                  for(int vRootSwitchNumber=0; vRootSwitchNumber<vFPGetTopologyCommandReply.getNumberOfRootSwitches(); vRootSwitchNumber++)
                  {
                     RootSwitchInformation vRootSwitch = vFPGetTopologyCommandReply.getRootSwitchInformation(vRootSwitchNumber);
                     String vRail = "";
                     // A switch side of 1 maps to the left rail and 0 to the right rail; any other
                     // side leaves the rail empty.
                     if (vRootSwitch.getSwitchSide()==1)
                     {
                        vRail = CLIUtils.getMessageMap().getMessage
                        (
                           "LEFTRAIL_MESSAGE"
                        );
                     }
                     else if (vRootSwitch.getSwitchSide()==0)
                     {
                        vRail = CLIUtils.getMessageMap().getMessage
                        (
                           "RIGHTRAIL_MESSAGE"
                        );
                     }

                     // Unlike the detail view, no switch prefix is added. The name is "root"
                     // followed by the rail text, while the cube column holds the literal "root".
                     String vSwitchName = new StringBuffer().append("root").append(vRail).toString();
                     String vStatus = "";
              
                     if ( vRootSwitch.getReachable() )
                     {
                        vStatus = CLIUtils.getMessageMap().getMessage
                        (
                           "SHOWNETWORKSTATUSFUNCTION_SWITCHON_MESSAGE"
                        );
                     }
                     else
                     {
                        vStatus = CLIUtils.getMessageMap().getMessage
                        (
                           "SHOWNETWORKSTATUSFUNCTION_SWITCHOFF_MESSAGE"
                        );
                     }
                     vTable.set(vRowIndex,0,"root");
                     vTable.set(vRowIndex,1,vSwitchName);
                     vTable.set(vRowIndex,2,vRail);
                     vTable.set(vRowIndex,3,vStatus);
                     vRowIndex++;
                  }
               }
               // The formatter is chosen by the pFormatter value from the CLI state, with the
               // fixed arguments false and "".
               TableFormatter vFormatter =  TableFormatterFactory.createFormatter
               (
                  pFormatter
                , false
                , ""
               );
               String vTableString = vFormatter.format
               (
                  vTable
               );
               // A blank line precedes the rendered table, which is printed as one string.
               pOutputSink.println();
               pOutputSink.println
               (
                  vTableString
               );
            }
         }
      }
      else
      {
         if ( vNumberOfNonRecipients > 0 )
         {
            for ( int i = 0; i < vNumberOfNonRecipients; i++ ) {
               ManageabilityCommandNonRecipient vCurrentNonRecipient =
                  pCommandResult.getNonRecipient(i);
                
               // "Unknown reason" stays for any code the checks below do not match. The checks run
               // in order, so REASON_UNREACHABLE is tested first.
               String reason = "Unknown reason";
                
               if ( vCurrentNonRecipient.getReason() == ManageabilityCommandNonRecipient.REASON_UNREACHABLE ) {
                  reason = "Target unreachable";
               }
               else if( vCurrentNonRecipient.getReason() == ManageabilityCommandNonRecipient.REASON_OFFLINE ) {
                  reason = "Target offline";
               }
               else if( vCurrentNonRecipient.getReason() == 0 ) {
                  reason = "Target unknown";
               }
               
               // The target and the reason text fill the two arguments of
               // COMMAND_NO_RECIPIENTS_MESSAGE.
               pOutputSink.println
               (
                   CLIUtils.getMessageMap().getMessage
                   (
                        "COMMAND_NO_RECIPIENTS_MESSAGE"
                      , new Object [] 
                        { 
                           vCurrentNonRecipient.getTarget()
                         , reason
                        }
                   )
               );
            }

         }
      }
   }   
}
