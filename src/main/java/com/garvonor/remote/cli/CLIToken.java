package com.garvonor.remote.cli;

import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.api.ManageabilityClientException;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;

/**
 * Base class representing a single token on an interactive command line.
 */
public class CLIToken implements Recognisable
{
    /* Reference to the token's parent in the CLI "tree" */
    private CLIToken mParent = null;
    
    /* The token's name, relative to its parent (or expanded accordingly) */
    protected String mRelativeName = null;
    
    /* The token's description, for "help" functionality */
    protected String mDescription = null;
    
    /* Collection of children of this token in the tree */
    private Collection mChildren = null;
    
    /* Recogniser used to navigate the token's children */
    protected Recogniser mRecogniser = null;
    
    /**
     * Construct a new CLI token.
     *
     * @param pParent       parent token
     * @param pRelativeName name relative to parent
     * @param pDescription  description of token / command (if any)
     */
    public CLIToken(CLIToken pParent, String pRelativeName, String pDescription)
    {
        // The parent is only used to build FullName and to search upward for a server version; a
        // null parent marks the root.
        mParent = pParent;
        
        // Names are stored lower-cased so IsPartialMatch can compare against a lower-cased user
        // token with startsWith; a null name throws here.
        mRelativeName = pRelativeName.toLowerCase();
        mDescription = pDescription;
        
        //
        // We use a treeset here to keep the children in sorted order.
        //
        mChildren = new TreeSet(new CLITokenComparator());
        
        //
        // Create the recogniser that we'll use to validate and
        // expand user-entered abbreviated names for any children 
        // this token has.
        //
        mRecogniser = new Recogniser(mChildren);
    }    
        
    /**
     * Returns the name of this token (the name that 'expand' will expand it to if it's a wildcard)
     */
    public String getName()
    {
        return mRelativeName;
    }
    
    /**
     * Change the relative name for this token.
     */
    public void setName(String pName)
    {
        // Unlike the constructor, this does not lower-case the name, so a mixed-case name set here
        // will fail IsPartialMatch for any input.
        mRelativeName = pName;
    }
    
    /**
     * This is always false except for tokens which
     * represent values rather than constants.
     */
    public boolean NameIsValue()
    {
        return false;
    }
    
    /**
     * Get the name of this token, relative to its parent
     *
     * @return relative name
     */
    public String getRelativeName()
    {
        return mRelativeName;
    }
    
    /**
     * Get description.
     * 
     * @return user description
     */
    public String getDescription()
    {
        return mDescription;
    }
    
    /**
     * Set description.
     * 
     * @param pDesc new user description
     */
    public void setDescription(String pDesc)
    {
        mDescription = pDesc;
    }
    
    /**
     * Find out whether the user-entered token matches this object.
     *
     * @return true iff user token matches
     */
    public boolean IsMatch(String pUserToken)
    {
        boolean vMatch = false;
        
        // Case-insensitive exact match; a null token or a null name (the root) never matches.
        if (pUserToken != null && 
            mRelativeName != null &&
            mRelativeName.equalsIgnoreCase(pUserToken))
        {
            vMatch = true;
        }
        
        return vMatch;
    }
    
    /**
     * Find out whether the user-entered token is a partial match
     * for this object.
     *
     * @return true iff user token partially matches
     */
    public boolean IsPartialMatch(String pUserToken)
    {
        boolean vMatch = false;
        
        // An empty token is never a partial match, even though every name starts with the empty
        // string.
        if (pUserToken != null &&
            pUserToken.length() > 0)
        {
            // Only the user token is lower-cased; mRelativeName is assumed to be lower case
            // already.
            String vLowercaseUserToken = pUserToken.toLowerCase();
            if (mRelativeName != null &&
                mRelativeName.startsWith(vLowercaseUserToken))
            {
                vMatch = true;
            }
        }
        
        return vMatch;
    }
    
    /**
     * Get full name of this token.
     *
     * @return full name of this token
     */
    public String FullName()
    {
        String vFullName = "";
        
        // Builds a space-separated path from the root down, e.g. "update retention" for a child
        // "retention" under "update".
        if (mParent != null)
        {
            String vParentFullName = mParent.FullName();
            
            // The root's name is null, which would give "null"; this check only stops an empty
            // parent name from adding a leading space.
            if (vParentFullName != null &&
                vParentFullName.length() > 0)
            {
                vFullName = vParentFullName + " ";
            }
        }
        
        //
        // Slightly brittle--it is assumed that if mRelativeName is null,
        // this token is the root of the CLI tree (and will never be displayed
        // by 'help', otherwise we'll get a NULL reference in the string!
        //
        vFullName += mRelativeName;
        
        return vFullName;
    }
    
    /**
     * Will be overridden by derived classes.
     *
     * Provide help for the specified input.
     *
     * @param pUserTokens user-entered command line tokens
     *
     * @return true iff "help" command successfully executed
     */    
    public boolean ProvideHelp(String[] pUserTokens,  
                               boolean  pRecursive,
                               boolean  pMapi) throws OutputSink.NoMoreOutput
    {
        boolean vResult = false;
        
        if (pUserTokens != null &&
            pUserTokens.length > 0)
        {
            //
            // We have more tokens to process--see whether we
            // have a child token which can process the first
            // user-entered token.
            //
            vResult = ProvideHelpUsingChildren(pUserTokens, pRecursive, pMapi);
        }
        else
        {
            //
            // We've reached the end of the user-entered tokens.  Attempt to provide the
            // appropriate help output ourselves, and report on any children we have.
            //
            vResult = ProvideSpecificHelp(pMapi);
            // Help counts as provided if either this token or its children produced output; both
            // are always called.
            vResult |= ProvideHelpAboutChildren(pRecursive, pMapi);
        }
                        
        return vResult;
    }
    
    /**
     * Will be overridden by derived classes.
     *
     * Execute the specified input.
     *
     * @param pUserTokens user-entered command line tokens
     *
     * @return true iff command successfully executed
     */
    public boolean Execute(String[] pUserTokens) 
      throws CLIException, 
             ManageabilityClientException, 
             OutputSink.NoMoreOutput
    {
        boolean vResult = false;
        
        if (pUserTokens != null && 
            pUserTokens.length > 0)
        {
            //
            // We have more tokens to process--see whether we
            // have a child token which can process the first
            // user-entered token.
            //
            vResult = ExecuteUsingChildren(pUserTokens);
            
            //
            // If we were unable to process the children, then
            // we can try to execute a command ourselves 
            // using the provided tokens.
            //
            if (vResult == false)
            {
                // Fallback: a token can consume the remaining tokens itself (for example as
                // arguments) when no child matches the first one.
                vResult = ExecuteSpecific(pUserTokens);
            }
        }
        else
        {
            //
            // We've reached the end of the user-entered tokens,
            // so we can try to process the command ourselves
            //
            vResult = ExecuteSpecific();
        }
        
        return vResult;
    }
    
    /**
     * Will be overridden by derived classes.
     *
     * Expand the specified abbreviated input.
     *
     * @param pUserTokens user-entered command line tokens
     *
     * @return expanded abbreviated command
     */
    public String[] Expand(String[] pUserTokens)
    {
        String[] vResult = null;
        
        if (pUserTokens != null &&
            pUserTokens.length > 0)
        {
            // With no tokens left there is nothing to expand, so the result is null.
            vResult = ExpandUsingChildren(pUserTokens);
        }
        
        return vResult;
    }
    
    /**
     * Add a child token for this token.
     *
     * @param pChildToken child token to add
     */
    public void AddChildToken(CLIToken pChildToken)
    {
        mChildren.add(pChildToken);
    }
    
    /**
     * Provide help specific to this token.
     *
     * @return true iff specific help provided
     */
    protected boolean ProvideSpecificHelp(boolean pMapi) throws OutputSink.NoMoreOutput
    {
        //
        // Nothing to do here by default--override
        // in derived class if help is needed
        //
        return false;
    }
    
    protected boolean ProvideHelpAboutChildren() throws OutputSink.NoMoreOutput
    {
        // Non-recursive help without the pMapi flag.
        return ProvideHelpAboutChildren(false, false);
    }
    
    /**
     * Report on the children of this token.
     * 
     * @param pRecursive if true, print the children's children, etc.
     *
     * @return true iff any children reported on
     */
    protected boolean ProvideHelpAboutChildren(boolean pRecursive, boolean pMapi) throws OutputSink.NoMoreOutput
    {
        return false;
    }
    
    /**
     * Provide help using our children.
     *
     * @param pUserTokens user-entered tokens
     *
     * @return true iff children able to provide help
     */
    protected boolean ProvideHelpUsingChildren(String[] pUserTokens,  
                                               boolean  pRecursive,
                                               boolean  pMapi) throws OutputSink.NoMoreOutput
    {
        boolean vResult = false;

        //
        // See whether we have a child token which can process the first
        // user-entered token.
        //
        if (pUserTokens != null &&
            pUserTokens.length > 0)
        {
            // Only the first token is matched here; the child handles the rest recursively.
            Recognisable vRecognisable = mRecogniser.Recognise(pUserTokens[0]);
            
            if (vRecognisable != null)
            {
                //
                // One of our children can process the input.  Pass on the
                // rest of the user-entered tokens.
                //
                CLIToken vChildToken = (CLIToken)vRecognisable;
                // Copies tokens 1..n-1, so {"a","b","c"} gives the child {"b","c"}.
                String[] vRemainingTokens = new String[pUserTokens.length - 1];
                
                for (int i = 1; i < pUserTokens.length; i++)
                {
                    vRemainingTokens[i - 1] = pUserTokens[i];
                }
                
                vResult = vChildToken.ProvideHelp(vRemainingTokens, pRecursive, pMapi);
            }
        }
        
        return vResult;
    }
    
    /**
     * Execute the command specific to this token.
     *
     * @return true iff specific execution was successful
     */
    protected boolean ExecuteSpecific() throws CLIException, 
                                               ManageabilityClientException,
                                               OutputSink.NoMoreOutput
    {
        //
        // Nothing to do here by default--override
        // in derived class if action is needed
        //
        return false;
    }
    
    /**
     * Execute the command specific to this token after processing
     * some or all of the command-line tokens.
     *
     * @return true iff specific execution was successful
     */
    protected boolean ExecuteSpecific(String[] pUserTokens) throws ManageabilityClientException,
							           OutputSink.NoMoreOutput, 
							           CLIException
    {
        //
        // Nothing to do here by default--override
        // in derived class if action is needed
        //
        return false;
    }
    
    /**
     * Execute a command using our children.
     *
     * @param pUserTokens user-entered tokens
     *
     * @return true iff children able to process command
     */
    protected boolean ExecuteUsingChildren(String[] pUserTokens) 
      throws CLIException, 
             ManageabilityClientException, 
             OutputSink.NoMoreOutput
    {
        boolean vResult = false;

        if (pUserTokens != null &&
            pUserTokens.length > 0)
        {
            // The recogniser's result is cast to CLIToken, so every child must be a CLIToken.
            Recognisable vRecognisable = mRecogniser.Recognise(pUserTokens[0]);
            
            if (vRecognisable != null)
            {
                //
                // One of our children can process the input.  Pass on the
                // rest of the user-entered tokens.
                //
                CLIToken vChildToken = (CLIToken)vRecognisable;
                String[] vRemainingTokens = new String[pUserTokens.length - 1];
                
                for (int i = 1; i < pUserTokens.length; i++)
                {
                    vRemainingTokens[i - 1] = pUserTokens[i];
                }
                
                // The child's result is returned even when false, and Execute then falls back to
                // ExecuteSpecific with all the tokens.
                vResult = vChildToken.Execute(vRemainingTokens);
            }
        }
        
        return vResult;
    }

    /**
     * Get the abbreviated expansion of this token.
     *
     * @return abbreviated expansion
     */
    protected String[] Expansion(String pUserToken)
    {
        // The default expansion is the full stored name, whatever abbreviation the user typed.
        return new String[]{getRelativeName()};
    }
    
    /**
     * Get the abbreviated expansion for this token's children,
     * with any unmatched tokens being appended to the result.
     * null returned iff any entered token isn't matched, of course!
     *
     * @param pUserTokens user-entered tokens
     *
     * @return abbreviated expansion
     */
    protected String[] ExpandUsingChildren(String[] pUserTokens)
    {
        String[] vResult = null;

        if (pUserTokens != null &&
            pUserTokens.length > 0)
        {
            Recognisable vRecognisable = mRecogniser.Recognise(pUserTokens[0]);
            
            if (vRecognisable != null)
            {
                //
                // One of our children can process its
                // expansion--pass on the rest of the
                // user-entered tokens
                //
                String[] vRemainingTokens = new String[pUserTokens.length - 1];
                
                for (int i = 1; i < pUserTokens.length; i++)
                {
                    vRemainingTokens[i - 1] = pUserTokens[i];
                }
                
                //
                // Concatenate the remaining expanded tokens with the token we're expanding here
                //
                
                CLIToken vChildToken = (CLIToken)vRecognisable;
                // The expansion is computed from the user token so that value tokens can echo the
                // input instead of the name.
                String[] vChildExpansion = vChildToken.Expansion(pUserTokens[0]);
                
                //
                // Don't expand if this token has no children -- it doesn't make any sense
                //
                if (vChildToken.getChildren().size() > 0)
                {
                    // Get expanded remaining tokens
                    String[] vExpandedRemainingTokens = vChildToken.Expand(vRemainingTokens);
                    
                    // A null from the child means some later token was not matched, so the whole
                    // expansion stays null.
                    if (vExpandedRemainingTokens != null)
                    {
                        //
                        // Now concatenate expanded remaining tokens with the token we're expanding here
                        //
                        vResult = new String[vChildExpansion.length + vExpandedRemainingTokens.length];
                        
                        // Add the child expansion first...
                        for (int i = 0; i < vChildExpansion.length; i++)
                        {
                            vResult[i] = vChildExpansion[i];
                        }
                        
                        // And now the expanded remaining tokens
                        for (int i = 0; i < vExpandedRemainingTokens.length; i++)
                        {
                            vResult[i + vChildExpansion.length] = vExpandedRemainingTokens[i];
                        }
                    }
                }
                else
                {
                    //
                    // A childless token cannot consume further tokens, so
                    // null is returned if any remain.
                    //
                    if (vRemainingTokens.length == 0)
                    {
                        vResult = new String[vChildExpansion.length];
                        
                        // Add the child expansion first...
                        for (int i = 0; i < vChildExpansion.length; i++)
                        {
                            vResult[i] = vChildExpansion[i];
                        }                        
                    }
                }
            }    
        }
        
        return vResult;
    }
    
    /**
     * Get the parent of this token, if any.
     * 
     * @return parent of this token
     */
    protected CLIToken getParent()
    {
        return mParent;
    }
    
    /**
     * Get the children of this token.
     * 
     * @return children of this token
     */
    protected Collection getChildren()
    {
        return mChildren;
    }

    /**
     * Comparator used for sorting this token's children.
     */
    public class CLITokenComparator implements Comparator
    {
      public int compare(Object pFirst,
                         Object pSecond)
      {
        if ((pFirst instanceof CLIFunction) &&
            (pSecond instanceof CLIFunction))
        {
          // Functions with the same full name are told apart by their compatible server version,
          // so versioned variants can share a name in the set.
          String aName = ((CLIToken)pFirst).FullName()
              + " " + ((CLIFunction)pFirst).getCompatibleServerVersion().toString();
          String bName = ((CLIToken)pSecond).FullName()
              + " " + ((CLIFunction)pSecond).getCompatibleServerVersion().toString();

          return aName.compareTo(bName);
        }
        else if ((pFirst instanceof CLIToken) && (pSecond instanceof CLIToken))
        {
          int c = ((CLIToken)pFirst).FullName().compareTo(((CLIToken)pSecond).FullName());

          // Tokens with equal names are kept distinct by hashCode so the TreeSet does not drop
          // them; the subtraction can overflow, and equal hashes still merge the two.
          return (c == 0) ? pFirst.hashCode() - pSecond.hashCode() : c;
        }

        // Non-token objects compare as equal.
        return 0;
      }
    }

    /**
     * Returns the server version of the cluster/pool this token
     * relates to (if it's applicable)
     */
    protected SoftwareVersion getServerVersion()
    {
        // Walks up from this token to the nearest CLIFunction that has a CLIState; null if none on
        // the path to the root.
        CLIToken vToken = this;
        
        while (vToken != null)
        {
            if (vToken instanceof CLIFunction)
            {
                CLIFunction vFunction = (CLIFunction)vToken;
                
                if (vFunction.mCLIState != null)
                {
                    return vFunction.mCLIState.getServerVersion();
                }
            }
            
            vToken = vToken.getParent();
        }
        
        return null;
    }
}
