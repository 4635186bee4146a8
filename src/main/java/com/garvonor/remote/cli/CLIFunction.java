package com.garvonor.remote.cli;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * CLIFunction is the class from which all CLITyper CLI function classes are
 * to be derived.
 *
 */
public class CLIFunction extends CLIToken {

   /** The state of the CLI. */
   CLIState mCLIState = null;

   /** the smallest version for which the function works */
   protected SoftwareVersion mSoftwareVersion = new SoftwareVersion(0,0,null);

   /** The children of the CLI functions compatible with the server. */
   private Collection mCompatibleChildren = null;

   /**
    * If true, the compatible children are updated each time a child is added.
    * Otherwise, use updateCompatibleChildren to update the children
    * compatibility according the server version.
    */
   public static boolean updateCompatibleChildrenWhileAddingChildren = true;

   /**
    * Creates a CLIFunction with given version for which it should appear
    * @param pParent parent token
    * @param pCLIState cli state
    * @param pRelativeName relative name
    * @param pDescription description
    * @param pSoftwareVersion version of the software
    */
   public CLIFunction(CLIFunction pParent,
                      CLIState pCLIState,
                      String pRelativeName,
                      String pDescription,
                      SoftwareVersion pSoftwareVersion) {
       // The four-argument constructor sets up the compatible-children set and recogniser first; a
       // null version keeps the 0.0 default that applies to all servers.
       this(pParent, pCLIState, pRelativeName, pDescription);
       if (pSoftwareVersion != null) {
          mSoftwareVersion = pSoftwareVersion;
       }
   }

   /**
    * Constructor for a CLIFunction.
    *
    * @param pParent The parent of this function in the command tree.
    * @param pCLIState The state of the CLI.
    * @param pRelativeName The name of the function relative to the parent.
    * @param pDescription The description of the function.
    */
   public CLIFunction(CLIFunction pParent,
                      CLIState pCLIState,
                      String pRelativeName,
                      String pDescription) {
      super(pParent, pRelativeName, pDescription);
      mCLIState = pCLIState;
      
      // The recogniser shares this set, so every later update to compatible children changes what
      // the recogniser matches.
      mCompatibleChildren = new TreeSet(new CLIToken.CLITokenComparator());
      mRecogniser = new Recogniser(mCompatibleChildren);
   }
   
   /**
    * Returns compatible server version for which this function should appear.
    * Only relevant for Functions, not for general CLITokens
    * @return software version, can be empty object if applicable for all versions
    */
   public SoftwareVersion getCompatibleServerVersion() {
       return mSoftwareVersion;
   }
   
   /**
    * Set specific compatible version for this function
    * @param pVersion version object
    */
   public void setCompatibleServerVersion(SoftwareVersion pVersion) {
       if (pVersion == null) {
           // Null resets to version 0.0, meaning the function is compatible with every server.
           mSoftwareVersion = new SoftwareVersion(0,0,null);
       }
       else {
           mSoftwareVersion = pVersion;
       }
       // Changing the version can change which siblings win name conflicts, so compatibility is
       // recomputed here.
       updateCompatibleChildren();
   }
 
   /**
    * Whether the name of this function is treated as a value when tokens
    * are processed. Subclasses may override this.
    * 
    * @return true
    */
   public boolean NameIsValue() {
       return true;
   }
   
   protected boolean ProvideSpecificHelp(boolean pMapi) throws OutputSink.NoMoreOutput {

      String vFullName = FullName();
      if ((vFullName != null) && (vFullName.length() > 0) ) {
         getCLIState().getPaginator().println(
                 CLIUtils.getMessageMap().getMessage("BASICHELP",
                         new Object[] { vFullName, getDescription() }));
      }

      String vFullClassName = getClass().getName();

      String vRelativeClassName =
              vFullClassName.substring(vFullClassName.lastIndexOf(".") + 1);

      // Extra help text is read from a resource named after the simple class name plus "Help"; if
      // it is absent only the basic line is printed.
      InputStream vInputStream = CLIUtils.OpenResourceFile(
         getClass(), vRelativeClassName + "Help");

      if(vInputStream != null) {
         BufferedReader vInBufferedReader =
            new BufferedReader(new InputStreamReader(vInputStream));
         try {
            boolean vEndOfFile = false;
            while (!vEndOfFile) {
                String vLine = vInBufferedReader.readLine();
                if (vLine != null) {
                   getCLIState().getPaginator().println(vLine);
                } else {
                   vEndOfFile = true;
                }
            }
            // The stream is closed only on success; after an IOException it stays open and the
            // error is just logged.
            vInputStream.close();
        } catch (IOException ioe) {
           ViewerUtils.Log(ioe);
        }
      }
      if (pMapi) {
         ProvideMapiHelp(this, 3);
      }
      return true;
   }

   /**
    * When the user wants help relating to child tokens, CLIToken calls
    * this method in order to learn if there are subfunctions.
    * If there are subfunctions they are automatically
    * enumerated.
    * @param pRecursive If true the entire substructure is to be displayed.
    * @return true if there were children; false otherwise.
    */
   protected boolean ProvideHelpAboutChildren(boolean pRecursive, boolean pMapi) throws OutputSink.NoMoreOutput {
       return ProvideHelpAboutChildren(pRecursive, pMapi, 3);
   }

   /**
    * When the user wants help relating to child tokens, CLIToken calls
    * this method in order to learn if there are subfunctions.
    * If there are subfunctions they are automatically
    * enumerated.
    * @param pRecursive If true the entire substructure is to be displayed.
    * @param pMarginOffset Amount of space to indent before drawing the child.
    * @return true if there were children; false otherwise.
    */
   protected boolean ProvideHelpAboutChildren(boolean pRecursive, boolean pMapi, int pMarginOffset) throws OutputSink.NoMoreOutput {
      boolean vHelpProvided = false;
      PrintStreamPaginator vPaginator = getCLIState().getPaginator();
      if (pRecursive == false && getChildren().size() > 0) {
         vPaginator.println();
      }
      Vector vNonFunctionChildren = NonFunctionChildren();
      if (pRecursive == false && vNonFunctionChildren.size() > 0) {
         if (getParent() != null) {
            vPaginator.println(
                CLIUtils.getMessageMap().getMessage("NAMEDARGUMENTLIST_PREFIX",
                       new Object[] { FullName() }));
         } else {
            vPaginator.println(
                CLIUtils.getMessageMap().
                   getMessage("UNNAMEDARGUMENTLIST_PREFIX"));
         }
         vPaginator.setLeftMargin(3);
         vPaginator.println();

         for(int i = 0; i < vNonFunctionChildren.size(); i++) {
            CLIToken vChildToken = (CLIToken)vNonFunctionChildren.elementAt(i);
            vPaginator.println(vChildToken.getDescription());
         }
         vPaginator.setLeftMargin(0);
         vHelpProvided = true;
      }
      Vector vFunctionChildren = FunctionChildren();
      if (vFunctionChildren.size() > 0) {
         if (pRecursive == false) {
            if (vNonFunctionChildren.size() > 0) {
               vPaginator.println();
            }
            if (getParent() != null) {
               vPaginator.println(
                    CLIUtils.getMessageMap().
                      getMessage("NAMEDSUBCOMMANDLIST_PREFIX",
                      new Object[] { FullName() }));
            } else {
               vPaginator.println(
                    CLIUtils.getMessageMap().
                       getMessage("UNNAMEDSUBCOMMANDLIST_PREFIX"));
            }
         }
         int vMaxSubFunctionNameLength = 0;
         for(int i = 0; i < vFunctionChildren.size(); i++) {
            CLIFunction vSubFunction = (CLIFunction)vFunctionChildren.elementAt(i);
            int vSubFunctionNameLength = vSubFunction.FullName().length();

            if (vSubFunctionNameLength > vMaxSubFunctionNameLength) {
               vMaxSubFunctionNameLength =  vSubFunctionNameLength;
            }
         }
         // Names are padded to the longest child name plus the margin so the descriptions line up
         // in one column.
         vMaxSubFunctionNameLength += pMarginOffset;

         if (pRecursive) {
             // Recursive listings use a fixed 48-column name width so all nesting levels share one
             // description column.
             vMaxSubFunctionNameLength = 48;
         }
         // The extra 4 covers the " -- " separator, so wrapped description lines start under the
         // description.
         vPaginator.setHangingIndent(vMaxSubFunctionNameLength + 4);
         if (pRecursive == false) vPaginator.println();

         for(int i = 0; i < vFunctionChildren.size(); i++) {
            CLIFunction vSubFunction = (CLIFunction)vFunctionChildren.elementAt(i);

            String vSubFunctionFullName = vSubFunction.FullName();

            vPaginator.print(FormatUtils.Pad("", pMarginOffset));
            // The pad width excludes the margin already printed, so name and margin together fill
            // vMaxSubFunctionNameLength columns.
            vPaginator.print(FormatUtils.Pad(vSubFunctionFullName, vMaxSubFunctionNameLength - pMarginOffset));
            vPaginator.println(" -- " + vSubFunction.getDescription());
            if (pMapi) {
               ProvideMapiHelp(vSubFunction, pMarginOffset);
            }
            if (pRecursive) {
               // Each nesting level adds 3 columns of margin.
               vSubFunction.ProvideHelpAboutChildren(pRecursive, pMapi, pMarginOffset + 3);
            }
         }
         vPaginator.setHangingIndent(0);
         vHelpProvided = true;
      }
      return vHelpProvided;
   }

   /**
    * Prints the MAPI list if the function implements the Authorization
    * interface.
    * @param pFunction the function to print MAPI help for
    * @param pMargin left margin
    * @exception OutputSink.NoMoreOutput when the user has requested to quit. 
    */
   private void ProvideMapiHelp(CLIFunction pFunction, int pMargin) throws OutputSink.NoMoreOutput {

      if (pFunction instanceof Authorization) {

         PrintStreamPaginator vPaginator = getCLIState().getPaginator();
         Authorization vAuth = (Authorization)pFunction;
         MAPIDefinition[] vMapiList = vAuth.getMAPIList();
         if (vMapiList != null) {
            for (int j = 0; j < vMapiList.length; j++) {
               String vMapiEntry = vMapiList[j].toString();
               vPaginator.print(FormatUtils.Pad("", pMargin));
               vPaginator.println("  " + vMapiEntry);
            }
         }
      }
   }

   /**
    * Prints the argument list header followed by the given help text.
    * @param help the help text to print.
    * @exception OutputSink.NoMoreOutput when the user has requested to quit.
    */
   protected void ProvideHelpAboutChildren(String help) throws OutputSink.NoMoreOutput {
      PrintStreamPaginator vPaginator = getCLIState().getPaginator();
      vPaginator.println();
      if (getParent() != null) {
         vPaginator.println(
              CLIUtils.getMessageMap().getMessage("NAMEDARGUMENTLIST_PREFIX",
                     new Object[] { FullName() }));
      } else {
         vPaginator.println(
              CLIUtils.getMessageMap().
                 getMessage("UNNAMEDARGUMENTLIST_PREFIX"));
      }
      vPaginator.setLeftMargin(3);
      vPaginator.println();
      vPaginator.println(help);
      vPaginator.setLeftMargin(0);
   }

   /**
    * Adds a CLICommand as a subordinate of this one.
    *
    * @param pChildFunction the CLICommand to be added.
    */
   protected void AddSubFunction(CLIFunction pChildFunction) {

      AddChildToken(pChildFunction);
   }

   /**
    * adds the child token and if updateCompatibleChildrenWhileAddingChildren
    * updates the compatible children
    *
    * @param pChildToken the child
    */
   public void AddChildToken(CLIToken pChildToken) {
      super.AddChildToken(pChildToken);
      // When the static flag is off, callers must call updateCompatibleChildren after adding
      // children, or getChildren will not show them.
      if (updateCompatibleChildrenWhileAddingChildren) {
          updateCompatibleChildren();
      }
   }
   
   protected Capabilities getCapabilities() {
       return Capabilities.getInstance();
   }
   
   /**
    * Rebuilds the compatible children from all children, recursively.
    */
   public synchronized void updateCompatibleChildren() {
      // The set is cleared and rebuilt, so tokens that are no longer compatible drop out.
      mCompatibleChildren.clear();
      Collection vAllChildren = getAllChildren();
      for(Iterator vIterator = vAllChildren.iterator();
                   vIterator.hasNext();) {
         CLIToken vChild = (CLIToken)vIterator.next();
         if (vChild instanceof CLIFunction) {
             CLIFunction function = (CLIFunction)vChild;
             // Descendants are refreshed first, so a branch command's own compatible children are
             // known before it is judged by its child count below.
             function.updateCompatibleChildren();
         }
         updateCompatibleChildren(vChild);
      }// for all children
   }
   
   /**
    * Adds pChild as compatible child depending on capabilities and version.
    * When a compatible child with the same name (the opponent) exists and
    * neither has a version equal to the server version, the child replaces
    * the opponent if the child version equals the server version, or if it
    * is below the server version and greater than the opponent version.
    *
    * @param pChild the child to add
    */
   private void updateCompatibleChildren(CLIToken pChild) {
       CLIToken vOpponentToken = getChild(pChild.getRelativeName());
       // Plain tokens are always compatible, but their names must be unique among compatible
       // children.
       if (!(pChild instanceof CLIFunction)) {
           if (vOpponentToken != null) {
               throw new RuntimeException("Full name \"" + pChild.FullName()
                       + "\" used at least twice of which at least once as a"
                       + " CLIToken");
           }
           mCompatibleChildren.add(pChild);
           return;
       }
       Capabilities vCaps = getCapabilities();
       boolean vChildHasCapability = vCaps.hasCapability(pChild);
       // A child without the capability removes any same-named entry already accepted.
       if (!vChildHasCapability && vOpponentToken != null) {
           mCompatibleChildren.remove(vOpponentToken);
           return;
       }
       // Branch commands qualify only if they have compatible children; local and removed
       // functions qualify without a capability check.
       if (pChild instanceof IsCLIBranchCommand && pChild.getChildren().size() > 0
               || pChild instanceof IsCLILocalCommand
               || pChild instanceof CLIRemovedFunction
               || vChildHasCapability) {
           // A negative or zero result means the child needs the server's version or older; newer
           // children are left out.
           int vChildVersusServer = ((CLIFunction) pChild).getCompatibleServerVersion().compareTo(mCLIState.getServerVersion());
           if (vOpponentToken == null) {
               if (vChildVersusServer <= 0) {
                   // A removed function is never listed itself, but it can still take a name and
                   // displace an older entry below.
                   if (!(pChild instanceof CLIRemovedFunction)) {
                       mCompatibleChildren.add(pChild);
                   }
               }
           } else if (vOpponentToken instanceof CLIFunction) {
               CLIFunction opponent = (CLIFunction) vOpponentToken;
               int vChildVersusOpponent = ((CLIFunction) pChild).getCompatibleServerVersion().compareTo(opponent.getCompatibleServerVersion());
               int vOpponentVersusServer = opponent.getCompatibleServerVersion().compareTo(mCLIState.getServerVersion());
               // If either version equals the opponent's, or the opponent matches the server
               // exactly, the opponent is kept.
               if (vChildVersusOpponent != 0 && vOpponentVersusServer != 0) {
                   // opponent does not have server version.
                   if (vChildVersusServer == 0) {
                       // child is server version: child takes precedence
                       mCompatibleChildren.remove(vOpponentToken);
                       if (!(pChild instanceof CLIRemovedFunction)) {
                           mCompatibleChildren.add(pChild);
                       }
                   } else if (vChildVersusServer <= 0) {
                       // child does not break compatibility
                       if (vChildVersusOpponent > 0) {
                           // child is newer than opponent: child takes precedence
                           mCompatibleChildren.remove(vOpponentToken);
                           if (!(pChild instanceof CLIRemovedFunction)) {
                               mCompatibleChildren.add(pChild);
                           }
                       }
                   }
               }
           } else {
               throw new RuntimeException("Full name \"" + pChild.FullName()
                       + "\" used by both a CLIToken and a CLIFunction");
           }
       }
   }
   
   private CLIToken getChild(String pRelativeName) {
       for (Iterator iter = mCompatibleChildren.iterator(); iter.hasNext(); ) {
           CLIToken child = (CLIToken)iter.next();
           // Only the compatible set is searched, so an incompatible child of the same name does
           // not count as an opponent.
           if (child != null && child.getRelativeName().equals(pRelativeName)) {
               return child;
           }
       }
       return null;
   }
   
   /**
    * In case of CLIFunction returns the children compatible with the
    * server-versions and capabilities. CLIToken children are always returned.
    * @return see above
    */
   public Collection getChildren() {
      // Returns the live set that updateCompatibleChildren rebuilds, not a copy.
      return mCompatibleChildren;
   }
   
   /**
    * Returns complete list of all children. CLIToken children are always returned.
    * @return see above
    */
   public Collection getAllChildren() {
      // Includes children filtered out for version or capability.
      return super.getChildren();
   }

   /**
    * Returns a Vector of just the CLIFunction children of this object.
    * @return Vector of children.
    **/
   protected Vector FunctionChildren() {
      Vector vResult = new Vector();
      Collection vChildren = getChildren();
      for(Iterator vIterator = vChildren.iterator(); vIterator.hasNext();) {
         Object vChild = vIterator.next();
         if (vChild instanceof CLIFunction) {
            vResult.add(vChild);
         }
      }
      return vResult;
   }

   /**
    * Returns a Vector of just the non-CLIFunction children of this object.
    * @return Vector of children.
    **/
   protected Vector NonFunctionChildren() {
      Vector vResult = new Vector();
      Collection vChildren = getChildren();
      for(Iterator vIterator = vChildren.iterator(); vIterator.hasNext();) {
         Object vChild = vIterator.next();
         if (!(vChild instanceof CLIFunction)) {
            vResult.add(vChild);
         }
      }
      return vResult;
   }

   /**
    * Called to execute the CLIFunction when it is given without arguments.
    * This default implementation reports an incomplete command and
    * prints help about the children.
    *
    * @return boolean when the function succeeded in doing work.
    * @exception CLIException when a general error is encountered.
    */
   protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {

      getCLIState().getPaginator().println(CLIUtils.getMessageMap().
                                     getMessage("INCOMPLETECOMMAND_MESSAGE",
                                     new Object[] { FullName() } ));

      ProvideHelpAboutChildren();
      // Returns true even though nothing ran, because the message and help already tell the user.
      return true;  // the message has already been printed, so report success
   }

   /**
    * Called to execute the CLIFunction.
    * This variant is invoked when the function is given further tokens.
    * This default implementation reports an incorrect command or an
    * unexpected argument and prints help about the children.
    *
    * @param pUserTokens contains the user-provided tokens entered on the command line.
    * @return boolean when the function succeeded in doing work.
    * @exception CLIException when a general error is encountered.
    */
   protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {

      PrintStreamPaginator vPaginator = getCLIState().getPaginator();
      // With subcommands available the input is called an incorrect command; otherwise the extra
      // tokens are reported as unexpected arguments.
      if (getChildren().size() > 0) {
         if (getParent() != null) {
            vPaginator.println(
              CLIUtils.getMessageMap().getMessage("NAMEDINCORRECTCOMMAND_MESSAGE",
                                                  new Object[] { FullName() }));
         } else {
            vPaginator.println(CLIUtils.getMessageMap().getMessage("UNNAMEDINCORRECTCOMMAND_MESSAGE"));
         }
      } else {
         vPaginator.println(
            CLIUtils.getMessageMap().getMessage("UNEXPECTEDARGUMENT_MESSAGE",
                                                new Object[] { FullName() }));
      }

      ProvideHelpAboutChildren();
      return true;
    }

   protected CLIState getCLIState() {
      return mCLIState;
   }
   /**
    * Used to get access to the keyboard for attempting to read from the console.
    * See {@link CLIState#getKeyboardReader()}.
    */
   protected BufferedReader getKeyboardReader() {
      return mCLIState.getKeyboardReader();
   }

   protected ManageabilityClient getManageabilityClient() {
      return mCLIState.getManageabilityClient();
   }

   /**
    * Prints an "Aborted by User" message on the CLI output.
    */
   protected void PrintAbortedByUserMessage() {
      getCLIState().getOutput().println(
              CLIUtils.getMessageMap().getMessage("ABORTED_BY_USER_MESSAGE"));
   }
}
