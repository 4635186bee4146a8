/*
 * Prints a per-switch detail report of the network topology. ExecuteSpecific issues the
 * fpgettopology command through the manageability client and passes the result to the static
 * Format, which writes to the CLI paginator. For each reply, Format walks every cube and its
 * switches. It derives each switch's name and rail from the switch's IP-address last octet,
 * relative to the lowest valid octet in that cube, then prints the switch's status, model, serial
 * number, trunk, uplink and last-check lines. One name-and-status line per root switch follows,
 * and non-recipients are reported only when no reply came back.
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
import com.garvonor.remote.api.SwitchTrunkInformation;
import com.garvonor.remote.api.SwitchUplinkInformation;

import java.text.DateFormat;
import java.util.Date;

/**
 * <p>
 *  CLI Function to display detailed status information about
 * all the switches. 
 * </p>
 * 
 * @see CLIFunction
 */

public class CLIShowNetworkDetailFunction extends CLIFunction
   implements Authorization 
{
   //
   // Initialize the Function
   //
   CLIShowNetworkDetailFunction
      (
         CLIFunction   pParent
       , CLIState      pCLIState
      )
   {
      // The command's relative name and description are looked up in the CLI message map, so both
      // come from the message resources.
      super
      (
         pParent
       , pCLIState
       , CLIUtils.getMessageMap().getMessage ( "SHOWNETWORKDETAILFUNCTION_RELATIVENAME" )
       , CLIUtils.getMessageMap().getMessage ( "SHOWNETWORKDETAILFUNCTION_DESCRIPTION" )
      );
   }

   
   /*
    * @see com.garvonor.remote.cli.CLIFunction#getMAPIList()
    */
   public MAPIDefinition [] getMAPIList()
   {
      // Declares the one MAPI call this command relies on: the fpgettopology native OS command of
      // the NativePortal module, which is the call ExecuteSpecific issues.
      return new MAPIDefinition []
         {
            new MAPIDefinition ( 
                  "<mapi module=\"NativePortal\" command=\"nativeoscommand\" oscommand=\"fpgettopology\"/>"
            )
         };
   }

   //
   // Execute the SHOWNETWORKDETAIL Command
   //
   protected boolean ExecuteSpecific() throws
      CLIException
    , ManageabilityClientException
    , OutputSink.NoMoreOutput
   {
      // The result can carry replies, non-recipients or both; Format decides which of them are
      // shown.
      ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueFPGetTopologyCommand();
      
      // Output goes through the CLI state's paginator, and an OutputSink.NoMoreOutput raised by
      // the sink propagates out of this method.
      Format ( vCommandResult, getCLIState().getPaginator() );
    
      // Returns true whenever formatting finishes; failures leave through the declared exceptions
      // instead.
      return true;
   }
   
   //
   // Format the result of a SHOWNETWORKDETAIL Command
   //
   public static void Format
      (
         ManageabilityCommandResult pCommandResult
       , OutputSink                 pOutputSink 
      )
      throws
        CLIException
      , ManageabilityClientException
      , OutputSink.NoMoreOutput
   {
      int vNumberOfReplies        = pCommandResult.getNumberOfReplies();
      int vNumberOfNonRecipients  = pCommandResult.getNumberOfNonRecipients();
      
      // Non-recipients are listed only in the else branch, so when at least one reply exists,
      // non-recipient entries are not printed.
      if ( vNumberOfReplies > 0 )
      {
         //
         // For each reply
         //
         for ( int i = 0; i < vNumberOfReplies; i++ )
         {

            FPGetTopologyCommandReply vFPGetTopologyCommandReply =
               new FPGetTopologyCommandReply ( pCommandResult.getReply(i) );
            
            // The topology of a reply is printed only when CLIUtils.printCommandResult returns
            // true; otherwise nothing more is written for that reply.
            if ( CLIUtils.printCommandResult ( vFPGetTopologyCommandReply, pOutputSink ) )
            {
               //
               // Display all cubes
               //
               for ( int j = 0; j < vFPGetTopologyCommandReply.getNumberOfCubes(); j++ )
               {
                  CubeTopologyInformation vCubeTopologyInformation = vFPGetTopologyCommandReply.getCubeTopologyInformation(j);
                  //
                  // Accumulate lowest IP address last octet
                  //
                  int vLowestIPAddressLastOctet = 255;
                  
                  // This first pass over the cube's switches must finish before the second pass,
                  // because both names and rails are computed relative to this minimum.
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
                  // Display all switches
                  //
                  for ( int k = 0; k < vCubeTopologyInformation.getNumberOfSwitches(); k++ )
                  {
                     SwitchInformation vSwitchInformation = vCubeTopologyInformation.getSwitchInformation(k);
                     String vSwitchName = "";
                     int vIPAddressLastOctet = vSwitchInformation.getIPAddressLastOctet();
                     
                     // A switch whose octet is below the minimum, which can only be a negative
                     // octet, keeps an empty name. The prefix line is still printed for it.
                     if ( vIPAddressLastOctet >= vLowestIPAddressLastOctet )
                     {
                        StringBuffer vSwitchNameBuffer = new StringBuffer();
                        vSwitchNameBuffer.append ( 'c' );
                        // Writes the cube ID into a three-wide field via FormatUtils.PaddedField,
                        // after the leading 'c'.
                        FormatUtils.PaddedField
                        (
                           vSwitchNameBuffer
                         , vCubeTopologyInformation.getCubeID(), 3
                        );
                        vSwitchNameBuffer.append ( "sw" );
                        // The suffix is the offset from the cube's lowest octet. With a lowest
                        // octet of 12, octets 12, 13 and 14 give "sw0", "sw1" and "sw2".
                        vSwitchNameBuffer.append
                        (
                           (vIPAddressLastOctet - vLowestIPAddressLastOctet)
                        );
                        vSwitchName = new String ( vSwitchNameBuffer );
                     }
                     
                     // A blank line separates each switch block from the previous output.
                     pOutputSink.println();
                     pOutputSink.println
                     (
                           CLIUtils.getMessageMap().getMessage
                           (
                                "SHOWNETWORKDETAILFUNCTION_SWITCH_PREFIX"
                           )
                        + vSwitchName
                       );
                     //
                     // Print out the cube information
                     //
                     pOutputSink.println();
                     pOutputSink.println
                     (
                           CLIUtils.getMessageMap().getMessage
                           (
                                "SHOWNETWORKDETAILFUNCTION_CUBE_PREFIX"
                           )
                        + Integer.toString ( vCubeTopologyInformation.getCubeID() )
                     );
                     // Status is the literal text "on" for a reachable switch and "off" otherwise,
                     // not a message-map entry.
                     pOutputSink.println
                     (
                           CLIUtils.getMessageMap().getMessage
                           (
                                "SHOWNETWORKDETAILFUNCTION_STATUS_PREFIX"
                           )
                        + ( vSwitchInformation.getReachable()
                                ? "on"
                                : "off"
                          )
                     );
                     pOutputSink.println
                     (
                           CLIUtils.getMessageMap().getMessage
                           (
                                "SHOWNETWORKDETAILFUNCTION_MODEL_PREFIX"
                           )
                        + vSwitchInformation.getDescription()
                     );
                     pOutputSink.println
                     (
                           CLIUtils.getMessageMap().getMessage
                           (
                                "SHOWNETWORKDETAILFUNCTION_SERIALNUMBER_PREFIX"
                           )
                        + vSwitchInformation.getSerialNumber()
                     );
                     //
                     // Get trunk information
                     //
                     SwitchTrunkInformation vSwitchTrunkInformation =
                        vSwitchInformation.getSwitchTrunkInformation ( 0 );
                     
                     // Only the first trunk entry (index 0) is printed, using its toString, and
                     // only when it is non-null.
                     if ( vSwitchTrunkInformation != null )
                     {
                        pOutputSink.println
                        (
                           vSwitchTrunkInformation.toString()
                        );
                     }
                     //
                     // Get uplink information
                     //
                     SwitchUplinkInformation vSwitchUplinkInformation =
                        vSwitchInformation.getSwitchUplinkInformation ( 0 );
                     
                     // As with the trunk, only uplink entry 0 is printed, and only when it is
                     // non-null.
                     if ( vSwitchUplinkInformation != null )
                     {
                        pOutputSink.println
                        (
                           vSwitchUplinkInformation.toString()
                        );
                     }
                     String vRail = "";
                       
                     // Rail is derived from the octet offset: the lowest octet gives the left rail
                     // message and lowest plus one gives the right rail message. Any other offset
                     // leaves the rail empty, but the rail line is still printed. Example: with
                     // lowest 12, octet 14 prints an empty rail.
                     if ( vIPAddressLastOctet == vLowestIPAddressLastOctet )
                     {
                        vRail = CLIUtils.getMessageMap().getMessage
                        (
                           "LEFTRAIL_MESSAGE"
                        );
                     }
                     else if (vIPAddressLastOctet == (vLowestIPAddressLastOctet + 1))
                     {
                        vRail = CLIUtils.getMessageMap().getMessage
                        (
                           "RIGHTRAIL_MESSAGE"
                        );
                     }

                     pOutputSink.println
                     (
                           CLIUtils.getMessageMap().getMessage
                           (
                                "SHOWNETWORKDETAILFUNCTION_RAIL_PREFIX"
                           )
                        + vRail
                     );
                     
                     long vCheckTime = vSwitchInformation.getChecktime();
                     // -1 marks a missing check time, and the last-update line is then omitted.
                     if (vCheckTime != -1)
                     {
                        // Any other value is taken by java.util.Date as milliseconds since the
                        // epoch.
                        Date vLastUpdateDate = new Date (vCheckTime);
                        // The value is formatted with FULL date style and LONG time style in the
                        // default locale.
                        DateFormat vDateFormat = DateFormat.getDateTimeInstance
                           (
                                 DateFormat.FULL
                               , DateFormat.LONG
                           );
                        pOutputSink.println
                        (
                              CLIUtils.getMessageMap().getMessage
                              (
                                 "SHOWNETWORKDETAILFUNCTION_LASTUPDATE_PREFIX"
                              )
                           + vDateFormat.format ( vLastUpdateDate )
                        );
                     }
                     pOutputSink.println();

                     // A reachable switch gets the OK message; an unreachable one gets the replace
                     // message.
                     if ( vSwitchInformation.getReachable() )
                     {
                        pOutputSink.println
                        (
                           CLIUtils.getMessageMap().getMessage
                           (
                                "SHOWNETWORKDETAILFUNCTION_SWITCHOK_MESSAGE"
                           )
                        );
                     }
                     else
                     {
                        pOutputSink.println
                        (
                           CLIUtils.getMessageMap().getMessage
                           (
                                "SHOWNETWORKDETAILFUNCTION_REPLACE_MESSAGE"
                           )
                        );                        
                     }
                  }
               }
               //
               // Display all root switches
               //
               if (vFPGetTopologyCommandReply.getNumberOfRootSwitches() > 0)
               {
                  // Root switches are printed after all cubes of the same reply, separated from
                  // them by a blank line.
                  pOutputSink.println();
                  for(int vRootSwitchNumber=0; vRootSwitchNumber<vFPGetTopologyCommandReply.getNumberOfRootSwitches(); vRootSwitchNumber++)
                  {
                     RootSwitchInformation vRootSwitch = vFPGetTopologyCommandReply.getRootSwitchInformation(vRootSwitchNumber);
                     String vRail = "";
                     // A switch side of 1 maps to the left rail and 0 to the right rail; any other
                     // side value leaves the rail empty, so the name is just "root".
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

                     String vSwitchName = new StringBuffer().append("root").append(vRail).toString();
                     vSwitchName = CLIUtils.getMessageMap().getMessage
                        (
                           "SHOWNETWORKDETAILFUNCTION_SWITCH_PREFIX"
                        )
                        + vSwitchName;
                   
                     // Printed without a line break and padded to 15 characters via
                     // FormatUtils.Pad, so the status printed next lands on the same line.
                     pOutputSink.print( FormatUtils.Pad (vSwitchName, 15));
                
                     String vStatus = "";
              
                     if (vRootSwitch.getReachable())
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
                     pOutputSink.println( vStatus);
                  }
               }
            }
         }
      }
      else
      {
         if ( vNumberOfNonRecipients > 0 )
         {
            for ( int i = 0; i < vNumberOfNonRecipients; i++ )
            {
               ManageabilityCommandNonRecipient vCurrentNonRecipient =
                  pCommandResult.getNonRecipient(i);
            
               // "Unknown reason" stays for any code the checks below do not match. The checks run
               // in order, so a code equal to REASON_UNREACHABLE is reported as unreachable before
               // the later tests are tried.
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
      
               // The target and the chosen reason text fill the two arguments of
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
