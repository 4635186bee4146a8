/*
 * Token that accepts any string java.net.URL can parse in place of a fixed keyword, taking its
 * help from its parent token. Because Expansion returns the user's own text, abbreviation
 * expansion keeps the URL as typed rather than replacing it with this token's name.
 */
package com.garvonor.remote.cli;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Token representing a URL.
 */
public class CLIURLToken extends CLIHelpFromParentToken
{
	/**
	 * Construct a new URL token.
	 *
	 * @param pParent parent token
	 */
    public CLIURLToken(CLIToken pParent)
	{
		super(pParent,
			  CLIUtils.getMessageMap().getMessage("URLTOKEN_RELATIVENAME"),
			  CLIUtils.getMessageMap().getMessage("URLTOKEN_DESCRIPTION"));
	}
	
    public CLIURLToken(CLIToken pParent,
                       String   pRelativeName,
                       String   pDescription)
	{
		super(pParent, pRelativeName, pDescription);
	}

	protected String[] Expansion(String pUserToken)
	{
		return new String[]{ pUserToken };
	}
    
    public boolean IsMatch(String pUserToken)
    {
        boolean vMatch = false;
        
        try
        {
            // Any string the URL constructor rejects, such as one without a known protocol, leaves
            // the match false.
            new URL(pUserToken);
            vMatch = true;
        }
        catch (MalformedURLException mue)
        {
        }
        
        return vMatch;
    }
    
    /**
     * A prefix of a URL is accepted only if it parses as a URL itself.
     */
    public boolean IsPartialMatch(String pUserToken)
    {
        return IsMatch(pUserToken);
    }
}
