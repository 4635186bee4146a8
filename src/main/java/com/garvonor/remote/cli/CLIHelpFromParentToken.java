package com.garvonor.remote.cli;

/**
 * CLIHelpFromParent is for CLIToken's which use help information from their
 * parent. This is particularly useful for CLIToken's which implement
 * Relevant method(s) of superclass CLIToken:
 * <ul>
 * <li> {@link CLIToken#Expansion}
 * <li> {@link CLIToken#IsMatch}
 * <li> {@link CLIToken#IsPartialMatch}
 * </ul>
 *
 *
 */
public class CLIHelpFromParentToken extends CLIToken {
   /**
    * Constructor for a CLIHelpFromParentToken CLIToken.
    *
    * @param pParent CLIToken which is one level up in the token
    * tree of the CLI.
    * @param pRelativeName name of the token
    * @param pDescription description of the token
    */
   protected CLIHelpFromParentToken(CLIToken pParent, String pRelativeName, String pDescription) {
      super(pParent, pRelativeName, pDescription);
   }

   /**
    * Provide the specific help for this token by delegating to the parent.
    *
    * @return true iff the command had a specific help to provide
    */
   protected boolean ProvideSpecificHelp(boolean pMapi) throws OutputSink.NoMoreOutput {
      // Requires a parent; a token created with a null parent throws NullPointerException here.
      return getParent().ProvideSpecificHelp(pMapi);
   }
}
