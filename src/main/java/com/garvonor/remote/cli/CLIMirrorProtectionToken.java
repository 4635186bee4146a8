package com.garvonor.remote.cli;

/**
 * A CLI token that accepts any token that is a valid mirror protection indicator
 * 
 */
public class CLIMirrorProtectionToken extends CLIHelpFromParentToken {
    /**
     * Creates a CLI token with a default relative name and description.
     * 
     * @param pParent
     *            The parent token to this token
     */
    public CLIMirrorProtectionToken(CLIToken pParent) {
        super(pParent, CLIUtils.getMessageMap().getMessage("MIRRORPROTECTIONTOKEN_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("MIRRORPROTECTIONTOKEN_DESCRIPTION"));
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
    public CLIMirrorProtectionToken(CLIToken pParent, String pRelativeName, String pDescription) {
        super(pParent, pRelativeName, pDescription);
    }

    /* Javadoc description supplied by CLIToken interface. */
    protected String[] Expansion(String pUserToken) {
        String[] vExpandedTokens = new String[1];
        // Every accepted spelling expands to this token's relative name, so "m2" and "mirror"
        // reach the command as the same value.
        vExpandedTokens[0] = getRelativeName();

        return vExpandedTokens;
    }

    /* Javadoc description supplied by CLIToken interface. */
    public boolean IsMatch(String pUserToken) {
        boolean vMatch = false;
        if (pUserToken != null) {
            String vLowercaseToken = pUserToken.toLowerCase();
            // Accepts "mirror" or "m2" in any case. The toLowerCase call is redundant given
            // equalsIgnoreCase.
            if (vLowercaseToken.equalsIgnoreCase("mirror")) {
                vMatch = true;
            }
            if (vLowercaseToken.equalsIgnoreCase("m2")) {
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
            // Anything longer than "mirror" cannot be a prefix. An empty token passes both
            // regionMatches checks and counts as a partial match.
            if (vTokenLength > 6) {
                return vMatch;
            }
            if (vLowercaseToken.regionMatches(true, 0, "mirror", 0, vTokenLength)) {
                vMatch = true;
            }
            // Prefixes of "m2" are "m" and "m2"; "m" matches both words.
            if (vLowercaseToken.regionMatches(true, 0, "m2", 0, vTokenLength)) {
                vMatch = true;
            }
        }
        return vMatch;
    }
}
