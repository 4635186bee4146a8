package com.garvonor.remote.cli;

/**
 * A CLI token that accepts any token that is a valid parity protection indicator
 * 
 */
public class CLIParityProtectionToken extends CLIHelpFromParentToken {
    /**
     * Creates a CLI token with a default relative name and description.
     * 
     * @param pParent
     *            The parent token to this token
     */
    public CLIParityProtectionToken(CLIToken pParent) {
        super(pParent, CLIUtils.getMessageMap().getMessage("PARITYPROTECTIONTOKEN_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("PARITYPROTECTIONTOKEN_DESCRIPTION"));
    }

    /**
     * Creates a CLI token with a given relative name and description
     * 
     * @param pParent
     *            The parent token to this token
     * @param pRelativeName
     *            The name of this token relative to its parent.
     * @param pDescription
     *            The description of this token.
     */
    public CLIParityProtectionToken(CLIToken pParent, String pRelativeName, String pDescription) {
        super(pParent, pRelativeName, pDescription);
    }

    /* Javadoc description supplied by CLIToken interface. */
    protected String[] Expansion(String pUserToken) {
        String[] vExpandedTokens = new String[1];
        // "parity" and "r61" both expand to this token's relative name.
        vExpandedTokens[0] = getRelativeName();

        return vExpandedTokens;
    }

    /* Javadoc description supplied by CLIToken interface. */
    public boolean IsMatch(String pUserToken) {
        boolean vMatch = false;
        if (pUserToken != null) {
            String vLowercaseToken = pUserToken.toLowerCase();
            if (vLowercaseToken.equalsIgnoreCase("parity")) {
                vMatch = true;
            }
            if (vLowercaseToken.equalsIgnoreCase("r61")) {
                vMatch = true;
            }
        }
        return vMatch;
    }

    /* Javadoc description supplied by CLIToken interface. */
    public boolean IsPartialMatch(String pUserToken) {
        boolean vMatch = false;
        if (pUserToken != null) {
            String vLowercaseToken = pUserToken.toLowerCase();
            int vTokenLength = vLowercaseToken.length();
            // Tokens longer than "parity" are rejected early. An empty token counts as a partial
            // match.
            if (vTokenLength > 6) {
                return vMatch;
            }
            if (vLowercaseToken.regionMatches(true, 0, "parity", 0, vTokenLength)) {
                vMatch = true;
            }
            // "r", "r6" and "r61" are prefixes of "r61"; no prefix is shared with "parity".
            if (vLowercaseToken.regionMatches(true, 0, "r61", 0, vTokenLength)) {
                vMatch = true;
            }
        }
        return vMatch;
    }
}
