/*
 * Version 3.1 form of the show-security command, reusing the v24 command. When the user's tokens
 * expand to a scope, it queries security for that scope, keeps only the roles the client may view,
 * and formats the result together with the map returned by GetNodeSECMode; when they do not
 * expand, it falls back to the v24 behaviour.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityClientUtils;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.OutputSink;

import java.util.Map;

public class CLIShowSecurityFunction extends com.garvonor.remote.cli.v24.CLIShowSecurityFunction
{

    public CLIShowSecurityFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent, pCLIState);
        
        // Marks this command as matching servers at software version 3.1.
        setCompatibleServerVersion(new SoftwareVersion(3, 1, null));
    }

    protected boolean ExecuteSpecific(String[] pUserTokens)
        throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
        String[] commandScope = Expand(pUserTokens);
        if (commandScope != null)
        {            
            String scopeName = null;
            String scopeValue = null;
            // Scope name and value come only from a two-element expansion; an expansion of any
            // other length sends both as null to the security query.
            if (commandScope.length == 2)
            {
                scopeName = commandScope[0];
                scopeValue = commandScope[1];
            }
            
            ManageabilityCommandResult securityCommandResult = getManageabilityClient().IssueGetSecurityCommand(scopeName, scopeValue);
            securityCommandResult = getManageabilityClient().FilterToViewableRoles(securityCommandResult);

            Map secModeMap = ManageabilityClientUtils.GetNodeSECMode(getManageabilityClient());

            FormatSecurity(securityCommandResult, null, getCLIState().getPaginator(), secModeMap);
            
        } else
        {
            super.ExecuteSpecific(pUserTokens);
        }
        return true;
    }

}
