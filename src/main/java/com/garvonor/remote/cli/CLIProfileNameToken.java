package com.garvonor.remote.cli;

/**
  Class representing a profile name.
*/
public class CLIProfileNameToken extends CLIHelpFromParentToken {
  
  /**
    Constructor using the default name and description from the message map.
    
    @see CLIHelpFromParentToken#CLIHelpFromParentToken(CLIToken, String, String)
    
    @param pParent         The parent token.
  */
  
  public CLIProfileNameToken(CLIToken pParent) {
    super(pParent, CLIUtils.getMessageMap().getMessage("PROFILENAMETOKEN_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("PROFILENAMETOKEN_DESCRIPTION"));
  }
  
  public CLIProfileNameToken(CLIToken pParent, String pRelativeName, String pDescription) {
    super(pParent, pRelativeName, pDescription);
  }

  /**
    Just returns pUserToken.
    
    @param pUserToken Only token that this class could match.
    @return Only token that this class could match.
  */
  
  protected String[] Expansion(String pUserToken) {
    // Profile names are taken as typed and never completed, so the expansion is always the single
    // user token.
    String[] vReturnThis = new String[1];
    vReturnThis[0] = pUserToken;
    return vReturnThis;
  }

  /**
    Returns true if the token contains none of the disallowed characters
    (quotes, slash, angle brackets, ampersand, space, tab, newline).
    It also enforces a maximum profile name length.
    
    @param pUserToken Token to test for match.
    @return Whether this class can handle this token.
  */
  
  public boolean IsMatch(String pUserToken) {
    char[] vNotAllowed   = {'\'', '\"', '/', '<', '>', '&', ' ', '\t', '\n'};
    boolean vMatch = true;
    
    // maximum profile name length
    if (pUserToken.length() > 255)
    	return false;

    char[] vChars        = pUserToken.toCharArray();
    for (char vChar : vChars)
      for (int vIndex = 0; vIndex < vNotAllowed.length; vIndex++) {
        if ( vChar == vNotAllowed[vIndex] ) {
          vMatch = false;
          // The break leaves only the inner loop and the outer loop keeps scanning, but vMatch
          // never goes back to true.
          break;
        }
    }

    return vMatch;
  }

  /**
    Same as IsMatch.
    
    @param pUserToken Token to test for match.
    @return Whether this class can handle this token.
  */
  
  public boolean IsPartialMatch(String pUserToken) {
    // Partial input uses the same rule, since any prefix of a valid name is itself valid.
    return IsMatch(pUserToken);
  }
  
}
