package com.garvonor.remote.cli.v30;

import com.garvonor.remote.cli.CLIHelpFromParentToken;
import com.garvonor.remote.cli.CLIToken;
import com.garvonor.remote.cli.CLIUtils;

/**This is the parser token for specifiying clusters on the CLI.
 */
public class CLIClusterNameToken extends CLIHelpFromParentToken {

  // check for either ip: or name: prefixes to cluster name
  public static String NAME_PREFIX = "name:";  //$NON-NLS-1$
  /**
   * Prefixes are compared against the lower-cased input, so they must stay lower case.
   */
  public static String IP_PREFIX = "ip:";  //$NON-NLS-1$

  private boolean acceptWildcards = false;


  public CLIClusterNameToken(CLIToken pParent) {
    this(pParent, false);
  }

  public CLIClusterNameToken(CLIToken pParent, boolean pAcceptWildcards) {
    this(
      pParent
      , CLIUtils.getMessageMap().getMessage("CLUSTERNAMETOKEN_RELATIVENAME")
      , CLIUtils.getMessageMap().getMessage("CLUSTERNAMETOKEN_DESCRIPTION")
      );

    acceptWildcards = pAcceptWildcards;
    // With wildcards on, the description is fetched again from the same message key.
    if(pAcceptWildcards) {
      mDescription = CLIUtils.getMessageMap().getMessage("CLUSTERNAMETOKEN_DESCRIPTION");
    }
  }

  /**This constructor creates an instance of CLIClusterNameToken with the given
   * name and description.
   *
   * @param pParent the parent token
   * @param pRelativeName the command token for this instance
   * @param pDescription the description of this token
   */
  public CLIClusterNameToken(CLIToken pParent, String pRelativeName, String pDescription) {
    super(pParent, pRelativeName, pDescription);
  }

  /* (non-Javadoc)
   * @see com.garvonor.remote.cli.CLIToken#Expansion(java.lang.String)
   */
  protected String[] Expansion(String pUserToken) {
    String[] vExpansion = {pUserToken};
    return vExpansion;
  }

  /* (non-Javadoc)
   * @see com.garvonor.remote.cli.CLIToken#IsMatch(java.lang.String)
   */
  public boolean IsMatch(String pUserToken) {
    char[] vNotAllowed;
    // The two sets differ only in '?' and '*', which are allowed just when wildcards are accepted.
    if(this.acceptWildcards) {
    	vNotAllowed = new char[] {'\'', '"', '/', '<', '>', '&', ' ', '\t', '\n'};
    } else {
    	vNotAllowed = new char[] {'\'', '"', '/', '<', '>', '&', '?', '*', ' ', '\t', '\n'};
    }
    
    boolean vMatch = true;
    
    // Names longer than 255 characters are rejected before the character scan; a null token throws
    // here.
    if (pUserToken.length() > 255)  {
      return false;
    }

    char[] vChars = pUserToken.toCharArray();
    for(char vToMatch : vChars) {
      for(int i = 0; i < vNotAllowed.length; i++) {
        if(vToMatch == vNotAllowed[i]) {
          vMatch = false;
          // This break leaves only the inner loop; the scan goes on, but vMatch never turns back
          // to true.
          break;
        }
      }
    }

    return vMatch;
  }

  /* (non-Javadoc)
   * @see com.garvonor.remote.cli.CLIToken#IsPartialMatch(java.lang.String)
   */
  public boolean IsPartialMatch(String pUserToken) {
    return IsMatch(pUserToken);
  }

  public static boolean isClusterName(String pCluster) {
    // Anything without the ip: prefix counts as a name, including a name: prefix or no prefix at
    // all.
    return !isIPAddress(pCluster);

  }

  public static boolean isIPAddress(String pCluster) {
    // Lower-casing makes "IP:" and "Ip:" count as the IP prefix too.
    pCluster = pCluster.toLowerCase();
    return (pCluster.indexOf(IP_PREFIX) == 0);
  }

  public static String trimClusterName(String pCluster) {

    if(isIPAddress(pCluster)) {
      return pCluster.substring(IP_PREFIX.length()).trim();
    }

    // possible name: prefix, otherwise return string

    String vCluster = pCluster.toLowerCase();

    // The test uses the lower-cased copy, but the cut is made on the original so the name keeps
    // its case.
    if(vCluster.indexOf(NAME_PREFIX) == 0) {
      return pCluster.substring(NAME_PREFIX.length()).trim();
    } else {
      return pCluster.trim();
    }
  }


}
