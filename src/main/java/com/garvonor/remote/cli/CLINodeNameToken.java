package com.garvonor.remote.cli;

/**
 * A CLI token that accepts any token that is a valid name for a Centera node.
 * A node name must be 7 characters in total:
 * A 'c' (in either case) then three digits then the letter 'n' (in either case) and finally two digits.
 * 
 */
public class CLINodeNameToken extends CLIHelpFromParentToken {
    /**
     * Creates a CLI token with a default relative name and description.
     * 
     * @param pParent
     *            The parent token to this token
     */
    public CLINodeNameToken(CLIToken pParent) {
        super(pParent, CLIUtils.getMessageMap().getMessage("NODENAMETOKEN_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("NODENAMETOKEN_DESCRIPTION"));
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
    public CLINodeNameToken(CLIToken pParent, String pRelativeName, String pDescription) {
        super(pParent, pRelativeName, pDescription);
    }

    /* Javadoc description supplied by CLIToken interface. */
    protected String[] Expansion(String pUserToken) {
        String[] vExpandedTokens = new String[1];
        // The name is returned as typed, not lowercased.
        vExpandedTokens[0] = pUserToken;

        return vExpandedTokens;
    }

    /* Javadoc description supplied by CLIToken interface. */
    public boolean IsMatch(String pUserToken) {
        boolean vMatch = false;
        // A null token, or one not exactly 7 characters long, is rejected before any character is
        // indexed.
        if (pUserToken != null && pUserToken.length() == 7) {
            String vLowercaseToken = pUserToken.toLowerCase();
            // Format is c, three digits, n, two digits; for example "c123n45" matches and
            // "c12an45" does not.
            if(vLowercaseToken.charAt(0) == 'c' && vLowercaseToken.charAt(4) == 'n'){
                vMatch = true;
                for (int i = 1; i < 4 && vMatch; i++) {
                    if(!Character.isDigit(vLowercaseToken.charAt(i)))
                        vMatch = false;
                }
                for (int i = 5; i < 7 && vMatch; i++) {
                    if(!Character.isDigit(vLowercaseToken.charAt(i)))
                        vMatch = false;
                }
            }
        }
        return vMatch;
    }

    /* Javadoc description supplied by CLIToken interface. */
    public boolean IsPartialMatch(String pUserToken) {
        // Partial input is accepted only if it is already a complete node name.
        return IsMatch(pUserToken);
    }
}
