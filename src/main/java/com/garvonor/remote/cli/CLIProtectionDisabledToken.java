package com.garvonor.remote.cli;

/**
 *
 * A sub class of CLIHelpFromParentToken, matching on -1 or its relative name. Expands to its relative name
 */
public class CLIProtectionDisabledToken extends CLIHelpFromParentToken
{
	/**
	 * Constructor, using default values
	 *
	 * @param pParent CLIToken the function tree parent of this instance
	 */  
	public CLIProtectionDisabledToken(
		CLIToken pParent) 
	{
		super(
			pParent,
			CLIUtils.getMessageMap().getMessage("DISABLE_RELATIVENAME"),
			CLIUtils.getMessageMap().getMessage("DISABLE_DESCRIPTION") );
	}

	/**
	 * Constructor, using supplied relative name and description
	 *
	 * @param pParent CLIToken the function tree parent of this instance
	 * @param pRelativeName String the name of this token, relative to its parent
	 * @param pDescription String the description of this token
	 */  
	public CLIProtectionDisabledToken(
		CLIToken pParent,
		String pRelativeName,
		String pDescription) 
	{
		super(
			pParent,
			pRelativeName,
			pDescription);

		// Stored in lower case so that IsMatch and IsPartialMatch can compare against a
		// lower-cased user token; a null pRelativeName throws here.
		mRelativeName = pRelativeName.toLowerCase();
	 
	}

	/* (non-javadoc)
	 * @see CLIToken#Expansion.
	 * Expands to the configured relative name, whatever shortcut was typed
	 */
	protected String[] Expansion(String pUserToken)
	{
		// The argument is ignored, so "-1" and any case variant of the name all expand to the
		// configured name as given, not the lower-cased copy.
		return new String[] { getRelativeName() };
	}

	/** 
	 * Overrides CLIToken.IsMatch().
	 * Returns true if the supplied pUserToken is "-1" or equals this token's name, ignoring upper/lower case.
	 * Returns false otherwise.
	 *
	 * @param pUserToken The token part as typed by the user.
	 *
	 * @return boolean	indicating if this token has a complete match with pUserToken - otherwise false.
	 * 
	 */
	public boolean IsMatch(
		String pUserToken) 
	{
		boolean vMatch = false;

		if (pUserToken != null) 
		{
			String vLowercaseToken = pUserToken.toLowerCase();

			// "-1" matches regardless of the configured name, so it stays a fixed shortcut even
			// when the name comes from the message map.
			if ((vLowercaseToken.equals("-1")) || (vLowercaseToken.equals(mRelativeName)))
			{
				vMatch = true;
			}
		}
		return vMatch;
	}

	/**
	 * Tests whether this token's name starts with the supplied non-empty token, ignoring upper/lower case.
	 * @see com.garvonor.remote.cli.CLIToken#IsPartialMatch(String)
	 */
	public boolean IsPartialMatch(String pUserToken) 
	{
		boolean vMatch = false;

		// An empty token is rejected, since every name starts with the empty string and would
		// otherwise match.
		if ( (pUserToken != null) && (pUserToken.length() > 0) )
		{
			String vLowercaseUserToken = pUserToken.toLowerCase();

			// Partial matching is prefix-only: "dis" matches a name "disabled", but "-" does not
			// match through the "-1" shortcut.
			if ( (mRelativeName != null) && (mRelativeName.startsWith(vLowercaseUserToken)) )
			{
				vMatch = true;
			}
		}

		return vMatch;
	}
}
