package com.garvonor.remote.cli;

/**
 * CLI token representing the user-supplied storage failure mask.
 *
 *
 */
public class CLIFailureMaskToken extends CLIHelpFromParentToken {

   /**
    * Public constructor for a CLIToken representing the user-specified storage
    * failure mask for partitioning.
    * @param pParent The parent CLIToken.
    */
   public CLIFailureMaskToken(CLIToken pParent) {
      super( pParent,
             CLIUtils.getMessageMap().getMessage("FAILUREMASKTOKEN_RELATIVENAME"),
             CLIUtils.getMessageMap().getMessage("FAILUREMASKTOKEN_DESCRIPTION"));
   }

   /**
    * Public constructor for a token with defferent name and description.
    */
   public CLIFailureMaskToken(CLIToken pParent, String pRelativeName, String pDescription) {
      super( pParent, pRelativeName, pDescription);
   }

   protected String[] Expansion(String pUserToken) {

      String[] result = new String[1];

      // Upper-casing normalises "d", "v" and "n" to "D", "V" and "N"; "*" is unchanged.
      result[0] = pUserToken.toUpperCase();

      return result;
   }

   // Check if the user string is "*", "d", "v" or "n"
   public boolean IsMatch(String pUserToken) {
      boolean vMatch = false;
      // Empty or null input never matches; only single-character tokens from the four accepted
      // values do.
      if ((pUserToken != null) && (pUserToken.length() > 0)) {
         if (pUserToken.equalsIgnoreCase("D") ||
                 pUserToken.equalsIgnoreCase("V") ||
                 pUserToken.equalsIgnoreCase("N") ||
                 pUserToken.equalsIgnoreCase("*")) {
            vMatch = true;
         }
      }
      return vMatch;
   }

   public boolean IsPartialMatch(String pUserToken) {
      // No partial matching: a token is either one of the four values or not matched at all.
      return IsMatch(pUserToken);
   }
}
