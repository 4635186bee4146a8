package com.garvonor.remote.cli;

/**
 * CLI token representing the user-supplied cabinet number (1-n) that follows
 * the cabinet scope keyword.
 */
public class CLICabinetMaskToken extends CLIHelpFromParentToken {

   /**
    * Constructor, using default values
    * @param pParent the function tree parent of this instance
    */
   public CLICabinetMaskToken(CLIToken pParent) {
      super(pParent,
            CLIUtils.getMessageMap().getMessage("CABINETNAMETOKEN_RELATIVENAME"),
            CLIUtils.getMessageMap().getMessage("CABINETNAMETOKEN_DESCRIPTION"));
   }

   /** The cabinet number is passed on as typed. */
   protected String[] Expansion(String pUserToken) {
      return new String[] { pUserToken };
   }

   /** Only a number of 1 or more matches, e.g. "1" or "12"; "0" and "a" do not. */
   public boolean IsMatch(String pUserToken) {
      if (pUserToken == null || pUserToken.length() == 0) {
         return false;
      }
      // The digit check rejects signed forms such as "+1" or "-1", which parseInt would accept.
      for (int i = 0; i < pUserToken.length(); i++) {
         if (!Character.isDigit(pUserToken.charAt(i))) {
            return false;
         }
      }
      // A long digit string such as "99999999999" passes the digit check but overflows int, so the
      // exception makes it no match. "007" matches as 7; "00" does not.
      try {
         return Integer.parseInt(pUserToken) >= 1;
      } catch (NumberFormatException nfe) {
         return false;
      }
   }

   public boolean IsPartialMatch(String pUserToken) {
      // A cabinet number cannot be completed from a prefix, so partial matching is the same as
      // full matching.
      return IsMatch(pUserToken);
   }
}
