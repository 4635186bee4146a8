/*
 * Adapts the v30 restore-start command to v31 servers by declaring this package's version as
 * compatible and overriding two of its parent's prompting methods. One method gets the profile
 * secret, either typed in or read from a .pea file. The other trims the pool list and asks for
 * system pools and application pools separately.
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

public class CLIRestoreStartFunction
    extends com.garvonor.remote.cli.v30.CLIRestoreStartFunction
{
    public CLIRestoreStartFunction( CLIFunction pParent,
                                    CLIState pCLIState )
    {
        super( pParent, pCLIState );
        
        // This is called after the parent constructor, so it runs once the parent is fully set up.
        this.setCompatibleServerVersion( PackageVersion.PACKAGE_VERSION );
    }
    
    protected byte[] obtainPassword( String pProfileName )
        throws
            IOException
    {
        // A null value means no secret has been obtained yet. The do-while asks for the .pea
        // location again whenever a branch leaves it null, for example after a cancelled password
        // prompt or when no secret comes back from the file.
        byte[] vPassword = null;
        do
        {
            String vPeaFileName = CLIUtils.ObtainMandatoryStringFromUser( "Location of .pea file", "prompt", getKeyboardReader(), getCLIState().getOutput() );
            // The default answer "prompt", matched in any case, switches to typing the password.
            // Any other answer is taken as a .pea file path.
            if ( vPeaFileName.equalsIgnoreCase( "prompt" ) )
            {
                // get the password manually from the CLI
                PasswordRetriever vRetriever = getCLIState().getPasswordRetriever();
                String vPrompts[] = { "Password" };
                String vDefaults[] = { null };
                String vPasswords[] = vRetriever.ObtainPasswords( vPrompts, vDefaults );
                // A null array leaves vPassword null, so the loop repeats. The typed password is
                // turned into bytes with the platform default charset.
                if ( vPasswords != null )
                    vPassword = vPasswords[ 0 ].getBytes();
            }
            else
            {
                // The .pea file holds the profile's secret as Base64 text. Decoding it gives the
                // raw secret bytes.
                String vSecretBase64 = CLIUtils.getSecretFromPeaFile( vPeaFileName, pProfileName, getCLIState().getOutput() );
                if ( vSecretBase64 != null )
                    vPassword = Base64.decode( vSecretBase64.getBytes( "UTF-8" ) );
            }
        } while ( vPassword == null );
        
        return vPassword;
    }
    
    /**
     * The two answers are joined with ", " only when both are non-empty. For example, "a" and "b"
     * give "a, b", while "a" and "" give just "a".
     */
    protected String promptForPoolNames( String pDefaultPoolNames,
            GetPoolListCommandReply getPoolListCommandReply )
        throws
            IOException,
            OutputSink.NoMoreOutput
    {
        // disallow restoring the cluster pool.
        getPoolListCommandReply.removePoolByID( "cluster" );
        
        // The first call passes true and the second passes false, which splits the question into
        // system and application pools. Both calls share the default string and the pool list with
        // "cluster" removed.
        String vSystemPoolNames = PoolPromptHelper.promptForSpecificPoolNames( pDefaultPoolNames, true, "RESTORE_POOLS_PROMPT", getPoolListCommandReply,
                                    getKeyboardReader(), getCLIState().getOutput(), getCLIState().getPaginator() );
        String vAppPoolNames = PoolPromptHelper.promptForSpecificPoolNames( pDefaultPoolNames, false, "RESTORE_POOLS_PROMPT", getPoolListCommandReply,
                                    getKeyboardReader(), getCLIState().getOutput(), getCLIState().getPaginator() );
        
        // catenate them together
        if ( ( vSystemPoolNames.length() > 0 ) && ( vAppPoolNames.length() > 0 ) )
            return new StringBuffer().append( vSystemPoolNames ).append( ", " ).append( vAppPoolNames ).toString();
        else
            return new StringBuffer().append( vSystemPoolNames ).append( vAppPoolNames ).toString();
    }
}
