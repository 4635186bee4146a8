/*
 * Reads one application profile from an XML file the user names and recreates it on the cluster
 * with a create-profile command. The file's profile tag carries a name, a permission string, a
 * base64 secret and an enable flag, the same attributes the save command writes. HandleLoadCommand
 * checks the name against the profile-name token and turns the permission letters into a
 * capability map. It then re-encrypts the secret under the MD5 of the logged-in user's password,
 * sends the command and prints the reply status.
 */
package com.garvonor.remote.cli;

import com.emc.centera.security.crypt.Base64;
import com.emc.centera.security.util.EncryptionResults;
import com.emc.centera.security.util.EncryptionUtils;
import com.emc.centera.security.util.PayloadUtils;
import com.emc.centera.xml.XmlReader;
import com.emc.centera.xml.XmlTag;
import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiProfileUtils;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.BufferedReader;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CLIProfileLoadFunction extends CLIClusterModifyingFunction implements Authorization {

  CLIProfileLoadFunction(CLIFunction pParent, CLIState pCLIState) {
    super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("PROFILELOADFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("PROFILELOADFUNCTION_DESCRIPTION"));
  }
  
  public CLIProfileLoadFunction(CLIFunction pParent, CLIState pCLIState, String relativeName, String description, SoftwareVersion softwareVersion) {
	super(pParent, pCLIState, relativeName, description, softwareVersion);
  }
  
  public MAPIDefinition[] getMAPIList() {
    return new MAPIDefinition[] { new MAPIDefinition("ApplicationProfileManager","createprofile") };
  }

  /**
   * Takes no user tokens because the file name is asked for inside HandleLoadCommand. Returns true
   * even when loading fails, since failures are printed, not thrown.
   */
  protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
    HandleLoadCommand();
    return true;
  }
 
  private void HandleLoadCommand() {
    // Get output stream as a convenience.
    PrintStream              vOutput    = getCLIState().getOutput();
    PrintStreamPaginator     vPaginator = getCLIState().getPaginator();
    BufferedReader           vInBufferedReader   = getKeyboardReader();
    
    try {
      // Ask the user for the file to load the profile from.
      String vLoadFrom = CLIUtils.ObtainMandatoryStringFromUser(CLIUtils.getMessageMap().getMessage("PROFILE_LOAD_FILE_PROMPT"), "", vInBufferedReader, vOutput);
      // Any exception from opening or reading the file ends up in the catch at the bottom, which
      // prints the load-failed message.
      XmlReader vReader = new XmlReader(null, vLoadFrom);
      String    vProfileName = null;
      String    vPermissions = null;
      String    vSecretBase64 = null;
      boolean   vEnable       = false;
      XmlTag vTopTag = vReader.Start();
      // Every tag returned by Fetch is checked, and tags with other names are ignored. If the file
      // holds several profile tags, the last one's attributes win.
      while (vTopTag != null) {
        if (vTopTag.getName().equalsIgnoreCase("profile")) {
          vProfileName   = vTopTag.getString("name", null);
          vPermissions   = vTopTag.getString("permissions",null);
          vSecretBase64  = vTopTag.getString("secret", null);
          // A missing enable attribute means the profile is created disabled.
          vEnable        = vTopTag.getBoolean("enable", false);
        }
        vTopTag = vReader.Fetch();
      }
  
      
      // Check that the loaded profile name is valid.
      Recogniser vRecogniser = new Recogniser(new Recognisable[] {new CLIProfileNameToken(null)});
      // The name must pass CLIProfileNameToken's rules: at most 255 characters, with no quote,
      // slash, angle bracket, ampersand, space, tab or newline. For example, "app one" contains a
      // space and is rejected here, before any server call.
      if (vRecogniser.Recognise(vProfileName) == null) {
         vPaginator.println(CLIUtils.getMessageMap().getMessage("PROFILE_LOAD_INVALID"));
         return;
      }

      // Convert the permission string to a capability map.
      Map vNewCapabilities = com.garvonor.remote.api.ApiProfileUtils.getMapFromCapabilityString(vPermissions, "rwdqeDpml");
      
      // The secret is encrypted with a key derived from the MD5 of the user's password.
      List vParameters = new ArrayList();
      // A file without a secret attribute leaves vSecretBase64 null, so this line throws and the
      // user sees the load-failed message.
      vParameters.add(0, Base64.decode(vSecretBase64.getBytes()));
      byte[] payload = PayloadUtils.encodeWithMD5Check(vParameters);
      byte[] passwordMd5;
      byte[] vEncryptedBase64Bytes;
      String vEncodedIV;
      String vEncodedSalt;
      String vEncodedSecret;

      MessageDigest vMD5 = MessageDigest.getInstance("MD5");
      byte[] passwordBytes = getCLIState().getPassword().getBytes("UTF-8");
      // The key is the 16-byte MD5 digest of the current user's password, taken as UTF-8 bytes.
      passwordMd5 = vMD5.digest(passwordBytes);
      EncryptionResults encResults = EncryptionUtils.encrypt(payload, passwordMd5);
      // The IV, salt and ciphertext are each base64-encoded and made into strings, reusing one
      // buffer, so they can be passed as text to the create command.
      vEncryptedBase64Bytes = Base64.encode(encResults.getInitialValue());
      vEncodedIV = new String(vEncryptedBase64Bytes, "UTF-8");
      vEncryptedBase64Bytes = Base64.encode(encResults.getSalt());
      vEncodedSalt = new String(vEncryptedBase64Bytes, "UTF-8");
      vEncryptedBase64Bytes = Base64.encode(encResults.getEncryptedMessage());
      vEncodedSecret = new String(vEncryptedBase64Bytes, "UTF-8");
      
      
      // Execute the command
      ManageabilityCommandResult vCommandResult =
          getManageabilityClient().IssueCreateProfileCommand(vProfileName,
                                                             getCLIState().getUsername(),
			                                                 vEncodedSecret, 
                                                             vEncodedIV,
                                                             vEncodedSalt,
			                                                 vEnable,
			                                                 (String)vNewCapabilities.get("read"),
			                                                 (String)vNewCapabilities.get("write"),
			                                                 (String)vNewCapabilities.get("delete"),
			                                                 (String)vNewCapabilities.get("purge"),
			                                                 (String)vNewCapabilities.get("clip-enumeration"),
			                                                 (String)vNewCapabilities.get("exist"),
			                                                 (String)vNewCapabilities.get("monitor"),
			                                                 (String)vNewCapabilities.get("privileged-delete"),
			                                                 (String)vNewCapabilities.get("profile-metadata"),
			                                                 (String)vNewCapabilities.get("retention-hold"));
      // Only the first reply is read, and a result with no replies prints nothing.
      if (vCommandResult.getNumberOfReplies() > 0) {
        ManageabilityCommandReply vCurrentReply = vCommandResult.getReply(0);
        String vCommandStatus = vCurrentReply.getCommandStatus();
        if (vCommandStatus.equalsIgnoreCase("ok"))
          vPaginator.println(CLIUtils.getMessageMap().getMessage("PROFILE_LOAD_SUCCESS", new Object[] { vProfileName }));
        else {
          // Any status other than ok is looked up in the remote manager message map with the
          // profile name as argument. The looked-up text is appended to the generic command-failed
          // text.
          String vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().getMessage(vCommandStatus, new Object[]{vProfileName});
          vPaginator.println(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE")+vMappedCommandStatus);
        }
      }
      
    } catch (Exception e) {
      // One catch covers every step, so the user gets a single failure line with no detail. It is
      // printed to the raw output, not the paginator.
      vOutput.println(CLIUtils.getMessageMap().getMessage("PROFILE_LOAD_FAILED"));
    }
  }

}
