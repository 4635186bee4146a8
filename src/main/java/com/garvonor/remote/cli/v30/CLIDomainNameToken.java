package com.garvonor.remote.cli.v30;

import com.garvonor.remote.cli.CLIHelpFromParentToken;
import com.garvonor.remote.cli.CLIToken;
import com.garvonor.remote.cli.CLIUtils;

/**
 * DomainnameToken validates domain names of at most 255 characters.
 * Names are evaluated as-is, with the exception that they may not be "add" or "remove" and may not contain
 * any of the characters ' " / &lt; &gt; &amp;, space, tab or newline, nor ? and * unless wildcards are accepted.
 */
public class CLIDomainNameToken extends CLIHelpFromParentToken {
    
    /**
     * Defaults to false, so the three-argument constructor never accepts ? or *.
     */
    private boolean acceptWildcards = false;


    public CLIDomainNameToken(CLIToken pParent) { this(pParent, false); }    
    
    /**
     * Domain name token.  Options for wildcard expansion.
     * @param pParent parent token.
     * @param pAcceptWildcards indicate if wildcards are to be used for this netbios entry.
     */
    public CLIDomainNameToken(CLIToken pParent, boolean pAcceptWildcards) {
        super(pParent, CLIUtils.getMessageMap().getMessage("DOMAINNAMETOKEN_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("DOMAINNAMETOKEN_DESCRIPTION"));
        acceptWildcards = pAcceptWildcards;
        
        // Both branches load the same description key, so the wildcard flag does not change the
        // description.
        if (pAcceptWildcards) {
            mDescription = CLIUtils.getMessageMap().getMessage("DOMAINNAMETOKEN_DESCRIPTION");
        }
    }
    
    public CLIDomainNameToken(CLIToken pParent, String pRelativeName, String pDescription) {
        super(pParent, pRelativeName, pDescription);
    }
    
    protected String[] Expansion(String pUserToken)  {
        // See CLIToken.Expansion() javadocs for details.
        String [] vExpansions = new String[1];
        // The token is passed through unchanged as its single expansion.
        vExpansions[0] = pUserToken;
        return vExpansions;
    }
    
    public boolean IsMatch(String pUserToken) {
        char[] vNotAllowed;
        if (acceptWildcards) {
            vNotAllowed = new char[] { '\'', '\"', '/', '<', '>', '&', ' ', '\t', '\n'};
        } else {
            vNotAllowed = new char[] { '\'', '\"', '/', '<', '>', '&', '?', '*', ' ', '\t', '\n'};
        }
        boolean vMatch = true;
        // Names longer than 255 characters are rejected before any character check.
        if (pUserToken.length() > 255) {
            return false;
        }
        // "add" and "remove" in any letter case are rejected.
        if (pUserToken.equalsIgnoreCase("add") || pUserToken.equalsIgnoreCase("remove")) {
            return false;
        }
        char[] vChars = pUserToken.toCharArray();
        // The inner break only leaves the scan for that one character; the outer loop keeps going,
        // but the result is already false.
        for (int x = 0, y = vChars.length; x < y; x++) {
            for (int z = 0; z < vNotAllowed.length; z++) {
                if (vChars[x] == vNotAllowed[z]) {
                    vMatch = false;
                    break;
                }
            }
        }
        return vMatch;
    }
    
    public boolean IsPartialMatch(String pUserToken) {
        // A partial match follows the same rules as a full match, so an invalid prefix is never
        // offered as partial.
        return IsMatch(pUserToken);
    }
}
