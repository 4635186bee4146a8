package com.garvonor.remote.cli.v30;

import com.garvonor.remote.cli.CLIHelpFromParentToken;
import com.garvonor.remote.cli.CLIToken;
import com.garvonor.remote.cli.CLIUtils;

/**This is the parser token for specifiying a constraint name on the CLI.
 */
public class CLIConstraintNameToken extends CLIHelpFromParentToken {

  /**
   * Only these two names match, compared without regard to case.
   */
  public static String CHECK_CONSTRAINT = "check_retention_present";
  public static String RANGE_CONSTRAINT = "check_retention_range";

  public CLIConstraintNameToken(CLIToken pParent) {
    this(
     pParent
     , CLIUtils.getMessageMap().getMessage("CONSTRAINTNAMETOKEN_RELATIVENAME")
     , CLIUtils.getMessageMap().getMessage("CONSTRAINTNAMETOKEN_DESCRIPTION")
     );
  }

  /**This constructor creates an instance of CLIConstraintNameToken with the given
   * name and description.
   *
   * @param pParent the parent token
   * @param pRelativeName the command token for this instance
   * @param pDescription the description of this token
   */
  public CLIConstraintNameToken(CLIToken pParent, String pRelativeName, String pDescription) {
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

    // Over 255 characters fails early; a null token throws here.
    if (pUserToken.length() > 255)  {
      return false;
    }

    if ( pUserToken.equalsIgnoreCase( CHECK_CONSTRAINT ) ) {
      return true;
    }
    if ( pUserToken.equalsIgnoreCase( RANGE_CONSTRAINT ) ) {
      return true;
    }
    return false;
  }

  /* (non-Javadoc)
   * @see com.garvonor.remote.cli.CLIToken#IsPartialMatch(java.lang.String)
   */
  public boolean IsPartialMatch(String pUserToken) {
    // No prefix completion: a partial name matches only when it already equals a full constraint
    // name.
    return IsMatch(pUserToken);
  }
}
