/*
 * Parses a user-name argument in the CLI token tree. Each token expands to itself. A token matches
 * when it has at most 255 characters and contains none of the rejected characters: quotes, slash,
 * angle brackets, ampersand, space, tab and newline, plus '?' and '*' unless wildcards are
 * accepted. Partial matching applies the same full test, so a prefix passes exactly when the full
 * rule passes.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.cli.CLIHelpFromParentToken;
import com.garvonor.remote.cli.CLIToken;
import com.garvonor.remote.cli.CLIUtils;

/**
 * User name token
 */
public class CLIUserNameToken extends CLIHelpFromParentToken {

    /**
     * Set only by the two-argument constructor; the three-argument constructor leaves it false, so
     * '?' and '*' are rejected there.
     */
    private boolean acceptWildcards = false;    
    
    public CLIUserNameToken(final CLIToken pParent) {
        this(pParent, false);
    } // constructor
    
    public CLIUserNameToken(final CLIToken pParent, final boolean pAcceptWildcards) {
        super(pParent, CLIUtils.getMessageMap().getMessage(
                "USERNAMETOKEN_RELATIVENAME"), CLIUtils.getMessageMap()
                .getMessage("USERNAMETOKEN_DESCRIPTION"));
        this.acceptWildcards = pAcceptWildcards;
        if (pAcceptWildcards) {
        	this.mDescription = CLIUtils.getMessageMap().getMessage("USERNAMETOKEN_DESCRIPTION");
        }
    } // constructor

    public CLIUserNameToken(final CLIToken pParent, final String pRelativeName,
            final String pDescription) {
        super(pParent, pRelativeName, pDescription);
    } // constructor

    /**
     * No completion is offered; the typed token is its own single expansion.
     */
    protected String[] Expansion(final String pUserToken) {
        return new String[] { pUserToken };
    } // Expansion

    public boolean IsMatch(final String pUserToken) {
        boolean vMatch = true;
        // Characters rejected in user names; '?' and '*' only when wildcards are not accepted
    	char[] vNotAllowed;
        if (this.acceptWildcards) {
    		vNotAllowed = new char[] { '\'',
                    '"',
                    '/',
                    '<', '>',
                    '&',
                    ' ', '\t', '\n' };
    	}
    	else {
    		vNotAllowed = new char[] { '\'',
                    '"',
                    '/',
                    '<', '>',
                    '&',
                    '?', '*',
                    ' ', '\t', '\n' };
    	}
        // The length is checked before the character scan, so a 256-character token fails even if
        // every character is allowed.
        if (pUserToken.length() > 255) {
            return false;
        }
        final char[] vChars = pUserToken.toCharArray();
        // The break leaves only the inner loop; once vMatch is false, it stays false for the rest
        // of the scan.
        for (int i = 0, length = vChars.length; i < length; i++) {
            for (int n = 0; n < vNotAllowed.length; n++) {
                if (vChars[i] == vNotAllowed[n]) {
                    vMatch = false;
                    break;
                }
            }
        }
        return vMatch;
    } // IsMatch

    /**
     * Reuses the full test, so an entry that is still being typed is rejected as soon as it holds
     * a disallowed character.
     */
    public boolean IsPartialMatch(final String pUserToken) {
        return IsMatch(pUserToken);
    }
}
