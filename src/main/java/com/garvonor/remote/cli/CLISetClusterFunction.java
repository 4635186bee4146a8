/*
 * Builds the "set cluster" branch command, which does no work of its own. Its constructor creates
 * each child command with itself as parent and the same CLI state, then registers it with
 * AddSubFunction. Some children share a simple class name across the base, v30 and v31 packages,
 * and all of these variants are registered side by side.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.cli.v30.CLISetClusterMaskFunction;
import com.garvonor.remote.cli.v31.CLISetClusterNatSupportFunction;

/**
 * CLI function make changes to cluster settings
 */
public class CLISetClusterFunction extends CLIClusterModifyingFunction implements IsCLIBranchCommand {


    /**
     * Creates a new instance of CLISetClusterFunction
     *
     * @param pParent CLIFunction
     * @param pCLIState CLIState
     */
    CLISetClusterFunction(CLIFunction pParent, CLIState pCLIState) {
        // The super call must come first. Children are created afterwards, so they receive a fully
        // constructed parent.
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SETCLUSTERFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("SETCLUSTERFUNCTION_DESCRIPTION"));

        CLISetClusterLicenseFunction vCLISetClusterLicenseFunction = new CLISetClusterLicenseFunction(this, pCLIState);
        CLISetClusterNotificationFunction vCLISetClusterNotificationFunction = new CLISetClusterNotificationFunction(this, pCLIState);
        AddSubFunction(vCLISetClusterLicenseFunction);
        AddSubFunction(vCLISetClusterNotificationFunction);

        CLISetClusterConfigFunction vCLISetClusterConfigFunction = new CLISetClusterConfigFunction(this, pCLIState);
        AddSubFunction(vCLISetClusterConfigFunction);

        CLISetClusterReplicationFunction vCLISetClusterReplicationFunction = new CLISetClusterReplicationFunction(this, pCLIState);
        AddSubFunction(vCLISetClusterReplicationFunction);

        // A fully qualified name is required here because the base-package class with the same
        // simple name is already in scope.
        com.garvonor.remote.cli.v30.CLISetClusterReplicationFunction v30CLISetClusterReplicationFunction = new com.garvonor.remote.cli.v30.CLISetClusterReplicationFunction(this, pCLIState);
        AddSubFunction(v30CLISetClusterReplicationFunction);

        // The v31 replication variant is registered in addition to the base and v30 ones, not in
        // their place.
        com.garvonor.remote.cli.v31.CLISetClusterReplicationFunction v31CLISetClusterReplicationFunction = new com.garvonor.remote.cli.v31.CLISetClusterReplicationFunction(this, pCLIState);
        AddSubFunction(v31CLISetClusterReplicationFunction);

        CLISetClusterServiceFunction vCLISetClusterServiceFunction = new CLISetClusterServiceFunction(this, pCLIState);
        AddSubFunction(vCLISetClusterServiceFunction);

        // The v30 config variant sits next to the base config command registered above.
        com.garvonor.remote.cli.v30.CLISetClusterConfigFunction v30CLISetClusterConfigFunction = new com.garvonor.remote.cli.v30.CLISetClusterConfigFunction(this, pCLIState);
        AddSubFunction(v30CLISetClusterConfigFunction);

        CLISetClusterMaskFunction vCLISetClusterMaskFunction = new CLISetClusterMaskFunction(this, pCLIState);
        AddSubFunction(vCLISetClusterMaskFunction);

        // The v31 notification variant is also written fully qualified, since the base
        // notification class shares its simple name.
        com.garvonor.remote.cli.v31.CLISetClusterNotificationFunction v31CLISetClusterNotificationFunction = new com.garvonor.remote.cli.v31.CLISetClusterNotificationFunction(this, pCLIState);
        AddSubFunction(v31CLISetClusterNotificationFunction);

        CLISetClusterNatSupportFunction vCLISetClusterNatSupportFunction = new CLISetClusterNatSupportFunction(this, pCLIState);
        AddSubFunction(vCLISetClusterNatSupportFunction);
    }
}
