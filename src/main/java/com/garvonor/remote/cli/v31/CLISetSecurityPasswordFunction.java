/*
 * Changes the password by asking the password retriever for the old password and the new one
 * twice, then printing a message for each problem found. The change request is sent only when
 * every check passes and the user confirms. The checks are that the new password lacks one
 * reserved character sequence, that both new entries match, and that none of the three entries is
 * null or blank. Any failure during the change call is wrapped in a CLIException.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PasswordRetriever;
import com.garvonor.remote.cli.PrintStreamPaginator;

/**
*    Handles the set password command, which is used to change the
*    password after prompting for the old one and the new one twice.
*
**/
public class CLISetSecurityPasswordFunction extends com.garvonor.remote.cli.CLISetSecurityPasswordFunction
{


    
    /**
    *    Construct the CLISetSecurityPasswordFunction for the given CLIState.
    **/
    public CLISetSecurityPasswordFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent, pCLIState);
        // Ties this command to the server version declared by this package's PackageVersion.
        setCompatibleServerVersion(PackageVersion.PACKAGE_VERSION); 
    }
    
    
    /**
    *  Executes the CLISetSecurityPasswordFunction
    **/
    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
        CLIState vState = getCLIState();
        if (vState != null)
        {
            ManageabilityCommandResult vCommandResult;
            PrintStreamPaginator vPaginator = vState.getPaginator();
            PasswordRetriever vRetriever = vState.getPasswordRetriever();

            boolean vProceed = false;
            String vOldPassword = null, vNewPassword = null, vNewPasswordAgain = null;
            
            // Without a usable retriever the passwords cannot be read, so the command fails at
            // once instead of prompting.
            if ((vRetriever == null) || (! vRetriever.isValid()))
            {
                throw new CLIException("NO_VALID_PASSWORD_RETRIEVER");
            }
            String[] vPrompts = {"Old Password", "New Password", "New Password (confirm)"};
            String[] vDefaults = {null, null, null};
            String[] vPasswords = vRetriever.ObtainPasswords(vPrompts, vDefaults);
            // Entries are used only when exactly three come back; otherwise all stay null and
            // vProceed stays false.
            if ((vPasswords != null) && (vPasswords.length == 3))
            {
                vOldPassword = vPasswords[0];
                vNewPassword = vPasswords[1];
                vNewPasswordAgain = vPasswords[2];
            }

            if (vNewPassword != null)
            {
                // restrict the password from containing the '*#CG*' string
                boolean vForbiddenContent = vNewPassword.indexOf("*#CG*") > -1;
                // Each failed check prints its own message instead of returning, so the user sees
                // every problem at once; a new password "a" confirmed as "" prints both the
                // mismatch and the empty-password message.
                if(vForbiddenContent)
                {
                    vPaginator.println("Password cannot contain *#CG*");
                }
                if (vNewPasswordAgain != null)
                {
                    if (!vNewPassword.equals(vNewPasswordAgain))
                    {
                        vPaginator.println("Passwords are not equal");
                    }
                    else
                    {
                        vProceed = true;
                    }
                }
                // Trimming makes an entry of only spaces count as empty.
                boolean vNotNullPassword =
                        vOldPassword != null && vOldPassword.trim().length() > 0 && vNewPassword != null &&
                        vNewPassword.trim().length() > 0 && vNewPasswordAgain != null && vNewPasswordAgain.trim().length() > 0;
                if (!vNotNullPassword)
                {
                    vPaginator.println("No empty passwords are allowed");
                }
                // vProceed becomes true only when the two new entries match, and this line clears
                // it again on an empty entry or the reserved sequence.
                vProceed = vProceed && vNotNullPassword && !vForbiddenContent;
            }


            if (vProceed)
            {
                try
                {
                    // Confirmation is asked only after all checks pass, so a rejected entry never
                    // reaches the server.
                    if (ObtainModifyingConfirmationFromUser())
                    {
                        vCommandResult = getManageabilityClient().IssueChangePasswordCommand31(vOldPassword, vNewPassword);
                        CLIUtils.printCommandResult(vCommandResult, vPaginator);
                    }
                }
                catch (Exception e)
                {
                    // Any exception here, including one from the confirmation prompt, is wrapped
                    // with a fixed message.
                    throw new CLIException(e, "could not change the password");
                }                
            }
        }
        return true;
    }
}
