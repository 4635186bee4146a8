package com.garvonor.remote.cli;

import com.emc.centera.security.crypt.Base64;
import com.emc.centera.security.crypt.BufferedBlockCipher;
import com.emc.centera.security.crypt.CBCBlockCipher;
import com.emc.centera.security.crypt.CipherParameters;
import com.emc.centera.security.crypt.DESEngine;
import com.emc.centera.security.crypt.PKCS5S1ParametersGenerator;
import com.emc.centera.security.crypt.PaddedBlockCipher;
import com.emc.centera.security.crypt.ParametersWithIV;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;

/**
 * CLISetSecurityPasswordFunction is the entry point for the set security
 * password command.
 */
public class CLISetSecurityPasswordFunction extends CLIClusterModifyingFunction implements Authorization {

  protected static final String ENCODING = "UTF-8";
  /* const */
  protected static final String SEP = "*#CG*"; // Separator 
  protected static final int ITERATIONCOUNT = 1002;
  protected static final String HASHALGO = "MD5";
  protected static final int KEYSIZE = 64;
  protected static final int IVSIZE = 64;

  /**
   * CLISetSecurityPasswordFunction constructor comment.
   *
   * @param pParent a parent function.
   * @param pCLIState a pCLIState.
   */
  public CLISetSecurityPasswordFunction(CLIFunction pParent, CLIState pCLIState) {
    super(pParent, pCLIState,
          CLIUtils.getMessageMap().getMessage("SETSECURITYPASSWORDFUNCTION_RELATIVENAME"),
          CLIUtils.getMessageMap().getMessage("SETSECURITYPASSWORDFUNCTION_DESCRIPTION"));
  }

  /**
   * Return the MAPI command definition.
   *
   * @return the MAPI command definition.
   */
  public MAPIDefinition[] getMAPIList() {
    MAPIDefinition[] mapiDefs = { new MAPIDefinition("ApplicationProfileManager", "ChangePassword") };
    return mapiDefs;
  }

  /**
   * Implements the change of password.
   * Prompts for the old password and the new password twice; the new
   * password must match its confirmation, must not contain the separator
   * and no password may be empty.
   */
  protected boolean ExecuteSpecific()
    throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
    CLIState vState = getCLIState();
    String vOldPassword = null;
    String vNewPassword = null;
    String vNewPasswordAgain = null;
    ManageabilityCommandResult vCommandResult = null;

    // Check if there is a password retriever available.
    if (vState != null) {
      PrintStreamPaginator vPaginator = vState.getPaginator();
      PasswordRetriever vRetriever = vState.getPasswordRetriever();
      boolean vProceed = false;
      
      // A valid retriever is required before any prompting. Without one, the command fails instead
      // of silently reading nothing.
      if ((vRetriever == null) || (!vRetriever.isValid())) {
        throw new CLIException("no valid password retriever found");
      }

      String[] vPrompts = { "Old Password", "New Password", "New Password (confirm)" };
      String[] vDefaults = { null, null, null };
      String[] vPasswords = vRetriever.ObtainPasswords(vPrompts, vDefaults);
      
      // Any reply that is not exactly three strings leaves all three null. Nothing is then
      // validated or printed, and the command ends without a change.
      if ((vPasswords != null) && (vPasswords.length == 3)) {
        vOldPassword = vPasswords[0];
        vNewPassword = vPasswords[1];
        vNewPasswordAgain = vPasswords[2];
      }
      
      if (!(vNewPassword == null)) {
        if (vNewPassword.indexOf(SEP) > -1) {
          vPaginator.println("Password cannot contain " + SEP);
        }
        
        if (!(vNewPasswordAgain == null)) {
          if (! vNewPassword.equals(vNewPasswordAgain)) {
            vPaginator.println("Passwords are not equal");
          } else {
            vProceed = true;
          }
        }
        
        // Blankness is judged after trim, so an all-space password is rejected. The untrimmed
        // values are still what gets sent.
        boolean vNotNullPassword = (vOldPassword != null && vOldPassword.trim().length() > 0) && 
                                   (vNewPassword != null && vNewPassword.trim().length() > 0) &&
                                   (vNewPasswordAgain != null && vNewPasswordAgain.trim().length() > 0);
        if (!vNotNullPassword){
            vPaginator.println("No empty passwords are allowed");
        }
        // Each check has already printed its own message. This line combines them, so a separator
        // in the new password blocks the change even when the confirmation matched.
        vProceed = vProceed && vNotNullPassword && vNewPassword.indexOf(SEP) < 0;
      }

      if (vProceed) {
        try {
          if (!ObtainModifyingConfirmationFromUser()) {
            return true;
          }
          // The session user name is passed as additionalInfo. It prefixes the old password for
          // key derivation and is also sent with the command.
          vCommandResult = ChangePassword(vOldPassword, vNewPassword, getCLIState().getUsername());
          CLIUtils.printCommandResult(vCommandResult, vPaginator);
        } catch (Exception e) {
          throw new CLIException(e, "could not change the password");
        }
      }
    }
    
    return true;
  }

  /**
   * ChangePassword method that implements the complete change cycle end
   * to end.
   *
   * @param pOldPassword The old password that needs to be checked.
   * @param pNewPassword The new password.
   * @param additionalInfo The user name, also used to derive the key.
   * @return the result of the change password command.
   * @throws Exception
   */
  public ManageabilityCommandResult ChangePassword(String pOldPassword, String pNewPassword, String additionalInfo)
    throws Exception {
    Random vRandom    = new SecureRandom();
    // The key material is the user name followed by the old password, UTF-8 encoded. For example,
    // user "admin" with password "pw" gives the bytes of "adminpw".
    byte []vPasswordBytes = new StringBuffer().append(additionalInfo).append(pOldPassword).toString().getBytes(ENCODING);
    // A fresh 8-byte salt is made per call, so the same passwords encrypt differently each time.
    // The salt is sent along so the receiver can derive the same key.
    byte []vSalt = new byte[8];
    vRandom.nextBytes(vSalt);

    MessageDigest vMessageDigest = MessageDigest.getInstance(HASHALGO);
    PKCS5S1ParametersGenerator generator =  new PKCS5S1ParametersGenerator(vMessageDigest);
    generator.init(vPasswordBytes, vSalt, ITERATIONCOUNT);
    // This gives a 64-bit key and a 64-bit IV, matching DES's 8-byte key and 8-byte block. The
    // cast below relies on the generator returning ParametersWithIV.
    CipherParameters  cipherParams = generator.generateDerivedParameters(KEYSIZE, IVSIZE);
    ParametersWithIV  ivParams     = (ParametersWithIV)cipherParams;
    byte []iv = ivParams.getIV();
    BufferedBlockCipher vCipher = new PaddedBlockCipher(new CBCBlockCipher(new DESEngine()));
    // true selects encryption. The plaintext built next is old password, separator, new password,
    // which is why the new password may not contain SEP.
    vCipher.init(true, cipherParams);
    // Make the string that gets encrypted.
    String vEncryptedPassword = Encrypt(vCipher, new StringBuffer().append(pOldPassword).append(SEP).append(pNewPassword).toString());
    // Base64 encode the salt and the IV.
    String vEncodedSalt = new String(Base64.encode(vSalt), ENCODING);
    String vEncodedIV   = new String(Base64.encode(iv), ENCODING);
    // Issue the change password command.
    return getManageabilityClient().IssueChangePasswordCommand(additionalInfo,vEncryptedPassword, vEncodedSalt,vEncodedIV);
  }
  
  /**
   * Encrypt the user input.
   *
   * @param pCipher the actual cipher.
   * @param pToEncrypt the user input that is to be encrypted.
   * @return the base64 encoded string of the encrypted password.
   * @throws Exception
   */
  private String Encrypt(BufferedBlockCipher pCipher, String pToEncrypt)
  throws Exception {
    // Cipher output is collected here, and only the bytes actually written are copied out below.
    byte[] vOutput = new byte[4096];
    int vOutpos = 0;
    byte []vInput = pToEncrypt.getBytes(ENCODING);

    for (int i = 0; i < vInput.length; i++) {
      int vBytesOut = pCipher.processByte(vInput[i], vOutput, vOutpos);
      vOutpos += vBytesOut;
    }

    // doFinal flushes the last buffered block with padding. Its byte count is added to what
    // processByte already wrote to give the total length, a multiple of the 8-byte DES block.
    int vLength = pCipher.doFinal(vOutput, vOutpos) + vOutpos;
    byte[] vEncrypted = new byte[vLength];
    System.arraycopy(vOutput, 0, vEncrypted, 0, vLength);
    return new String(Base64.encode(vEncrypted), ENCODING);
  }
} // CLISetSecurityPasswordFunction
