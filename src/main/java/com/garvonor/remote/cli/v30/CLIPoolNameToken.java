package com.garvonor.remote.cli.v30;

import com.garvonor.remote.cli.CLIHelpFromParentToken;
import com.garvonor.remote.cli.CLIToken;
import com.garvonor.remote.cli.CLIUtils;

/**
 * pool name token class
 */
public class CLIPoolNameToken extends CLIHelpFromParentToken
{

  /**
   * When false, '?' and '*' are also rejected, so wildcards are refused by default.
   */
  private boolean acceptWildcards = false;
  
  /**
   * Construct a CLIPoolNameToken
   * @param pParent
   */
  public CLIPoolNameToken(CLIToken pParent)
  {
    this(pParent, false);
  }
  
  public CLIPoolNameToken(CLIToken pParent, boolean pAcceptWildcards)
  {
    super(pParent,
          CLIUtils.getMessageMap().
              getMessage("POOLNAMETOKEN_RELATIVENAME"),
          CLIUtils.getMessageMap().
              getMessage("POOLNAMETOKEN_DESCRIPTION"));
    
    acceptWildcards = pAcceptWildcards;
    if (pAcceptWildcards) 
    {
      // Sets the same message key the constructor already passed to super.
      mDescription =  CLIUtils.getMessageMap().getMessage("POOLNAMETOKEN_DESCRIPTION");
    }
    
  }

  /**
   * Construct a CLIPoolNameToken
   * 
   * This is used by sub-classes to provide alternative relativeName 
   * and description texts 
   * @param pParent
   * @param pRelativeName
   * @param pDescription
   */
  public CLIPoolNameToken(CLIToken pParent,
                          String pRelativeName,
                          String pDescription)
  {
    super(pParent,
          pRelativeName,
          pDescription);
  }

  // -------------------------------------------------------------------------
  // Overrides of abstract methods inherited from CLIToken 
  // -------------------------------------------------------------------------
  protected String[] Expansion(String pUserToken)
  {
    // Pool names are free text, so the token expands only to itself.
    return new String[] {pUserToken};
  }
  
  /**
   * Check validity of pool name
   * @param pUserToken String
   * @return boolean
   */
  public boolean IsMatch(String pUserToken)
  {
    char[] vNotAllowed;
    
    if (acceptWildcards)
    {
      vNotAllowed = new char[]{
          '\'','\"','/','<','>','&',' ','\t','\n'};
    }
    else
    {
      vNotAllowed = new char[]{
          '\'','\"','/','<','>','&', '?', '*', ' ','\t','\n'};
    }

    boolean vMatch = true;
    
    // Names longer than 255 characters are rejected; an empty name passes.
    if (pUserToken.length() > 255)
    {
      return false;
    }
    
    char[] vChars = pUserToken.toCharArray();
    
    // A single disallowed character makes the whole name fail.
    for (int i = 0, length = vChars.length; i < length; i++)
    {
      for (int n = 0; n < vNotAllowed.length; n++)
      {
        if (vChars[i] == vNotAllowed[n])
        {
          vMatch = false;
          
          break;
        }
      }
    }
    
    return vMatch;
  }

  /**
   * Check validity of pool name
   * @param pUserToken String
   * @return boolean
   */
  public boolean IsPartialMatch(String pUserToken)
  {
    // Partial input is held to the same rules as complete input, so a bad prefix is rejected at
    // once.
    return IsMatch(pUserToken);
  }

}
