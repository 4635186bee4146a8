/*
 * Writes one existing application profile from the cluster to an XML file that the load command
 * can read back. ExecuteSpecific takes the profile name from the first user token.
 * HandleSaveCommand refuses the anonymous and root profiles, then fetches the profile and its
 * decrypted secret using the current user's credentials. It asks for a file name, and for
 * confirmation if that file already exists. The file gets a single profile tag holding the name,
 * permission string, base64 secret and enable flag.
 */
package com.garvonor.remote.cli;

import com.emc.centera.security.crypt.Base64;
import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlWriter;
import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiProfileUtils;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ProfileInformation;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

public class CLIProfileSaveFunction extends CLIClusterModifyingFunction implements Authorization {
  CLIProfileSaveFunction(CLIFunction pParent, CLIState pCLIState) {
    super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("PROFILESAVEFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("PROFILESAVEFUNCTION_DESCRIPTION"));
    // Expand checks the user's argument against this profile-name child token.
    AddChildToken(new CLIProfileNameToken(this));
  }

  public CLIProfileSaveFunction(CLIFunction pParent, CLIState pCLIState, String relativeName, String description, SoftwareVersion softwareVersion) {
	super(pParent, pCLIState, relativeName, description, softwareVersion);
	AddChildToken(new CLIProfileNameToken(this));
  }
  
  public MAPIDefinition[] getMAPIList() {
    return new MAPIDefinition[] { new MAPIDefinition("ApplicationProfileManager","listprofiles"), new MAPIDefinition("ApplicationProfileManager","getprofilesecret")};
  }

  protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
    // When Expand cannot match the tokens it returns null and the parent class handles them.
    // Otherwise only the first token is used as the profile name.
    String[] vArguments = Expand(pUserTokens);
    if (vArguments != null) {
      HandleSaveCommand(pUserTokens[0]);
    } else {
      super.ExecuteSpecific(pUserTokens);
    }
    return true;
  }

  private void HandleSaveCommand(String pProfileName) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
    // Get output stream as a convenience.
    PrintStream              vOutput    = getCLIState().getOutput();
    PrintStreamPaginator     vPaginator = getCLIState().getPaginator();
    BufferedReader           vInBufferedReader   = getKeyboardReader();

    // This check is exact and case-sensitive, and it runs before any server call.
    if (pProfileName.equals("anonymous")
        || pProfileName.equals("root")) {
      // Do nothing, but inform user why it is not allowed
      vPaginator.println(CLIUtils.getMessageMap().getMessage("PROFILE_NOSPECIALPROFILE_ERROR"));
      return;
    }
    
    try {
      ProfileInformation vProfile = ApiProfileUtils.RetrieveProfile(getManageabilityClient(), pProfileName);
      byte[] vSecretDecrypted = null;
      // If either the profile or its secret comes back null, the user sees PROFILE_NOT_FOUND and
      // is never asked for a file name.
      vSecretDecrypted = ApiProfileUtils.RetrieveProfileSecretDecrypted(getManageabilityClient(), pProfileName, getCLIState().getUsername(), getCLIState().getPassword());
      if (vProfile == null || vSecretDecrypted == null) {
        vPaginator.println(CLIUtils.getMessageMap().getMessage("PROFILE_NOT_FOUND"));
        return;
      }
      
      boolean vEnable = vProfile.isEnabled();
      String vPermissionString = ApiProfileUtils.getStringFromCapabilityMap(vProfile.getCapabilities());
      
      String vFileName = CLIUtils.ObtainMandatoryStringFromUser(CLIUtils.getMessageMap().getMessage("PROFILE_SAVE_FILE_PROMPT"), "", vInBufferedReader, vOutput);
      boolean vCreate = true;
      File vFile = new File(vFileName);
      if (vFile.exists()) {
        // The default answer is no. Declining skips the write and prints nothing more.
        vCreate = CLIUtils.ObtainConfirmationFromUser(CLIUtils.getMessageMap().getMessage("FILE_OVERWRITE_PROMPT", new Object[] {vFileName}), false, vInBufferedReader, vOutput);
      }
      if (vCreate) {
        try {
      	XmlWriter vXML = new XmlWriter(null, vFileName);
          XmlTag vProfileTag = XmlTag.New("profile");
          vProfileTag.putString("name", pProfileName);
          vProfileTag.putString("permissions", vPermissionString);
          // Store the secret bytes as base64 text.
          String vSecretBase64 = new String(Base64.encode(vSecretDecrypted), "UTF-8");
          vProfileTag.putString("secret", vSecretBase64);
          vProfileTag.putBoolean("enable", vEnable);
          vXML.WriteStartTag(vProfileTag);
          // WriteEndTags closes the open profile tag before the writer itself is closed. XML write
          // errors only print PROFILE_SAVE_ERROR.
          vXML.WriteEndTags();
          vXML.Close();
          vPaginator.println(CLIUtils.getMessageMap().getMessage("PROFILE_SAVE_SUCCESS", new Object[] {pProfileName, vFileName }));
        } catch (XmlException xmle) {
          vPaginator.println(CLIUtils.getMessageMap().getMessage("PROFILE_SAVE_ERROR"));
        }
      }
    } catch (IOException ioe) {
      // IO failures from the server calls or the prompts are rethrown as CLIException, unlike XML
      // errors.
      throw new CLIException(ioe, "could not read profile information");
    }
  }

}
