package com.garvonor.remote.cli.v30;

import com.garvonor.remote.cli.CLIHelpFromParentToken;
import com.garvonor.remote.cli.CLIToken;
import com.garvonor.remote.cli.CLIUtils;

/**This is the parser token for specifiying a blob id on the CLI.
 */
public class CLIBlobIDToken extends CLIHelpFromParentToken {


  public CLIBlobIDToken(CLIToken pParent) {
    this(
	    pParent
	,	CLIUtils.getMessageMap().getMessage("BLOBIDTOKEN_RELATIVENAME")
	,	CLIUtils.getMessageMap().getMessage("BLOBIDTOKEN_DESCRIPTION")
	);
  }

  /**This constructor creates an instance of CLIBlobIDToken with the given
   * name and description.
   *
   * @param pParent the parent token
   * @param pRelativeName the command token for this instance
   * @param pDescription the description of this token
   */
  public CLIBlobIDToken(CLIToken pParent, String pRelativeName, String pDescription) {
    super(pParent, pRelativeName, pDescription);
  }

  /* (non-Javadoc)
   * @see com.garvonor.remote.cli.CLIToken#Expansion(java.lang.String)
   */
  protected String[] Expansion(String pUserToken) {
    // The token is passed through unchanged; a blob id has no shorthand to expand.
    String[] vExpansion = {pUserToken};
    return vExpansion;
  }

  /* (non-Javadoc)
   * @see com.garvonor.remote.cli.CLIToken#IsMatch(java.lang.String)
   */
  public boolean IsMatch(String pUserToken) {
    // Only shape is checked, at least 27 characters with 'x' or 'X' at index 13, so any string of
    // that form matches and nothing else in it is validated.
    boolean vMatch = false;
    // a blob id is at least 27 characters long and has an 'x' at index 13
    if (pUserToken != null && pUserToken.length() >= 27 &&
        (pUserToken.charAt(13) == 'x' || pUserToken.charAt(13) == 'X')) {
      vMatch = true;
    }
    return vMatch;
  }

  /* (non-Javadoc)
   * @see com.garvonor.remote.cli.CLIToken#IsPartialMatch(java.lang.String)
   */
  public boolean IsPartialMatch(String pUserToken) {
    // Partial input is judged by the full rule, so a prefix shorter than 27 characters never
    // partially matches.
    return IsMatch(pUserToken);
  }
}
