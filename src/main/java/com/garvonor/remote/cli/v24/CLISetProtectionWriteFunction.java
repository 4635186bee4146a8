/*
 * Registers the write-protection command for servers at version 2.4 or later. It reuses the
 * transform command's behaviour under its own name and description from the message map.
 */
package com.garvonor.remote.cli.v24;

import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLISetProtectionTransformFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;

public class CLISetProtectionWriteFunction extends CLISetProtectionTransformFunction {

	public CLISetProtectionWriteFunction(CLIFunction pParent, CLIState pCLIState) {
		super(pParent, pCLIState);
		
		this.setCompatibleServerVersion(new SoftwareVersion(2, 4, null));
		this.setName(CLIUtils.getMessageMap().getMessage("SETPROTECTIONWRITEFUNCTION_RELATIVENAME"));
		this.setDescription(CLIUtils.getMessageMap().getMessage("SETPROTECTIONWRITEFUNCTION_DESCRIPTION"));
	}
	
}
