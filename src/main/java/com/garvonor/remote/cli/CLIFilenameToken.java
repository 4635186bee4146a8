package com.garvonor.remote.cli;

import java.io.File;

/**
 * CLI token representing a local filename specification.
 *
 *
 */
public class CLIFilenameToken extends CLIHelpFromParentToken {
  /**
   * Public constructor for a CLIToken representing a user-specified
   * filename.
   * @param pParent The parent CLIToken.
   */
  public CLIFilenameToken(CLIToken pParent) {
    super(pParent,
          CLIUtils.getMessageMap().getMessage("FILENAMETOKEN_RELATIVENAME"),
          CLIUtils.getMessageMap().getMessage("FILENAMETOKEN_DESCRIPTION"));
  }

  /**
   * Public constructor for a CLIToken with a non-default name and description.
   */
  public CLIFilenameToken(CLIToken pParent,
                             String pRelativeName,
                             String pDescription) {
     super(pParent, pRelativeName, pDescription);
  }

  /** Just returns an array containing the single token itself. */
  protected String[] Expansion(String pUserToken)
  {
    String[] result = new String[1];
    result[0] = pUserToken;

    return result;
  }

  public boolean IsMatch(String pUserToken) {
     if ( pUserToken != null ) {
        // Only the parent directory is checked; the file itself need not exist.
        File tryMe = new File(pUserToken);
        if ( tryMe != null ) {
          File parentFile = tryMe.getParentFile();
          // A bare name with no directory part is resolved against the current directory, so
          // "data.txt" matches just as "./data.txt" does if the current directory exists.
          if ( parentFile == null ) {
             parentFile = tryMe.getAbsoluteFile().getParentFile();
          }
          if ( parentFile != null ) {
             // matches only when the parent directory exists
             return parentFile.exists();
          }
        }
     }
     return false;
  }
}
