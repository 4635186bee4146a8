/*
 * Builds the show-location CLI function: the constructor registers a clip-id argument token, and
 * ExecuteSpecific sends a "showlocation" request for the first expanded argument and passes the
 * result to Format on the paginator. Format walks every reply and prints, for an "ok" status, the
 * clip's MD5 with its holding nodes, then a blob count and one numbered line per blob with that
 * blob's nodes. A CLIP_NOT_FOUND status prints a fixed message, and any other status goes to the
 * shared command-result printer. When the user tokens do not expand to arguments, handling falls
 * back to the inherited ExecuteSpecific.
 */
package com.garvonor.remote.cli;

import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.BlobLocationsInformation;
import com.garvonor.remote.api.LocationInformation;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShowLocationCommandReply;

/**
 * The command object of the ShowLocation function
 */ 
public class CLIShowLocationFunction extends CLIFunction
                                  implements Authorization
{
   /**
    * Constructor.
    */
   public CLIShowLocationFunction(CLIFunction pParent,
                                  CLIState pCLIState) 
   {
      super(pParent, 
            pCLIState,
            CLIUtils.getMessageMap().getMessage("SHOWLOCATIONFUNCTION_RELATIVENAME"), 
            CLIUtils.getMessageMap().getMessage("SHOWLOCATIONFUNCTION_DESCRIPTION"));

      CLIEClipIDToken eclipToken = new CLIEClipIDToken(this);
      SoftwareVersion serverVersion = pCLIState.getServerVersion();
      // The prefix flag is true exactly when the server's major version is below 2, so a 1.x
      // server gets true and a 2.0 server gets false.
      eclipToken.setPrefix(serverVersion.getMajor() < 2);

      AddChildToken(eclipToken);
   }

   /**
    * Get all MAPI commands behind this function
    */  
   public MAPIDefinition[] getMAPIList()
   {
      return new MAPIDefinition[] { 
         new MAPIDefinition("RemoteManager", "showlocation")
      };
   }

   /**
    * Do the ShowLocation work
    */
   protected boolean ExecuteSpecific(String[] pUserTokens) 
      throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
   {
      // issue the show location command for the given clip id,
      // otherwise pass through to the super class internal function
      // -----------------------------------------------------
      
      String[] vArguments = Expand(pUserTokens);
      
      // A null from Expand means no usable arguments, so the tokens go to the superclass instead
      // of a request being issued.
      if (vArguments != null) 
      {
         ManageabilityCommandResult vCommandResult = null;
  
         // Only the first expanded argument is sent; any further arguments are ignored.
         vCommandResult = 
            getManageabilityClient().IssueShowLocationCommand(vArguments[0]);
                             
         Format(vCommandResult, getCLIState().getPaginator());
         
      }
      else 
      { 
         super.ExecuteSpecific(pUserTokens); 
      }

    // True is returned on both branches; the superclass call's own return value is discarded.
    return true;
   }

   /**
    * Do the real CLIP blob location formatting work
    * 
    * @param pCommandResult the command result to format.
    * @param pOutputSink Where to send the output to.
    *        
    * @throws ManageabilityClientException still an exception can occur
    *         (normally because of errorneous output buffer).
    */
   public static void Format(ManageabilityCommandResult pCommandResult,
                             OutputSink pOutputSink) 
      throws ManageabilityClientException, OutputSink.NoMoreOutput
   {
     // produce the output for succesful replies:
     // -----------------------------------------
      for (int i = 0; i < pCommandResult.getNumberOfReplies(); i++) 
      {
         ShowLocationCommandReply vShowLocationCommandReply = 
            new ShowLocationCommandReply(pCommandResult.getReply(i));

         String vCommandStatus = vShowLocationCommandReply.getCommandStatus();
         
         // The status match ignores case, so "OK" and "ok" both take this branch.
         if (vCommandStatus.equalsIgnoreCase("ok")) {
             
            // Clip location information was found
            // -----------------------------------
            pOutputSink.print(CLIUtils.getMessageMap().
                           getMessage("SHOWLOCATIONFUNCTION_CLIPLOC_PREFIX",
                               new Object[]{vShowLocationCommandReply.getMD5()}));
            
            for(int j = 0; j < 
               vShowLocationCommandReply.getNumberOfLocations(); j++) 
            {
                
               LocationInformation vLocationInformation =
                  vShowLocationCommandReply.getLocationInformation(j);
               
               // The first node gets no separator, middle nodes get the "more" prefix and the last
               // gets the "last" prefix; with nodes A, B, C the output is A, more-prefix B,
               // last-prefix C, and with only A and B it is A, last-prefix B.
               if (j > 0) {
                  if (j < vShowLocationCommandReply.getNumberOfLocations() - 1)
                     pOutputSink.print(CLIUtils.getMessageMap().
                     getMessage("SHOWLOCATIONFUNCTION_MORELOC_PREFIX"));
                  else
                     pOutputSink.print(CLIUtils.getMessageMap().
                           getMessage("SHOWLOCATIONFUNCTION_LASTLOC_PREFIX"));
               }
               
               pOutputSink.print(vLocationInformation.getNodeName());
                
            }
            // Ends the clip-location line begun by the CLIPLOC prefix and node names printed
            // without line breaks.
            pOutputSink.println();
            pOutputSink.println(CLIUtils.getMessageMap().
                                 getMessage("SHOWLOCATIONFUNCTION_BLOBCOUNT_MESSAGE",
                      new Object[]{Integer.toString(vShowLocationCommandReply.getNumberOfBlobs())}));
            
            for(int j = 0; j < 
               vShowLocationCommandReply.getNumberOfBlobs(); j++) 
            {
               BlobLocationsInformation vBlobLocationsInformation =
                  vShowLocationCommandReply.getBlobLocationsInformation(j);
               
               // Blob numbers are shown 1-based, so the blob at index 0 is printed as 1.
               pOutputSink.print(CLIUtils.getMessageMap().
                  getMessage("SHOWLOCATIONFUNCTION_BLOBLOC_PREFIX",
                                new Object[]{Integer.toString(j+1)}));                  
               
               for(int k = 0; k < 
                  vBlobLocationsInformation.getNumberOfLocations(); k++)
               {
                  LocationInformation vLocationInformation=
                     vBlobLocationsInformation.getLocationInformation(k);

                  if (k > 0) {
                        // Same separator rule as for the clip's nodes, applied to this blob's own
                        // location list.
                        if (k < vBlobLocationsInformation.getNumberOfLocations() - 1) 
                           pOutputSink.print(CLIUtils.getMessageMap().
                                             getMessage("SHOWLOCATIONFUNCTION_MORELOC_PREFIX"));
                        else
                           pOutputSink.print(CLIUtils.getMessageMap().
                                 getMessage("SHOWLOCATIONFUNCTION_LASTLOC_PREFIX"));
                  }

                  pOutputSink.print(vLocationInformation.getNodeName());
               }
               
               // Closes this blob's line so each blob appears on its own line.
               pOutputSink.println();
  
            }                

         }
         else if (vCommandStatus.equalsIgnoreCase("CLIP_NOT_FOUND")) {

            // Prints a fixed not-found message; no MD5, node or blob details are shown for this
            // status.
            pOutputSink.println(CLIUtils.getMessageMap().
                        getMessage("SHOWLOCATIONFUNCTION_NOTFOUND_MESSAGE"));

         } else {

            // Any status other than "ok" or CLIP_NOT_FOUND is handed as its raw string to the
            // generic result printer.
            CLIUtils.printCommandResult(vCommandStatus, pOutputSink);   

         }

      }

   }

}
