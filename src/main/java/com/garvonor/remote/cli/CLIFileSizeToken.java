package com.garvonor.remote.cli;

/**
 * CLI token representing a user-supplied file size
 *
 */
public class CLIFileSizeToken extends CLIHelpFromParentToken {

   /**
    * Public constructor for a CLIToken representing the user-specified
    * file size.
    * @param pParent The parent CLIToken.
    */
  public CLIFileSizeToken(CLIToken pParent) {

    super(pParent,
          CLIUtils.getMessageMap().getMessage("FILESIZETOKEN_RELATIVENAME"),
          CLIUtils.getMessageMap().getMessage("FILESIZETOKEN_DESCRIPTION"));
  }

   /**
    * Public constructor for a token with a different name and description.
    */
   public CLIFileSizeToken(CLIToken pParent, String pRelativeName, String pDescription) {
      super(pParent, pRelativeName, pDescription);
   }

   protected String[] Expansion(String pUserToken) {

     String[] result = new String[1];

     result[0] = pUserToken;

     return result;
  }

  /**
   * Check for possible number token, optionally ending in 'k' or 'm'
   */
  public boolean IsMatch(String pUserToken) {
     boolean vMatch = false;

     if (pUserToken != null) {
        // An empty string throws StringIndexOutOfBoundsException at charAt(0) below rather than
        // returning false.
        String vLowercaseToken = pUserToken.toLowerCase();
        int vTokenLength = vLowercaseToken.length();
        if (Character.isDigit(vLowercaseToken.charAt(0))) {
           vMatch = true;
           // The loop checks every character up to, but not including, the last one, which
           // is handled below.
           for (int i = 1; i < vTokenLength - 1; i++) {
              if (!Character.isDigit(vLowercaseToken.charAt(i))) {
                 vMatch = false;
                 return vMatch;
              }
           }
           // A final non-digit must be 'k' or 'm' (either case after lower-casing); for example
           // "512K" matches, "512g" does not.
           if (!Character.isDigit(vLowercaseToken.charAt(vTokenLength - 1))) {
              if (vLowercaseToken.charAt(vTokenLength - 1) == 'k' || vLowercaseToken.charAt(vTokenLength - 1) == 'm') {
                 vMatch = true;
              } else {
                 vMatch = false;
              }
           }
        }
     }
     return vMatch;
  }

  public boolean IsPartialMatch(String pUserToken) {
     return IsMatch(pUserToken);
  }
}
