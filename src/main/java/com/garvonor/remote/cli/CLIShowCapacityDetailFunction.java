/*
 * Detail capacity view. It hands CLICapacityListFunction five capacity entries, each with a key, a
 * label and a number, and formats every value as a capacity figure.
 */
package com.garvonor.remote.cli;

import com.emc.centera.util.FormatUtils;

public class CLIShowCapacityDetailFunction extends CLICapacityListFunction
{
	private static final CLICapacityListFunction.CapacityComponent sSORTED_CAPACITY_COMPONENTS[] = new CLICapacityListFunction.CapacityComponent[] 
	{
		new CLICapacityListFunction.CapacityComponent("total_capacity", "Total Raw", 9), 
		new CLICapacityListFunction.CapacityComponent("system_resources", "System", 7), 
		new CLICapacityListFunction.CapacityComponent("offline_capacity", "Offline", 7), 
		new CLICapacityListFunction.CapacityComponent("used_capacity", "Used", 7), 
		new CLICapacityListFunction.CapacityComponent("free_capacity", "Free Raw", 8)
	};

	public CLIShowCapacityDetailFunction(CLIFunction pParent, CLIState pCLIState)
	{
		super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWCAPACITYDETAILFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("SHOWCAPACITYDETAILFUNCTION_DESCRIPTION"));
	}

	/**
	 * Passes pLen + 1 as the last FormatCapacity argument, one more than the length the caller
	 * supplies.
	 */
	String formatValue(long pValue, int pLen)
	{
		return FormatUtils.FormatCapacity(pValue, 1, pLen + 1);
	}

	/**
	 * Returns the shared static array itself, so every instance lists the same components in the
	 * same order.
	 */
	CLICapacityListFunction.CapacityComponent[] getSortedCapacityComponents()
	{
		return sSORTED_CAPACITY_COMPONENTS;
	}
}
