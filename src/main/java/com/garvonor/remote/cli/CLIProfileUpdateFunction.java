/*
 * Lets the user change an existing application profile's secret, permissions and enable flag, then
 * optionally writes a PEA file for it. HandleUpdateCommand reads the current profile and uses its
 * values as prompt defaults. It asks for modifying confirmation and compares the new values with
 * the old ones. Only when something differs does it re-encrypt the secret under the MD5 of the
 * user's password and issue the update command. Anonymous and root profiles are never asked for a
 * secret or offered a PEA file, and root is never asked about its enable flag. Digest, payload,
 * encryption and IO failures are rethrown as CLIException.
 */
package com.garvonor.remote.cli;

import com.emc.centera.security.crypt.Base64;
import com.emc.centera.security.util.EncryptionException;
import com.emc.centera.security.util.EncryptionResults;
import com.emc.centera.security.util.EncryptionUtils;
import com.emc.centera.security.util.PayloadException;
import com.emc.centera.security.util.PayloadUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiProfileUtils;
import com.garvonor.remote.api.GetClusterIDCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ProfileInformation;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CLIProfileUpdateFunction extends CLIClusterModifyingFunction implements Authorization {
  CLIProfileUpdateFunction(CLIFunction pParent, CLIState pCLIState) {
    super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("PROFILEUPDATEFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("PROFILEUPDATEFUNCTION_DESCRIPTION"));
    AddChildToken(new CLIProfileNameToken(this));

  }

  public MAPIDefinition[] getMAPIList() {
    return new MAPIDefinition[] { new MAPIDefinition("ApplicationProfileManager","listprofiles"),
                                  new MAPIDefinition("ApplicationProfileManager","getprofilesecret"),
                                  new MAPIDefinition("ApplicationProfileManager","updateprofile"),
                                  new MAPIDefinition("RemoteManager","getclusterid") };
  }

  protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
    // Tokens that Expand cannot match go to the parent class. Otherwise the first token is the
    // profile name.
    String[] vArguments = Expand(pUserTokens);
    if (vArguments != null) {
      HandleUpdateCommand(pUserTokens[0]);
    } else {
      super.ExecuteSpecific(pUserTokens);
    }
    return true;
  }

  protected void HandleUpdateCommand(String pProfileName) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
    // Get output stream as a convenience.
    PrintStream              vOutput    = getCLIState().getOutput();
    PrintStreamPaginator     vPaginator = getCLIState().getPaginator();
    BufferedReader           vInBufferedReader   = getKeyboardReader();

    // get default values from retrieved profile information
    ProfileInformation oldProfile = ApiProfileUtils.RetrieveProfile(getManageabilityClient(), pProfileName);
    if (oldProfile == null) {
      vPaginator.println(CLIUtils.getMessageMap().getMessage("PROFILE_NOT_FOUND"));
      return;
    }
    byte[] vSecretDecrypted = null;
    boolean vIsRootOrAnonymous = (
    		oldProfile.isAnonymous() || oldProfile.isRoot()
    		);
    if ( !vIsRootOrAnonymous ) {
        // The decrypted secret is both the default for the secret prompt and the baseline for
        // detecting a change.
        vSecretDecrypted = ApiProfileUtils.RetrieveProfileSecretDecrypted(getManageabilityClient(), pProfileName, getCLIState().getUsername(), getCLIState().getPassword());
        if (vSecretDecrypted == null) {
          vPaginator.println(CLIUtils.getMessageMap().getMessage("PROFILE_NOT_FOUND"));
          return;
        }
	}
    
    boolean vDefaultEnable = oldProfile.isEnabled();
    Map oldCapabilities = oldProfile.getCapabilities();
    boolean vEnable;
    String vPermissions;
    try {
      byte[] vSecret = null;
      if ( !vIsRootOrAnonymous ) {
          // For root and anonymous, vSecret stays null. The comparison below then treats the
          // secret as unchanged, and null secret, IV and salt are sent to the server.
          vSecret = CLIUtils.ObtainSecretFromUser(vSecretDecrypted, CLIUtils.getMessageMap().getMessage("PROFILE_SECRET_PROMPT_LEG"), vInBufferedReader, vOutput, getCLIState());
      }
      // The current permissions, rebuilt as a string, are offered as the default.
      vPermissions = CLIUtils.ObtainPermissionStringFromUser(CLIUtils.getMessageMap().getMessage("PROFILE_RIGHTS_PROMPT"), ApiProfileUtils.getStringFromCapabilityMap(oldCapabilities), vInBufferedReader, vOutput);
      vEnable = vDefaultEnable;
      // Root keeps its current enable flag without a prompt. Every other profile is asked, with
      // the current value as the default.
      if (! oldProfile.isRoot() ) {
          vEnable = CLIUtils.ObtainConfirmationFromUser(CLIUtils.getMessageMap().getMessage("PROFILE_ENABLE_PROMPT_LEG"), vDefaultEnable, vInBufferedReader, vOutput);
      }
        
      // Declining here returns before anything is sent and before the PEA prompt.
      if (!ObtainModifyingConfirmationFromUser())
        return;
      
      // Convert the permission string to a capability map.
      Map newCapabilities = com.garvonor.remote.api.ApiProfileUtils.getMapFromCapabilityString(vPermissions, "rwdqeDpml");
      
      // sameProfile starts true, and each check below can only clear it: the secret bytes first,
      // then the enable flag, then the permissions. For example, a 4-byte old secret and a 5-byte
      // new one differ on length alone. Two 4-byte secrets that differ only in the last byte are
      // caught by the loop.
      boolean sameProfile = true;
      // Did any data change?
      if (vSecret != null ) {
    	  if (vSecret.length == vSecretDecrypted.length) {
	          for (int i = 0; sameProfile && i < vSecret.length; i++)
	            if (vSecret[i] != vSecretDecrypted[i])
	              sameProfile = false;
    	  } else {
    		  sameProfile = false;    		  
    	  }
      }
      if (sameProfile) sameProfile = sameProfile && (oldProfile.isEnabled() == vEnable);
      // Permissions are compared as strings rebuilt from both maps, not as the text the user
      // typed.
      if (sameProfile) sameProfile = sameProfile && (ApiProfileUtils.getStringFromCapabilityMap(oldCapabilities).equalsIgnoreCase(ApiProfileUtils.getStringFromCapabilityMap(newCapabilities)));
      if (sameProfile) {
        // Nothing is sent to the server when nothing changed, but the PEA prompt below still
        // follows.
        vPaginator.println(CLIUtils.getMessageMap().getMessage("PROFILE_UNCHANGED_PROMPT",
                                                               new Object[] { pProfileName }));
      } else {
        // The secret is encrypted with a key derived from the MD5 of the user's password.
        String vEncodedIV = null;
        String vEncodedSalt = null;
        String vEncodedSecret = null;
        
        // Encryption works as in the load command. The new secret becomes a one-entry payload,
        // encrypted with the 16-byte MD5 of the user's UTF-8 password. The IV, salt and ciphertext
        // are then sent base64-encoded.
        if ( !vIsRootOrAnonymous ) {
	        List vParameters = new ArrayList();
	        vParameters.add(0, vSecret);
	        byte[] payload = PayloadUtils.encodeWithMD5Check(vParameters);
	        byte[] passwordMd5;
	        byte[] vEncryptedBase64Bytes;
	        
	        MessageDigest vMD5 = MessageDigest.getInstance("MD5");
	        byte[] passwordBytes = getCLIState().getPassword().getBytes("UTF-8");
	        passwordMd5 = vMD5.digest(passwordBytes);
	        EncryptionResults encResults = EncryptionUtils.encrypt(payload, passwordMd5);
	        vEncryptedBase64Bytes = Base64.encode(encResults.getInitialValue());
	        vEncodedIV = new String(vEncryptedBase64Bytes, "UTF-8");
	        vEncryptedBase64Bytes = Base64.encode(encResults.getSalt());
	        vEncodedSalt = new String(vEncryptedBase64Bytes, "UTF-8");
	        vEncryptedBase64Bytes = Base64.encode(encResults.getEncryptedMessage());
	        vEncodedSecret = new String(vEncryptedBase64Bytes, "UTF-8");
        }
        
        // Execute the command
        ManageabilityCommandResult vCommandResult =
        	getManageabilityClient().IssueUpdateProfileCommand(pProfileName,
                                                               getCLIState().getUsername(),
                                                               vEncodedSecret,
                                                               vEncodedIV,
                                                               vEncodedSalt,
	 		                                                   vEnable,
			                                                   (String)newCapabilities.get("read"),
			                                                   (String)newCapabilities.get("write"),
			                                                   (String)newCapabilities.get("delete"),
			                                                   (String)newCapabilities.get("purge"),
			                                                   (String)newCapabilities.get("clip-enumeration"),
			                                                   (String)newCapabilities.get("exist"),
			                                                   (String)newCapabilities.get("monitor"),
			                                                   (String)newCapabilities.get("privileged-delete"),
			                                                   (String)newCapabilities.get("profile-metadata"),
			                                                   (String)newCapabilities.get("retention-hold"));
        // Reporting of the update reply is left to CLIUtils.printCommandResult.
        CLIUtils.printCommandResult(vCommandResult, vPaginator);
      }
      // check with user if the PEA file should be created or updated
      if ( ! (oldProfile.isAnonymous() || oldProfile.isRoot() )) {
        // The default answer to writing a PEA file is no.
        boolean vUpdatePEA = CLIUtils.ObtainConfirmationFromUser(CLIUtils.getMessageMap().getMessage("PROFILE_UPDATEPEA_PROMPT"), false, vInBufferedReader, vOutput);
        if (vUpdatePEA) {
          // optionally use the custom PAI module if it is available
          boolean vUseDLL = false;
          // The custom PAI option is only offered when the module is present, and then defaults to
          // yes. Otherwise vUseDLL stays false.
          if (ApiProfileUtils.isCustomPAI_moduleAvailable())
            vUseDLL = CLIUtils.ObtainConfirmationFromUser(CLIUtils.getMessageMap().getMessage("PROFILE_USECUSTOMPAI_PROMPT"), true, vInBufferedReader, vOutput);
          // get PEA filename
          String vPEAFile = CLIUtils.ObtainMandatoryStringFromUser(CLIUtils.getMessageMap().getMessage("PROFILE_PEAINFO_PROMPT"), "", vInBufferedReader, vOutput);
          // check if it is existing and must be overwritten
          boolean vCreate = true;
          File vFile = new File(vPEAFile);
          if (vFile.exists()) {
            // Overwriting an existing file defaults to no. Declining skips the cluster-id query
            // and writes nothing.
            vCreate = CLIUtils.ObtainConfirmationFromUser(CLIUtils.getMessageMap().getMessage("FILE_OVERWRITE_PROMPT", new Object[] {vPEAFile}), false, vInBufferedReader, vOutput);
          }
          if (vCreate) {
            String vClusterID = null;
            ManageabilityCommandResult vResult = getManageabilityClient().IssueGetClusterIDCommand();
            // With several replies, the last one's cluster id is used. With no replies, vClusterID
            // stays null and is passed on as null.
            for (int i = 0; i < vResult.getNumberOfReplies(); i++) {
              GetClusterIDCommandReply vReply = new GetClusterIDCommandReply(vResult.getReply(i));
              vClusterID = vReply.getClusterID();
            }
            // The PEA file is built from vSecret, the value returned by the secret prompt. A false
            // return only prints PEA_UPDATE_ERROR.
            if (!ApiProfileUtils.CreateProfile(vUseDLL, vPEAFile, vClusterID, pProfileName, vSecret)) {
              vPaginator.println(CLIUtils.getMessageMap().getMessage("PEA_UPDATE_ERROR"));
            }
          }
        }
      }
    } catch (IOException ioe) {
      // This catch covers IO failures, including those from the prompts. The three catches below
      // cover the MD5 lookup, payload encoding and encryption steps.
      throw new CLIException(ioe, "could not update profile information");
    } catch (EncryptionException ee) {
        throw new CLIException(ee, "could not encrypt secret");
     } catch (NoSuchAlgorithmException nsae) {
        throw new CLIException(nsae, "could not find suitable algorithm to encrypt secret");
     } catch (PayloadException pe) {
        throw new CLIException(pe, "could not encrypt secret");
    }
  }

}
