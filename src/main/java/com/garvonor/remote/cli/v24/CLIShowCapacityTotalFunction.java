/*
 * Variant of the total capacity view for servers at 2.4 or later whose node section prints the
 * total node count and the count of nodes with the storage role.
 */
package com.garvonor.remote.cli.v24;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.api.GetTotalCapacityCommandReply;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;

public class CLIShowCapacityTotalFunction extends
		com.garvonor.remote.cli.CLIShowCapacityTotalFunction {

	public CLIShowCapacityTotalFunction(CLIFunction pParent, CLIState pCLIState) {
		super(pParent, pCLIState);
		
		this.setCompatibleServerVersion(new SoftwareVersion(2, 4, null));
	}
	
	/**
	 * Each count is converted from a long and right-aligned by FormatUtils.RightAlign to width 11,
	 * so both numbers end in the same column after their prefixes.
	 */
	protected void printNodeInfo(GetTotalCapacityCommandReply vGetCapacityCommandReply, OutputSink pOutput) throws OutputSink.NoMoreOutput {
		pOutput.println(CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_TOTALNUMNODES_PREFIX") +
				FormatUtils.RightAlign(Long.toString(vGetCapacityCommandReply.getTotalNumberOfNodes()), 11));

		pOutput.println(CLIUtils.getMessageMap().getMessage("SHOWCAPACITYTOTALFUNCTION_NUMSTORAGEROLENODES_PREFIX") +
				FormatUtils.RightAlign(Long.toString(vGetCapacityCommandReply.getNumberOfStorageNodes()), 11));
	}
}
