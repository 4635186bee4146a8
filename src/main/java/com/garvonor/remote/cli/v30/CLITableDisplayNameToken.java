package com.garvonor.remote.cli.v30;

import com.garvonor.remote.cli.CLIHelpFromParentToken;
import com.garvonor.remote.cli.CLIToken;
import com.garvonor.remote.cli.CLIUtils;

/**
 * Token for getting the table format layout name.
 * <p>
 * This assumes the parent already deals with the checking of the previous key words.
 */
public class CLITableDisplayNameToken extends CLIHelpFromParentToken
{
	public static String FIXED_TABLE = "fixed";
	public static String EXPAND_TABLE = "expand";
	public static String WARP_TABLE = "warp";
	
	//
	// CONSTRUCTORS
	//
	
	public CLITableDisplayNameToken ( CLIToken pParent )
	{
		super(pParent, 
			CLIUtils.getMessageMap().getMessage("TABLEFORMATNAMETOKEN_RELATIVENAME"),
		CLIUtils.getMessageMap().getMessage("TABLEFORMATNAMETOKEN_DESCRIPTION")
			);
	}

	/**
	 * Constructor with given parts.
	 * @param pParent the parent token to organise the syntax that this token is to support.
	 * @param pRelativeName the relative name of the token to add.
	 * @param pDescription describes the token for help framework purposes.
	 */
	public CLITableDisplayNameToken ( CLIToken pParent, String pRelativeName, String pDescription )
	{
		super (pParent, pRelativeName, pDescription);
	}
	
	//
	// SPECIALIZATION
	//

	/**
	 * Defined to return just the user token.
	 *
	 */
	protected String [] Expansion ( String pUserToken)
	{
	    // The token is returned as typed, without case normalisation to one of the layout
	    // constants.
	    return new String [] { pUserToken };
	}
	
	/**
	 * Checks if the argument token is a match.
	 * @param pUserToken Token to be checked against.
	 * @return True if the argument token is a match, False otherwise.
	 */
	public boolean IsMatch (String pUserToken)
	{
		// Tokens longer than 55 characters are rejected before comparison.
		if ( pUserToken.length() > 55 )
			return false;
		
		// assume the parent does the check on the previous tag
		if (pUserToken.equalsIgnoreCase(FIXED_TABLE))
			return true;
		// The three layout names match case-insensitively. Any other word is rejected here,
		// leaving the preceding keyword check to the parent.
		if (pUserToken.equalsIgnoreCase(EXPAND_TABLE))
			return true;
		if (pUserToken.equalsIgnoreCase(WARP_TABLE))
			return true;
		return false;
	} //IsMatch()
	
	/**
	 * Checks if the argument token is a partial match.
	 * @param pUserToken Token to be checked against.
	 * @return True if the argument token is a partial match, False otherwise.
	 */
	public boolean IsPartialMatch (String pUserToken)
	{
	    // Partial matching is the same as full matching, so abbreviations of the layout names are
	    // not accepted.
	    return IsMatch(pUserToken);
	} //IsPartialMatch()
}
