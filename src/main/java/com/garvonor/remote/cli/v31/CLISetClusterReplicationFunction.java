/*
 * Specializes the inherited replication command in two of the steps it asks for. The first is the
 * replication password, which is either typed at a prompt or taken as a profile's secret from a
 * .pea file. The second is the list of pools to replicate, which is gathered as system pools and
 * then application pools and joined into one comma-separated string.
 */
package com.garvonor.remote.cli.v31;

import com.emc.centera.security.crypt.Base64;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PasswordRetriever;
import com.garvonor.remote.cli.v30.PoolPromptHelper;

import java.io.IOException;

/**
*    Function that configures replication of chosen pools
*
*/
public class CLISetClusterReplicationFunction
extends com.garvonor.remote.cli.v30.CLISetClusterReplicationFunction
{
    
    
    
    
    /**
     *    Construct the CLISetClusterReplicationFunction for the given CLIState.
     **/
    public CLISetClusterReplicationFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent, pCLIState);
        // Ties this command to the server version declared by this package's PackageVersion.
        setCompatibleServerVersion(PackageVersion.PACKAGE_VERSION);
    }
    
    
    /**
     * Loops until a password is obtained. Entering "prompt" (the default, in any case) asks for it
     * through the password retriever; anything else is read as a .pea file path whose secret for
     * pProfileName is used. A null result from either path asks again.
     */
    protected byte[] obtainPassword(String pProfileName) throws IOException
    {
        byte[] vPassword = null;
        do
        {
            String vPeaFileName = CLIUtils.ObtainMandatoryStringFromUser("Location of .pea file", "prompt", getKeyboardReader(), getCLIState().getOutput());
            // if the user entered prompt then prompt for a password manually
            if (vPeaFileName.equalsIgnoreCase("prompt"))
            {
                PasswordRetriever vRetriever  = getCLIState().getPasswordRetriever();
                String[] vPrompts = {"Password"};
                String[] vDefaults = {null};
                String[] vPasswords = vRetriever.ObtainPasswords(vPrompts, vDefaults);
                if (vPasswords != null)
                {
                    // The typed password is turned into bytes with the platform default charset.
                    vPassword = vPasswords[0].getBytes();
                }
            }
            else
            {
                // otherwise get the password out of the .pea file
                String vSecretBase64 = CLIUtils.getSecretFromPeaFile(vPeaFileName, pProfileName, getCLIState().getOutput());
                if (vSecretBase64 != null)
                {
                    // The secret is stored Base64-encoded, so its UTF-8 bytes are decoded into the
                    // raw password bytes.
                    vPassword = Base64.decode(vSecretBase64.getBytes("UTF-8"));
                }
            }
        }
        while (vPassword == null);

        return vPassword;
    }

    /**
     * The pool with ID "cluster" is removed from the reply before prompting so it is never
     * offered; this changes the reply object the caller passed in.
     */
    protected String promptForPoolNames(String pDefaultPoolNames, GetPoolListCommandReply getPoolListCommandReply) throws IOException, OutputSink.NoMoreOutput
    {
        // The cluster pool isn't available for replication
        getPoolListCommandReply.removePoolByID("cluster");

        // prompt for system pools
        String vSystemPoolNames =
                PoolPromptHelper.promptForSpecificPoolNames(pDefaultPoolNames, true,
                                                            "REPLICATE_POOLS_PROMPT", getPoolListCommandReply,
                                                            getKeyboardReader(), getCLIState().getOutput(), getCLIState().getPaginator());
        // and for application pools
        String vAppPoolNames =
                PoolPromptHelper.promptForSpecificPoolNames(pDefaultPoolNames, false,
                                                            "REPLICATE_POOLS_PROMPT", getPoolListCommandReply,
                                                            getKeyboardReader(), getCLIState().getOutput(), getCLIState().getPaginator());
        // now combine them
        if(vSystemPoolNames.length() > 0 && vAppPoolNames.length() > 0)
        {
            // When both lists are non-empty they are joined with ", ", so "a" and "b" give "a, b".
            // Otherwise the lists are simply concatenated, which returns whichever one is
            // non-empty without a stray separator.
            return new StringBuffer().append(vSystemPoolNames).append(", ").append(vAppPoolNames).toString();
        }
        else
        {
            return new StringBuffer().append(vSystemPoolNames).append(vAppPoolNames).toString();
        }
    }
}
