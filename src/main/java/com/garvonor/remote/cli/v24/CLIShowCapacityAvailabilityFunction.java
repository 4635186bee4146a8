/*
 * Prints the node counts in the capacity availability view for servers at 2.4 or later. It shows
 * the total number of nodes and the number of nodes with the storage role, rather than counts by
 * node type.
 */
package com.garvonor.remote.cli.v24;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.api.GetTotalCapacityCommandReply;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;

public class CLIShowCapacityAvailabilityFunction extends
		com.garvonor.remote.cli.CLIShowCapacityAvailabilityFunction {

	public CLIShowCapacityAvailabilityFunction(CLIFunction pParent, CLIState pCLIState) {
		super(pParent, pCLIState);

		this.setCompatibleServerVersion(new SoftwareVersion(2, 4, null));
	}

	protected void printNodeInfo(GetTotalCapacityCommandReply vGetCapacityCommandReply,
			OutputSink pOutput) throws OutputSink.NoMoreOutput {
		// Both lines use the total-capacity command's prefix keys, and each number is
		// right-aligned in an 11-character field, so the values line up in one column under the
		// prefixes.
		pOutput
				.println(CLIUtils.getMessageMap().getMessage(
						"SHOWCAPACITYTOTALFUNCTION_TOTALNUMNODES_PREFIX")
						+ FormatUtils.RightAlign(Long.toString(vGetCapacityCommandReply
								.getTotalNumberOfNodes()), 11));

		pOutput
				.println(CLIUtils
						.getMessageMap()
						.getMessage(
								"SHOWCAPACITYTOTALFUNCTION_NUMSTORAGEROLENODES_PREFIX")
						+ FormatUtils.RightAlign(Long.toString(vGetCapacityCommandReply
								.getNumberOfStorageNodes()), 11));
	}
}
