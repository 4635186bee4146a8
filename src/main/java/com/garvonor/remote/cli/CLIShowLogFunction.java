package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.FetchPostMortemLogCommandReply;
import com.garvonor.remote.api.GetPostMortemLogSizeCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandNonRecipient;
import com.garvonor.remote.api.ManageabilityCommandResult;

/**
 * The command object of the ShowLog function
 */
public class CLIShowLogFunction extends CLIFunction
                                implements Authorization
{
   // the size of one block to fetch during one RPC sequence
   private static final long SINGLE_FETCH_MAX_LINES = 20;

   /**
    * Shared constructor
    */
   CLIShowLogFunction(CLIFunction pParent,
                      CLIState pCLIState) 
   {
      super(pParent,
            pCLIState,
            CLIUtils.getMessageMap().getMessage("SHOWLOGFUNCTION_RELATIVENAME"),
            CLIUtils.getMessageMap().getMessage("SHOWLOGFUNCTION_DESCRIPTION"));

      AddChildToken(new CLINodeNameToken(this));
   }

   /**
    * Get all MAPI commands behind this function
    */
   public MAPIDefinition[] getMAPIList()
   {
      // getpostmortemlogsize appears twice in this list.
      return new MAPIDefinition[] { 
         new MAPIDefinition("NativePortal", "getpostmortemlogsize"),
         new MAPIDefinition("NativePortal", "fetchpostmortemlog"),
         new MAPIDefinition("NativePortal", "getpostmortemlogsize")
      };
   }

   // CLIFunction methods (logic here will overwrite the inherited logic)
   // --------------------------------------------------------------------

   /**
    * Overwrite the super class's method to implement ShowLog-specific logic.
    */
   protected boolean ExecuteSpecific() 
      throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
   {
      // multiple roundtrips to fetch the log
      // please note, this is no continuous transfer service!
      // 1. ask for the log size
      // 2. loop: fetch a block of lines
      // ------------------------------------
      
      ManageabilityCommandResult vCommandResult =  
         getManageabilityClient().IssueGetPostMortemLogSizeCommand(); 

      // Passing null as the node name makes a non-recipient result print the
      // no-front-end-principal message. If no reply succeeds the size is -1, so the loop below
      // does not run.
      long vLogSize =
         LogSize(vCommandResult, getCLIState().getPaginator(), null); 
     
      // Lines are fetched in blocks of at most SINGLE_FETCH_MAX_LINES per round trip. A 45-line
      // log is fetched as offset 0 size 20, offset 20 size 20, then offset 40 size 5.
      long vCurrentFetchSize = SINGLE_FETCH_MAX_LINES;  
      long vCurrentOffset = 0;

      while (vCurrentOffset < vLogSize) 
      {
         // Only the last block is cut down, so no fetch asks for lines past the reported size.
         if ((vCurrentOffset + vCurrentFetchSize) > vLogSize) 
         {
            vCurrentFetchSize = vLogSize - vCurrentOffset;
         }
         
         vCommandResult =  
            getManageabilityClient().IssueFetchPostMortemLogCommand
             (vCurrentOffset, vCurrentFetchSize); 
            
            // Each block is printed as soon as it arrives. NoMoreOutput from the pager stops the
            // remaining fetches.
            Format(vCommandResult, getCLIState().getPaginator(), null);                                          
            // The offset moves by the full block size, not by the cut-down size. This is harmless
            // because the cut-down block is always the last one.
            vCurrentOffset = vCurrentOffset + SINGLE_FETCH_MAX_LINES;   
      }
         
      return true;
   }
     
   /**
    * Overwrite the super class's method to implement ShowLog-specific logic.
    */       
   protected boolean ExecuteSpecific(String[] pUserTokens) 
      throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
   {
      // multiple roundtrips to fetch the log
      // please note, this is no continuous transfer service!
      // 1. ask for the log size
      // 2. loop: fetch a block of lines
      // ------------------------------------
      
      String[] vArguments = Expand(pUserTokens);
      
      // When a node name is given, the size query and every fetch go to that node only.
      if (vArguments != null) 
      {
         ManageabilityCommandResult vCommandResult =  
            getManageabilityClient().IssueGetPostMortemLogSizeCommand(vArguments[0]); 
         // The node name is passed so that non-recipients are reported for each node rather than
         // with the generic message.
         long vLogSize =
            LogSize(vCommandResult, getCLIState().getPaginator(), vArguments[0]); 
                
         long vCurrentFetchSize = SINGLE_FETCH_MAX_LINES;  
         long vCurrentOffset = 0;
         
         // The same block loop as in the no-argument case, but each fetch names the node.
         while (vCurrentOffset < vLogSize) 
         {
            if ((vCurrentOffset + vCurrentFetchSize) > vLogSize) 
            {
               vCurrentFetchSize = vLogSize - vCurrentOffset;
            }
         
            vCommandResult =  
               getManageabilityClient().IssueFetchPostMortemLogCommand(vArguments[0], vCurrentOffset, vCurrentFetchSize); 
            
            Format(vCommandResult, getCLIState().getPaginator(), vArguments[0]);                                          
            vCurrentOffset = vCurrentOffset + SINGLE_FETCH_MAX_LINES;   
         }
         
      }
      else 
      {
         // The super result is ignored; this method always returns true.
         super.ExecuteSpecific(pUserTokens);
      }
         
      return true;
   }
     
   /**
    * Do the real work of retrieving the size of the log.
    * 
    * @param pCommandResult the command result to format.
    * @param pOutputSink Where to send the output to.
    * @param pNodeName the CLP nodename break command for which the log size is returned.
    *        
    * @throws ManageabilityClientException still an exception can occur
    *         (normally because of errorneous output buffer).
    */
   public static long LogSize(ManageabilityCommandResult pCommandResult,
                              OutputSink pOutputSink, 
                              String pNodeName) 
      throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
   {
      // the return value of this local function:
      // vResult = number of lines or -1 if something went wrong
      // -----------------------------------------------------------
      long vResult = -1;
     
      // output the stuff to the pager or obtain the size normally transfered by one mAPI call
      // -------------------------------------------------------------------------------------
      
      int vNumberOfReplies = pCommandResult.getNumberOfReplies();

      // Non-recipients are looked at only when there are no replies at all.
      int vNumberOfNonRecipients = pCommandResult.getNumberOfNonRecipients();
     
      // With several replies, the size from the last successful reply wins. Earlier ones are
      // overwritten, though their status is still printed.
      if (vNumberOfReplies > 0) 
      {         
         for (int i = 0; i < vNumberOfReplies; i++) 
         {
            GetPostMortemLogSizeCommandReply vGetPostMortemLogSizeCommandReply = 
               new GetPostMortemLogSizeCommandReply(pCommandResult.getReply(i));

            // the local ok or local error report:
            // -----------------------------------
            if (CLIUtils.printCommandResult(vGetPostMortemLogSizeCommandReply,
                                            pOutputSink)) 
            {
               // we have a successfull reply:
               // ----------------------------
               vResult = vGetPostMortemLogSizeCommandReply.getLogSize();
            }   
         }
      }
      else if (vNumberOfNonRecipients > 0) 
      {
           // With a node name, each non-recipient gets a message tied to that node. Without one, a
           // single generic message is printed, however many non-recipients there are.
           if (pNodeName != null)        // CLP nodename break command exists
           {
              for (int i = 0; i < vNumberOfNonRecipients; i++) 
              { 
                 ManageabilityCommandNonRecipient vCurrentNonRecipient = 
                    pCommandResult.getNonRecipient(i);
                  
                 pOutputSink.println(CLIUtils.NonRecipientNodeMessage(vCurrentNonRecipient, 
                                                          pNodeName));       
              }
           }
           else                    // no CLP nodename break command exists
           {                    
              // the target CLIP doesn't exists:
              // -------------------------------
              pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWLOGFUNCTION_NO_FRONTENDPRINCIPAL_MESSAGE"));
           }
      }       
      
      // The result is -1 when there are no replies, only failed replies, or only non-recipients.
      return vResult;
   }

   /**
    * Output one fetched block of the log, or the non-recipient messages.
    * 
    * @param pCommandResult the command result to format.
    * @param pOutputSink Where to send the output to.
    * @param pNodeName the node the log block was fetched from, or null.
    */
   public static void Format(ManageabilityCommandResult pCommandResult,
                             OutputSink pOutputSink, 
                             String pNodeName) 
      throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
   {  
      // The same reply and non-recipient split as in LogSize, so a failing fetch reports the same
      // way as a failing size query.
      int vNumberOfReplies = pCommandResult.getNumberOfReplies();

      int vNumberOfNonRecipients = pCommandResult.getNumberOfNonRecipients();
          
      if (vNumberOfReplies > 0) 
      {
         for (int i = 0; i < vNumberOfReplies; i++) 
         {
            FetchPostMortemLogCommandReply vFetchPostMortemLogCommandReply = 
               new FetchPostMortemLogCommandReply(pCommandResult.getReply(i));

            // the local ok or local error report:
            // -----------------------------------
            if (CLIUtils.printCommandResult(vFetchPostMortemLogCommandReply,
                                            pOutputSink)) 
            {
               // we have a successfull reply, output the log block...
               // ----------------------------------------------------
               pOutputSink.println(vFetchPostMortemLogCommandReply.getLogBlock());
            }   
         }
      } 
      else if (vNumberOfNonRecipients > 0) 
      {
         if (pNodeName != null)        // CLP nodename break command exists
         {
            for (int i = 0; i < vNumberOfNonRecipients; i++) 
            { 
               ManageabilityCommandNonRecipient vCurrentNonRecipient = 
                  pCommandResult.getNonRecipient(i);
               pOutputSink.println(CLIUtils.NonRecipientNodeMessage(vCurrentNonRecipient, 
                                                          pNodeName));       
            }
          }
          else            // no CLP nodename break command exists
          {      
            // the target CLIP doesn't exists:
            // -------------------------------
            pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWLOGFUNCTION_NO_FRONTENDPRINCIPAL_MESSAGE"));
          } 
      } 
   }
}
