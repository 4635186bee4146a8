package com.garvonor.remote.cli;

/**
 *
 * Like the CLIClipIDToken, this token represents an ClipID in the UI.  However
 * there are several differences.  This token will match any ClipID, regardless
 * of origin host.  This also means that this token will be matched
 * (true tokenRecognition) against any and all e-ClipIDs.
 *
 * For the partial match, this token returns true only for a string of at
 * least 27 characters that is in an e-Clip format.
 *
 * Additionally, when expanding clips for future processing, it is possible to
 * create the token with the prefix, or without the prefix, depending upon the
 * need.
 *
 */
public class CLIEClipIDToken extends CLIHelpFromParentToken {

    /**  Prefix that can be prepended to the expanded token */
    private static final String CLIP_PREFIX = "e-CLIP:";

    /**
     * Defaults to no prefix, so the expansion is the user token unchanged until setPrefix(true) is
     * called.
     */
    private boolean mWithPrefix = false;

    /**
     * Public constructor for a standard ClipID token.
     */
    public CLIEClipIDToken(CLIToken pParent) {

       super(pParent, CLIUtils.getMessageMap().getMessage("CCLIPIDTOKEN_RELATIVENAME"),
             CLIUtils.getMessageMap().getMessage("CCLIPIDTOKEN_DESCRIPTION"));
    }

    /**
     * Public constructor for a ClipID token with different name and description.
     */
    public CLIEClipIDToken(CLIToken pParent, String pRelativeName, String pDescription) {
       super(pParent, pRelativeName, pDescription);
    }

    /**
     * Set whether or not the Expansion will contain the expanded token with
     * prefix.
     *
     * @param pWithPrefix Caller wishes the prefix prepended to expanded token.
     */
    public void setPrefix(boolean pWithPrefix) {
       mWithPrefix = pWithPrefix;
    }

    /**
     * Text substitution used for clip IDs.
     * @param pUserToken the token to be expanded
     * @return a string containing the expanded string. The call can pick up whether
     * the ClipID was an e-Clip or e-CLIP by looking for the existence of the
     * prefix (#CLIP_PREFIX)
     */
    protected String[] Expansion(String pUserToken) {
       // Always returns exactly one element; the prefix is prepended as is, so a token that
       // already carries the prefix gets it twice.
       return new String[] { (mWithPrefix ? CLIP_PREFIX : "") + pUserToken };
    }


    /**
     * Determine if token matches the standard ClipID pattern.
     */
    public boolean IsMatch(String pUserToken) {
       return IsClipMatch(pUserToken);
    }

    /**
     * Same as the full match: true only if token is in the format of an e-Clip ID.
     */
    public boolean IsPartialMatch(String pUserToken) {
       // Partial and full matching are the same test, so a shorter prefix of an ID never counts as
       // a partial match.
       return IsMatch(pUserToken);
    }

    /**
     * True only in the format of a clip ID for an e-Clip
     * @param pUserToken The user tocken to check for being a ClipID
     * @return true If the token is an e-Clip ID
     */
    public static boolean IsClipMatch(String pUserToken) {

       boolean vMatch = false;

       // The length check of at least 27 also guarantees that charAt(13) below is in range; null
       // or shorter strings never match.
       if ( pUserToken != null && pUserToken.length() >= 27  ) {  // there is a lower limit of 27
          // Only the fourteenth character (index 13) is examined, case-insensitively; no other
          // position is validated.
          if (( pUserToken.charAt( 13 ) == 'e' ) || ( pUserToken.charAt( 13 ) == 'E' )) {
             vMatch = true;
          }
      }

      return vMatch;
    }
}
