/*
 * Collects the settings for a new restore and starts it. It first reads the current restore
 * settings from the cluster to use as prompt defaults, and it stops if a restore is already
 * enabled. It then asks, in order, for the restore address, the mode, start and stop dates when
 * the mode is partial, and a profile name. A real profile also needs a .pea file, whose secret is
 * encrypted with a key made from the session password. After a final modifying confirmation, every
 * value goes out in one restore-start command.
 */
package com.garvonor.remote.cli;

import com.emc.centera.security.crypt.Base64;
import com.emc.centera.security.util.EncryptionResults;
import com.emc.centera.security.util.EncryptionUtils;
import com.emc.centera.security.util.PayloadUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.Validator;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShowRestoreCommandReply;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CLIRestoreStartFunction
  extends CLIClusterModifyingFunction implements Authorization
{
  CLIRestoreStartFunction(CLIFunction pParent, CLIState pCLIState)
  {
    super(pParent, pCLIState, CLIUtils.getMessageMap()
      .getMessage("RESTORESTARTFUNCTION_RELATIVENAME"), 
      CLIUtils.getMessageMap().getMessage("RESTORESTARTFUNCTION_DESCRIPTION"));
  }
  
  /**
   * Both calls are needed: showRestore supplies the defaults and the enabled check, and
   * enableRestore starts the restore.
   */
  public MAPIDefinition[] getMAPIList()
  {
    MAPIDefinition[] vRetVal = { new MAPIDefinition("RestoreManager", "showRestore"), new MAPIDefinition("RestoreManager", "enableRestore") };
    return vRetVal;
  }
  
  protected boolean ExecuteSpecific()
    throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
  {
    CLIState vState = getCLIState();
    // With no session state the command returns true without doing anything.
    if (vState == null) {
      return true;
    }
    PrintStreamPaginator vPaginator = vState.getPaginator();
    PrintStream vOutput = vState.getOutput();
    String vHost = vState.getHost();
    try
    {
      BufferedReader vInBufferedReader = getKeyboardReader();
      String vDefaultRestoreAddress = null;
      String vDefaultProfileName = null;
      

      // These are the defaults used when the cluster reports none: partial mode, and -1 for both
      // dates, which means no date default is offered at the prompts.
      String vDefaultRestoreMode = "partial";
      long vDefaultPartialRestoreStartDate = -1L;
      long vDefaultPartialRestoreStopDate = -1L;
      ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueShowRestoreCommand();
      // Replies are read in order. A reply whose status is not ok is reported with its mapped
      // status text and skipped, and the first ok reply supplies the defaults and ends the loop.
      for (int vReplyIndex = 0; vReplyIndex < vCommandResult.getNumberOfReplies(); 
          vReplyIndex++)
      {
        ShowRestoreCommandReply vShowRestoreCommandReply = new ShowRestoreCommandReply(
        
          vCommandResult.getReply(vReplyIndex));
        String vCommandStatus = vShowRestoreCommandReply.getCommandStatus();
        if (!vCommandStatus.equalsIgnoreCase("ok"))
        {
          String vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().getMessage(vCommandStatus);
          vPaginator.println(CLIUtils.getMessageMap().getMessage("CURRENTSETTINGSREADFAILED_MESSAGE") + vMappedCommandStatus);
        }
        else
        {
          vDefaultRestoreAddress = vShowRestoreCommandReply.getRestoreAddress();
          // The placeholders empty, null and <no address> count as no address, so the address
          // prompt offers no default.
          if ((vDefaultRestoreAddress != null) && (
            (vDefaultRestoreAddress.equals("")) || (vDefaultRestoreAddress.equals("null")) || 
            (vDefaultRestoreAddress.equals("<no address>")))) {
            vDefaultRestoreAddress = null;
          }
          vDefaultProfileName = vShowRestoreCommandReply.getProfileName();
          // The profile name follows the same placeholder rule, with <no profile> in place of <no
          // address>.
          if ((vDefaultProfileName != null) && (
            (vDefaultProfileName.equals("")) || (vDefaultProfileName.equals("null")) || 
            (vDefaultProfileName.equals("<no profile>")))) {
            vDefaultProfileName = null;
          }
          // Null, or any mode other than full or partial, becomes partial, and only a partial mode
          // copies the cluster's start and stop dates as defaults. The result is then lowercased;
          // for example, FULL becomes full and both dates stay at -1.
          vDefaultRestoreMode = vShowRestoreCommandReply.getMode();
          if (vDefaultRestoreMode == null)
          {
            vDefaultRestoreMode = "partial";
          }
          else if ("partial".equalsIgnoreCase(vDefaultRestoreMode))
          {
            vDefaultPartialRestoreStartDate = vShowRestoreCommandReply.getRestoreStartDate();
            vDefaultPartialRestoreStopDate = vShowRestoreCommandReply.getRestoreStopDate();
          }
          else if (!"full".equalsIgnoreCase(vDefaultRestoreMode))
          {
            vDefaultRestoreMode = "partial";
          }
          vDefaultRestoreMode = vDefaultRestoreMode.toLowerCase();
          
          // A restore that is already enabled blocks a new start; the user has to cancel it first.
          if ("enabled".equalsIgnoreCase(vShowRestoreCommandReply.getState()))
          {
            vPaginator.println("Error: Restore is active. First cancel active restoration.");
            return true;
          }
          break;
        }
      }
     
      long vPartialRestoreStartDate = -1L;
      long vPartialRestoreStopDate = -1L;
      String vEncodedIV = null;
      String vEncodedSalt = null;
      String vEncodedSecret = null;
      
      String vRestoreAddress = CLIUtils.ObtainHostAndPortFromUserForReplication(
        "Restore Address", vDefaultRestoreAddress, vInBufferedReader, 
        vOutput, true);
      // A null address means the user aborted, so nothing is sent.
      if (vRestoreAddress == null)
      {
        PrintAbortedByUserMessage();
        return true;
      }
      // When the session host matches the restore address, only a warning is printed and the start
      // still goes ahead.
      String sameHost = CLISetClusterReplicationFunction.checkForDuplicateHost(vHost,vRestoreAddress);
	      if (sameHost != null) {
	        vPaginator.println(CLIUtils.getMessageMap().getMessage("RESTORE_WITH_SAME_HOST_WARNING",sameHost));
	      }      
      
      // Two tokens whose name is also their value, full and partial, are the answers given to the
      // mode recogniser.
      Recognisable[] validAttributes = { new CLIToken(null, "full", "full restore")
      {
        public boolean NameIsValue()
        {
          return true;
        }
      }, new CLIToken(null, "partial", "partial restore specifying start and end date")
      {

        public boolean NameIsValue()
        {
          return true;
        }
      } };     		
      String vRestoreMode = CLIUtils.ObtainStringFromUser("Mode", vDefaultRestoreMode, 
        new Recogniser(validAttributes), vInBufferedReader, vOutput);     
 

      SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");     
      // After lowercasing, partial in any letter case triggers the date prompts; in full mode both
      // dates are sent as -1.
      vRestoreMode = vRestoreMode.toLowerCase();
      if (vRestoreMode.equals("partial"))
      {
        // Lets make sure the times are correct
        boolean datesAreValid = false;
        // Each round asks for both dates, and the round repeats if either date fails to parse or
        // the start is not before the stop. For example, entering the same day for both gives
        // equal millisecond values, so both prompts repeat.
        while(!datesAreValid)
        {
          datesAreValid = true;
          
          String defstart = null;
          // A default date from the cluster is shown back in MM/dd/yyyy form; -1 means there is no
          // default.
          if (vDefaultPartialRestoreStartDate != -1L) {
            defstart = dateFormat.format(new Date(vDefaultPartialRestoreStartDate));
          }
          String startString = CLIUtils.ObtainMandatoryStringFromUser(
            "Start Date (MM/dd/yyyy)", defstart, Validator.DATE_VALIDATOR, vInBufferedReader, 
            vOutput);
          // A null answer is an abort and ends the command with nothing sent.
          if (startString == null)
          {
            PrintAbortedByUserMessage();
            return true;
          }
          try
          {
            vPartialRestoreStartDate = dateFormat.parse(startString).getTime();
          }
          catch (ParseException e)
          {
            vPaginator.println("Error : Could not parse the start date");
            datesAreValid = false;
          }
 
          String defstop = null;
          if (vDefaultPartialRestoreStopDate != -1L) {
            defstop = dateFormat.format(new Date(vDefaultPartialRestoreStopDate));
          }
          String stopString = CLIUtils.ObtainMandatoryStringFromUser(
            "Stop Date (MM/dd/yyyy)", defstop, Validator.DATE_VALIDATOR, vInBufferedReader, 
            vOutput);
          if (stopString == null)
          {
            PrintAbortedByUserMessage();
            return true;
          }
          try
          {
            vPartialRestoreStopDate = dateFormat.parse(stopString).getTime();
          }
          catch (ParseException e)
          {
            vPaginator.println("Error : Could not parse the stop date");
            datesAreValid = false;
          }
          if (vPartialRestoreStartDate >= vPartialRestoreStopDate)
          {
            vPaginator
              .println("Error : Start Date must be a point in time before End Date.");
            datesAreValid = false;
          }
        }
      }
      String vProfileName = CLIUtils.ObtainXMLSafeStringFromUser("Profile Name", vDefaultProfileName, 
        vInBufferedReader, vOutput, false);
      // Empty, -, root and anonymous all mean no profile, so no .pea file is read and the salt, IV
      // and secret stay null.
      if (("".equals(vProfileName)) || ("-".equals(vProfileName)) || 
        ("root".equals(vProfileName)) || ("anonymous".equals(vProfileName))) {
        vProfileName = null;
      }
      if (vProfileName != null)
      {
        String vSecretBase64;
        // The .pea location is asked for again until the secret lookup for this profile returns a
        // non-null value.
        do
        {
          String vPeaFileName = CLIUtils.ObtainMandatoryStringFromUser("Location of .pea file", "", 
            vInBufferedReader, vOutput);
          vSecretBase64 = CLIUtils.getSecretFromPeaFile(vPeaFileName, vProfileName, vOutput);
        } while (vSecretBase64 == null);
        try
        {
          // The Base64 secret is decoded, wrapped with an MD5 check by PayloadUtils, and encrypted
          // using the 16-byte MD5 digest of the session password as the key. The IV, salt and
          // ciphertext returned are each Base64-encoded into strings for the command.
          List<byte[]> vParameters = new ArrayList<byte[]>();
          vParameters.add(Base64.decode(vSecretBase64.getBytes("UTF-8")));
          byte[] payload = PayloadUtils.encodeWithMD5Check(vParameters);
          MessageDigest vMD5 = MessageDigest.getInstance("MD5");
          byte[] passwordBytes = getCLIState().getPassword().getBytes("UTF-8");
          byte[] passwordMd5 = vMD5.digest(passwordBytes);
          EncryptionResults encResults = EncryptionUtils.encrypt(payload, passwordMd5);
          vEncodedIV = new String(Base64.encode(encResults.getInitialValue()), "UTF-8");
          vEncodedSalt = new String(Base64.encode(encResults.getSalt()), "UTF-8");
          vEncodedSecret = new String(Base64.encode(encResults.getEncryptedMessage()), "UTF-8");
        }
        catch (Exception e)
        {
          // A failure in any step of decoding, digesting or encrypting stops the command as a
          // CLIException.
          throw new CLIException(e, "could not handle profile secret");
        }
      }
      // The confirmation comes after every prompt, so declining leaves the cluster unchanged.
      if (!ObtainModifyingConfirmationFromUser()) {
        return true;
      }
      // The session user name is sent along with the collected values; the salt, IV and secret are
      // null when no profile was given.
      vCommandResult = getManageabilityClient().IssueRestoreStartCommand(getCLIState().getUsername(), 
        vEncodedSalt, vEncodedIV, vEncodedSecret, vProfileName, vRestoreAddress, 
        vRestoreMode, vPartialRestoreStartDate, vPartialRestoreStopDate, null);
      CLIUtils.printCommandResult(vCommandResult, vPaginator);
    }
    catch (IOException ioe)
    {
      // An IOException with the message abort counts as the user quitting and returns true; any
      // other read error is wrapped in a CLIException.
      if ("abort".equalsIgnoreCase(ioe.getMessage())) {
        return true;
      }
      throw new CLIException(ioe, "could not read new cluster preferences");
    }
    return true;
  }
}
