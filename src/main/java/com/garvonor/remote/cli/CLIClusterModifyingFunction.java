package com.garvonor.remote.cli;

import com.garvonor.analyzer.SoftwareVersion;

import java.io.IOException;

/**
 * CLIClusterModifyingFunction is the class from which all CLI functions that
 * change the cluster (set, create, update, delete, ...) are derived. Before
 * they issue their change, they ask the user to confirm it.
 */
public class CLIClusterModifyingFunction extends CLIFunction {

   /**
    * Creates a cluster modifying function with the given version for which it should appear.
    * @param pParent parent token
    * @param pCLIState cli state
    * @param pRelativeName relative name
    * @param pDescription description
    * @param pSoftwareVersion version of the software
    */
   public CLIClusterModifyingFunction(CLIFunction pParent,
                                      CLIState pCLIState,
                                      String pRelativeName,
                                      String pDescription,
                                      SoftwareVersion pSoftwareVersion) {
      super(pParent, pCLIState, pRelativeName, pDescription, pSoftwareVersion);
   }

   /**
    * Constructor for a CLIClusterModifyingFunction.
    *
    * @param pParent The parent of this function in the command tree.
    * @param pCLIState The state of the CLI.
    * @param pRelativeName The name of the function relative to the parent.
    * @param pDescription The description of the function.
    */
   public CLIClusterModifyingFunction(CLIFunction pParent,
                                      CLIState pCLIState,
                                      String pRelativeName,
                                      String pDescription) {
      super(pParent, pCLIState, pRelativeName, pDescription);
   }

   /**
    * Asks the user whether the modifying command should be issued. The default
    * answer is "no"; '-' aborts, and an abort or a read error count as "no".
    *
    * @return true only when the user confirmed the command.
    */
   protected boolean ObtainModifyingConfirmationFromUser() {
      try {
         return CLIUtils.ObtainConfirmationFromUser(
                 CLIUtils.getMessageMap().getMessage("MODIFYING_CONFIRM_PROMPT"),
                 false, getKeyboardReader(), getCLIState().getOutput());
      } catch (IOException ioe) {
         // Only an abort prints a message. Other read errors return false silently.
         if ("abort".equals(ioe.getMessage())) {
            PrintAbortedByUserMessage();
         }
         // Any exception yields false, so a failed read never lets the change be issued.
         return false;
      }
   }
}
