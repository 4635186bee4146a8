package com.garvonor.remote.cli;

/**
 * CLI token representing 'all' occurrences of a certain object, e.g. all nodes.
 */
public class CLIAllToken extends CLIHelpFromParentToken {

   /** The word the user types. */
   private static final String ALL = "all";

   /**
    * Public constructor for the 'all' CLIToken.
    * @param pParent The parent CLIToken.
    */
   public CLIAllToken(CLIToken pParent) {
      super(pParent,
            CLIUtils.getMessageMap().getMessage("ALLTOKEN_RELATIVENAME"),
            CLIUtils.getMessageMap().getMessage("ALLTOKEN_DESCRIPTION"));
   }

   /** Expands to "all", whatever abbreviation was typed. */
   protected String[] Expansion(String pUserToken) {
      // Every accepted form, e.g. "a" or "AL", expands to the one spelling "all".
      return new String[] { ALL };
   }

   /** Only "all" (in any case) matches. */
   public boolean IsMatch(String pUserToken) {
      return ALL.equalsIgnoreCase(pUserToken);
   }

   /** A non-empty beginning of "all" matches partially. */
   public boolean IsPartialMatch(String pUserToken) {
      // Null and "" are rejected, so an empty token never matches partially. "a" and "Al" match;
      // "alls" does not.
      return (pUserToken != null) && (pUserToken.length() > 0)
              && ALL.startsWith(pUserToken.toLowerCase());
   }
}
