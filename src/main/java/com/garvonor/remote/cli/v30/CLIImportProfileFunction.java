/*
 * Prompts for the path of an XML file, reads a profile's name, Base64 secret, enable flag, home
 * pool and permission letters from its top "profile" tag, and creates that profile on the cluster.
 * The secret is decoded, wrapped by PayloadUtils with an MD5 check, and encrypted with the MD5
 * digest of the session password as key. Its IV, salt and ciphertext are then sent Base64-encoded
 * with the create-profile command. A second command sets the home pool, and it is issued only
 * after creation succeeds or returns no reply. ExecuteSpecific hands everything to
 * HandleLoadCommand, which reports every outcome itself.
 */
package com.garvonor.remote.cli.v30;

import com.emc.centera.security.crypt.Base64;
import com.emc.centera.security.util.EncryptionResults;
import com.emc.centera.security.util.EncryptionUtils;
import com.emc.centera.security.util.PayloadUtils;
import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlReader;
import com.emc.centera.xml.XmlTag;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIProfileNameToken;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;
import com.garvonor.remote.cli.Recognisable;
import com.garvonor.remote.cli.Recogniser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Import a profile
 */
public class CLIImportProfileFunction extends CLIClusterModifyingFunction 
    implements Authorization
{
  /**
   * Registers the command under its parent, taking its name and description texts from the message
   * map.
   */
  public CLIImportProfileFunction( CLIFunction pParent, CLIState pCLIState )
  {
    super(pParent,
          pCLIState,
          CLIUtils.getMessageMap().
              getMessage("IMPORTPROFILEFUNCTION_RELATIVENAME"),
          CLIUtils.getMessageMap().
              getMessage("IMPORTPROFILEFUNCTION_DESCRIPTION"),
          PackageVersion.PACKAGE_VERSION);
  }

  // ------------------------------------------------------------------------
  // Implementation of abstract methods from superclass
  // ------------------------------------------------------------------------
  /**
   * Get list of MAPIs used by this function.
   * @return MAPIDefinition[]
   */
  public MAPIDefinition[] getMAPIList()
  {
    // Names the two remote calls HandleLoadCommand makes, in the order it makes them: profile
    // creation first, then setting the home pool.
    return new MAPIDefinition[] {
      new MAPIDefinition("ApplicationProfileManager", "createprofile"),
      new MAPIDefinition("PoolManager", "setHomePool")};
  }

  /**
   * Always returns true, since failures, aborts and bad input are all reported to the user inside
   * HandleLoadCommand rather than through the return value.
   */
  protected boolean ExecuteSpecific() throws CLIException,
                                             ManageabilityClientException,
                                             OutputSink.NoMoreOutput
  {
    HandleLoadCommand();
    return true;
  } // ExecuteSpecific()

  // ------------------------------------------------------------------------
  // Private methods
  // ------------------------------------------------------------------------

  /**
   * Reads a profile from an XML file and creates it on the cluster.
   */
  private void HandleLoadCommand()
  {
    PrintStream vOutput = getCLIState().getOutput();
    PrintStreamPaginator vPaginator = getCLIState().getPaginator();
    BufferedReader vInBufferedReader = getKeyboardReader();
    XmlReader vReader = null;

    // The outer try turns unexpected failures into the generic failure message. Its finally closes
    // the reader on every exit, including the early returns below.
    try
    {
      // Re-prompts until a file opens. A FileOpenError prints a failure message and loops, while
      // any other XmlException ends the command without a message.
      do
      {
        /**************************************************************
         * Check whether the file can be opened
         */
        String vLoadFrom = CLIUtils.ObtainMandatoryStringFromUser(
            CLIUtils.getMessageMap().
                getMessage("PROFILE_LOAD_FILE_PROMPT"),
            "",
            vInBufferedReader,
            vOutput);

        // A null answer, or one that trims to "-" such as " - ", cancels the import; the untrimmed
        // string is what gets opened.
        if (vLoadFrom == null || vLoadFrom.trim().equals("-"))
        {
          PrintAbortedByUserMessage();
          return;
        }

        try
        {
          vReader = new XmlReader(null, vLoadFrom);
          break;
        } 
        catch (XmlException e)
        {
          if (e.getCode().equalsIgnoreCase("FileOpenError"))
          {
            vPaginator.println(
                CLIUtils.getMessageMap().
                    getMessage("IMPORTPROFILEFUNCTION_FAILED"));
          }
          else
          {
            return;
          }
        }
      }
      while (vReader == null);

      String vProfileName   = null;
      String vSecretBase64  = null;
      boolean vEnable       = false;
      String vHomePoolID    = null;
      String vPermissions   = null;

      /**************************************************************
       * Read contents of file
       */

      XmlTag vTopTag = vReader.Start();

      // If the top tag is missing or is not named profile (case ignored), every field keeps its
      // null or false default, and the missing name is then reported below as an invalid file.
      if (vTopTag != null && vTopTag.getName().equalsIgnoreCase("profile"))
      {
        vProfileName  = vTopTag.getString("name", null);
        vSecretBase64 = vTopTag.getString("secret", null);
        vEnable       = vTopTag.getBoolean("enable", false);
        vHomePoolID   = vTopTag.getString("homepool", null);
        vPermissions  = vTopTag.getString("permissions", null);
      }

      boolean monitorCap = false;
      // Permission letters are case-sensitive: "rmP" gives both capabilities, while "MP" gives
      // only the profile capability because 'M' is not 'm'.
      if (vPermissions != null && vPermissions.indexOf('m') != -1)
      {
        monitorCap = true;
      }

      boolean profileCap = false;
      if (vPermissions != null && vPermissions.indexOf('P') != -1)
      {
        profileCap = true;
      }

      if (vProfileName == null)
      {
        vPaginator.println(
            CLIUtils.getMessageMap().
                getMessage("IMPORTPROFILEFUNCTION_FILE_INVALID"));
        return;
      }

      // The name must be accepted by a single profile-name token; Recognise returning null means
      // it was rejected.
      Recogniser vRecogniser = new Recogniser(new Recognisable[] {
          new CLIProfileNameToken(null)
      });
      
      if (vRecogniser.Recognise(vProfileName) == null)
      {
        vPaginator.println(
            CLIUtils.getMessageMap().
                getMessage("PROFILE_LOAD_INVALID"));
        return;
      }

      /**************************************************************
       * Encrypt the secret before sending it to the remote manager
       */
      List vParameters = new ArrayList();
      // A file without a secret attribute leaves vSecretBase64 null, so getBytes throws
      // NullPointerException here and the catch-all reports the generic failure.
      vParameters.add(Base64.decode(vSecretBase64.getBytes()));

      byte[] payload = PayloadUtils.encodeWithMD5Check(vParameters);

      MessageDigest vMD5 = MessageDigest.getInstance("MD5");
      // The encryption key is the 16-byte MD5 digest of the current session password's UTF-8
      // bytes.
      byte[] passwordBytes = getCLIState().getPassword().getBytes("UTF-8");
      byte[] passwordMd5 = vMD5.digest(passwordBytes);

      EncryptionResults encResults = EncryptionUtils.encrypt(payload,
                                                             passwordMd5);

      /** 
       * The encrypted values are passed on base64 encoded
       */
      String vEncodedIV =
          new String(Base64.encode(encResults.getInitialValue()), "UTF-8");
      String vEncodedSalt =
          new String(Base64.encode(encResults.getSalt()), "UTF-8");      
      String vEncodedSecret =
          new String(Base64.encode(encResults.getEncryptedMessage()), "UTF-8");
      
      ManageabilityCommandResult vCommandResult;
      // The final argument is true only when the file's home pool is exactly "cluster"; any other
      // value, including null, passes false.
      vCommandResult =
          getManageabilityClient().IssueCreateProfileCommand(vProfileName,
                                                             getCLIState().getUsername(),
                                                             vEncodedSecret,
                                                             vEncodedIV,
                                                             vEncodedSalt,
                                                             vEnable,
                                                             monitorCap,
                                                             profileCap,
                                                             "cluster".equals(vHomePoolID));

      // only the first reply is checked
      int i = 0;
      // With zero replies this block is skipped, nothing is printed, and the method still goes on
      // to set the home pool.
      if (i < vCommandResult.getNumberOfReplies())
      {
        ManageabilityCommandReply vCurrentReply = vCommandResult.getReply(i);
        String vCommandStatus                   = vCurrentReply.getCommandStatus();

        // A non-ok status is translated through the remote-manager message map with the profile
        // name as argument and printed after the generic command-failed prefix; the home pool is
        // then left unset.
        if (!vCommandStatus.equalsIgnoreCase("ok"))
        {
          String vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().
              getMessage(vCommandStatus,
                         new Object[] {vProfileName});
          
          vPaginator.println(CLIUtils.getMessageMap().
                               getMessage("COMMANDFAILED_MESSAGE") +
                             vMappedCommandStatus);
          return;
        }
        
        vPaginator.println(CLIUtils.getMessageMap().
                                getMessage("IMPORTPROFILEFUNCTION_SUCCESS",
                                           new Object[] {
                                             vProfileName
                                           }));
      }
      
      
      // A missing homepool attribute falls back to "default" and tells the user so, while a value
      // of "cluster" is sent unchanged.
      if (vHomePoolID == null)
      {
        vHomePoolID = "default";	  
        vPaginator.println(CLIUtils.getMessageMap().
                           getMessage("IMPORTPROFILEFUNCTION_NO_HOMEPOOL_INFO"));
      }
      
      vCommandResult = 
        getManageabilityClient().IssueSetHomePoolCommand(vProfileName,
                                                           vHomePoolID);

      // Every reply of the set-home-pool command is printed, with failures reported under the
      // FAILED_TO_SET_HOMEPOOL key.
      for (int j=0; j<vCommandResult.getNumberOfReplies(); ++j )
      {
        ManageabilityCommandReply vReply = vCommandResult.getReply(j);
        
        CLIUtils.printCommandResult(vReply,
                                    vPaginator,
                                    "FAILED_TO_SET_HOMEPOOL");
      }
    }
    catch (IOException ioe)
    {
      // An IOException whose message is exactly "abort" (case matters here) ends quietly. Any
      // other prints the failure message to the plain output rather than to the paginator.
      if ("abort".equals(ioe.getMessage()))
      {
        return;
      }
      
      vOutput.println(CLIUtils.getMessageMap().getMessage("IMPORTPROFILEFUNCTION_FAILED"));
     
    }
    catch (Exception e)
    {
      // Any exception that is not an IOException, such as the null-secret case, prints a stack
      // trace followed by the generic failure message.
      e.printStackTrace();
      vOutput.println(CLIUtils.getMessageMap().getMessage("IMPORTPROFILEFUNCTION_FAILED"));
    }    
    finally
    {
      if (vReader != null)
      {
        // Closing here covers the early returns after the file was opened as well as exceptions.
        vReader.Close();
      }
    }
  }
}
