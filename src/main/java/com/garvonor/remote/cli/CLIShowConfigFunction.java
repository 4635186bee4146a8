/*
 * Builds the show-config branch of the command tree. The constructor creates each show-config leaf
 * with this node as parent and the shared CLIState, then registers each one as a subfunction.
 */
package com.garvonor.remote.cli;

public class CLIShowConfigFunction extends CLIFunction implements IsCLIBranchCommand {

    CLIShowConfigFunction(CLIFunction pParent, CLIState pCLIState) {
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWCONFIGFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("SHOWCONFIGFUNCTION_DESCRIPTION"));

        CLIFunction vCLIShowConfigOwnerFunction = new CLIShowConfigOwnerFunction(this, pCLIState);
        CLIFunction vCLIShowConfigNotificationFunction = new CLIShowConfigNotificationFunction(this, pCLIState);
        CLIFunction vCLIShowConfigCLIFunction = new CLIShowConfigCLIFunction(this, pCLIState);
        CLIFunction vCLIShowConfigLicenseFunction = new CLIShowConfigLicenseFunction(this, pCLIState);
        CLIFunction vCLIShowConfigServiceFunction = new CLIShowConfigServiceFunction(this, pCLIState);
        CLIFunction vCLIShowConfigStatusFunction = new CLIShowConfigStatusFunction(this, pCLIState);
        CLIFunction vCLIShowConfigVersionFunction = new CLIShowConfigVersionFunction(this, pCLIState);
        CLIFunction vCLIShowConfigClusterFunction = new CLIShowConfigClusterFunction(this, pCLIState);

        // Registration order differs from creation order: version and cluster go in ahead of
        // license, service, status and CLI.
        AddSubFunction(vCLIShowConfigOwnerFunction);
        AddSubFunction(vCLIShowConfigNotificationFunction);
        AddSubFunction(vCLIShowConfigVersionFunction);
        AddSubFunction(vCLIShowConfigClusterFunction);
        AddSubFunction(vCLIShowConfigLicenseFunction);
        AddSubFunction(vCLIShowConfigServiceFunction);
        AddSubFunction(vCLIShowConfigStatusFunction);
        AddSubFunction(vCLIShowConfigCLIFunction);
        // The v30 and v31 classes share simple names with classes in this package, so they are
        // written fully qualified. They are added alongside the cluster and notification functions
        // registered above, not in place of them.
        AddSubFunction(new com.garvonor.remote.cli.v30.CLIShowConfigClusterFunction(this, pCLIState));
        AddSubFunction(new com.garvonor.remote.cli.v31.CLIShowConfigNotificationFunction(this, pCLIState));
    }
}
