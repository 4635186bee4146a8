package com.garvonor.remote.cli;

import com.emc.centera.util.ArrayUtils;

/**
 * A CLI token that accepts a comma separated list of valid names for Centera nodes.
 * A node name must be 7 characters in total:
 * A 'c' (in either case) then three digits then the letter 'n' (in either case) and finally two digits.
 * 
 */
public class CLINodeNameListToken extends CLIHelpFromParentToken {
    /**
     * Creates a CLI token with a default relative name and description.
     * 
     * @param pParent
     *            The parent token to this token
     */
    public CLINodeNameListToken(CLIToken pParent) {
        super(pParent, CLIUtils.getMessageMap().getMessage("NODENAMELISTTOKEN_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("NODENAMELISTTOKEN_DESCRIPTION"));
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
    public CLINodeNameListToken(CLIToken pParent, String pRelativeName, String pDescription) {
        super(pParent, pRelativeName, pDescription);
    }

    /* Javadoc description supplied by CLIToken interface. */
    protected String[] Expansion(String pUserToken) {
        String[] vExpandedTokens = new String[1];
        // The list is passed through unchanged, keeping the user's original case and commas.
        vExpandedTokens[0] = pUserToken;

        return vExpandedTokens;
    }

    /* Javadoc description supplied by CLIToken interface. */
    public boolean IsMatch(String pUserToken) {
        boolean vMatch = true;
        // Every comma-separated element must be a valid node name; the first bad one rejects the
        // whole list.
        String[] vArgs = ArrayUtils.StringToArray(pUserToken, ",");
        for(int i=0;i<vArgs.length;i++){
            if(! IsValidNodeName(vArgs[i]) ){
                return false;
            }
        }
        return vMatch;
    }

    /* Checks a single node name against the node name format. */
    private boolean IsValidNodeName(String pNodeName) {
        boolean vMatch = false;
        if (pNodeName != null && pNodeName.length() == 7) {
            String vLowercaseToken = pNodeName.toLowerCase();
            // Index 0 must be 'c' and index 4 must be 'n'. Indexes 1 to 3 and 5 to 6 must be
            // digits; for example "C001N05" passes.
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
        // No prefix matching, so partial input is accepted only when it is already a full, valid
        // list.
        return IsMatch(pUserToken);
    }
}
