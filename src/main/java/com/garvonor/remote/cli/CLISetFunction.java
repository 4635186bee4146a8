/*
 * Builds the 'set' command branch. The constructor creates each sub-function with this object as
 * parent and the shared CLIState, then registers it with AddSubFunction, so every 'set' subcommand
 * hangs under this one node. Nothing is executed here; the class only wires up children, in the
 * order of the AddSubFunction calls.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.cli.v30.CLISetConstraintFunction;
import com.garvonor.remote.cli.v30.CLISetGrantsFunction;
import com.garvonor.remote.cli.v31.CLISetAuditFunction;

/**
 * Handles the set command.
 */
public class CLISetFunction extends CLIClusterModifyingFunction implements
		IsCLIBranchCommand {

	CLISetFunction(CLIFunction pParent, CLIState pCLIState) {

		// The relative name and description both come from the message map, so the command word is
		// set by the SETFUNCTION_RELATIVENAME entry rather than by a literal.
		super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage(
				"SETFUNCTION_RELATIVENAME"), CLIUtils
				.getMessageMap().getMessage(
						"SETFUNCTION_DESCRIPTION"));

		// Add the sub functions to the 'set' command
		CLISetNodeFunction vCLISetNodeFunction = new CLISetNodeFunction(this,
				pCLIState);

		// Add the owner sub function.
		CLISetOwnerFunction vCLISetOwnerFunction = new CLISetOwnerFunction(
				this, pCLIState);

		AddSubFunction(vCLISetNodeFunction);
		AddSubFunction(vCLISetOwnerFunction);

		CLISetCLIFunction vCLISetCLIFunction = new CLISetCLIFunction(this,
				pCLIState);
		CLISetClusterFunction vCLISetClusterFunction = new CLISetClusterFunction(
				this, pCLIState);
		CLISetNotificationFunction vCLISetNotificationFunction = new CLISetNotificationFunction(
				this, pCLIState);
		CLISetCapabilityFunction vCLISetCapabilityFunction = new CLISetCapabilityFunction(
				this, pCLIState);
		// Constructing the feature function already queries the manageability client, because its
		// constructor builds one token per supported feature from that list.
		CLISetFeatureFunction vCLISetFeatureFunction = new CLISetFeatureFunction(
				this, pCLIState);
		CLISetSNMPFunction vCLISetSNMPFunction = new CLISetSNMPFunction(this,
				pCLIState);
		CLISetICMPFunction vCLISetICMPFunction = new CLISetICMPFunction(this,
				pCLIState);

		// Add the previously created sub function.
		AddSubFunction(vCLISetCLIFunction);
		AddSubFunction(vCLISetClusterFunction);
		AddSubFunction(vCLISetNotificationFunction);
		AddSubFunction(vCLISetCapabilityFunction);
		AddSubFunction(vCLISetSNMPFunction);
		AddSubFunction(vCLISetICMPFunction);
		// The feature function is created with the others above but registered only after the SNMP
		// and ICMP functions.
		AddSubFunction(vCLISetFeatureFunction);

		CLISetSecurityFunction vCLISetSecurityFunction = new CLISetSecurityFunction(
				this, pCLIState);
		AddSubFunction(vCLISetSecurityFunction);

		CLISetProtectionFunction vCLISetProtectionFunction = new CLISetProtectionFunction(
				this, pCLIState);
		AddSubFunction(vCLISetProtectionFunction);

		CLISetCapacityFunction vCLISetCapacityFunction = new CLISetCapacityFunction(
				this, pCLIState);
		AddSubFunction(vCLISetCapacityFunction);

		// Both the v30 and the v31 implementations of these commands are
		// registered.
		AddSubFunction(new CLISetGrantsFunction(this, pCLIState));
		AddSubFunction(new CLISetConstraintFunction(this, pCLIState));
		AddSubFunction(new CLISetAuditFunction(this, pCLIState));
		// Fully qualified names are needed here because the v30 CLISetConstraintFunction is
		// imported and the same-package CLISetNotificationFunction already holds the short name.
		AddSubFunction(new com.garvonor.remote.cli.v31.CLISetConstraintFunction(this, pCLIState));
		AddSubFunction(new com.garvonor.remote.cli.v31.CLISetNotificationFunction(this, pCLIState));
	}
}
