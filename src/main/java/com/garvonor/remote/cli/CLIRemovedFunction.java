package com.garvonor.remote.cli;

import com.garvonor.analyzer.SoftwareVersion;

/**
 * <p>
 * Class for "removed" functions which were present before the target version but are no
 * longer implemented by it.
 * </p>
 */
public class CLIRemovedFunction extends CLIFunction
{
	/**
	 * Constructor for a removed function.
	 * @param pParent see CLIFunction
	 * @param pCLIState see CLIFunction
	 * @param pRelativeName see CLIFunction
	 * @param pSoftwareVersion see CLIFunction
	 */
	public CLIRemovedFunction(
		CLIFunction pParent,
		CLIState pCLIState,
		String pRelativeName,
		SoftwareVersion pSoftwareVersion)
	{
		// Passes a null description; these entries keep a name and the server version they apply
		// to, but have no help text.
		super(pParent, pCLIState, pRelativeName, null, pSoftwareVersion);
	}

	/**
	 * Overrides CLIToken.toString ().
	 * 
	 * @see Object#toString()
	 */
	public String toString()
	{
		return
			new StringBuffer().
				append("[CLIRemovedFunction \"").
				append(getName()).
				append("\" for ").
				append(getCompatibleServerVersion().toString()).
				append("]").
				toString();
	}

}
