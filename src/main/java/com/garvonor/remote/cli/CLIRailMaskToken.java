package com.garvonor.remote.cli;

public class CLIRailMaskToken extends CLIHelpFromParentToken
{

	/**
	 * Constructor, using default values
	 *
	 * @param pParent CLIToken the function tree parent of this instance
	 */  
	public CLIRailMaskToken(
		CLIToken pParent)
	{
		super(pParent,
			  CLIUtils.getMessageMap().getMessage("RAILNAMETOKEN_RELATIVENAME"),
			  CLIUtils.getMessageMap().getMessage("RAILNAMETOKEN_DESCRIPTION"));
	}

	/**
	 * Constructor, using supplied relative name and description
	 *
	 * @param pParent CLIToken the function tree parent of this instance
	 * @param pRelativeName String the name of this token, relative to its parent
	 * @param pDescription String the description of this token
	 */  
	public CLIRailMaskToken(
		CLIToken pParent,
		String pRelativeName,
		String pDescription)
	{
		super(
			pParent,
			pRelativeName,
			pDescription);

	}

	/* (non-Javadoc)
	 * @see com.garvonor.remote.cli.CLIToken#Expansion(java.lang.String)
	 */
	protected String[] Expansion(String pUserToken)
	{
		String[] vToken = new String[1];

		// Maps "0" to "A" and "1" to "B"; any other token leaves the single slot null, so callers
		// should only expand after IsMatch returned true.
		if (pUserToken.equalsIgnoreCase("0")) {
			vToken[0] = "A";
		}
		else {
			if (pUserToken.equalsIgnoreCase("1")) {
				vToken[0] = "B";
			}
		}

		return vToken;
	}

	/**
	 * (non-Javadoc)
	 * @see com.garvonor.remote.cli.CLIToken#IsMatch(java.lang.String)
	 */
	public boolean IsMatch(String pUserToken) 
	{
		// Only the exact tokens "0" and "1" match; a null token throws NullPointerException.
		return ((pUserToken.equalsIgnoreCase("1")) ||
				(pUserToken.equalsIgnoreCase("0")));
	}

	/*
	 * (non-Javadoc)
	 * @see com.garvonor.remote.cli.CLIToken#IsPartialMatch(String)
	 */
	public boolean IsPartialMatch(String pUserToken)
	{
		// Partial matching equals full matching because both valid inputs are one character long,
		// so no shorter prefix exists.
		return IsMatch(pUserToken);
	}
}
