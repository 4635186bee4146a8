package com.garvonor.remote.cli;

/**
 * CLI token that accepts any sequence of characters, e.g. the name of a
 * model, a mirror group or a cluster service that follows a scope keyword.
 */
public class CLIAnyToken extends CLIHelpFromParentToken {

   /**
    * Public constructor for a CLIToken accepting any user-specified value.
    * @param pParent The parent CLIToken.
    */
   public CLIAnyToken(CLIToken pParent) {
      super(pParent,
            CLIUtils.getMessageMap().getMessage("ANYTOKEN_RELATIVENAME"),
            CLIUtils.getMessageMap().getMessage("ANYTOKEN_DESCRIPTION"));
   }

   /**
    * Public constructor for a token with a different name and description.
    */
   public CLIAnyToken(CLIToken pParent, String pRelativeName, String pDescription) {
      super(pParent, pRelativeName, pDescription);
   }

   /** Just returns an array containing the single token as typed. */
   protected String[] Expansion(String pUserToken) {
      // The value goes on unchanged, case included.
      return new String[] { pUserToken };
   }

   /** Any non-empty token matches. */
   public boolean IsMatch(String pUserToken) {
      // Only null and "" are rejected. A token of spaces matches.
      return (pUserToken != null) && (pUserToken.length() > 0);
   }

   public boolean IsPartialMatch(String pUserToken) {
      // Every non-empty prefix of a value is itself a valid value, so partial matching is the same
      // as full matching.
      return IsMatch(pUserToken);
   }
}
