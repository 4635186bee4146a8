package com.garvonor.remote.api;

/**
 * A parameterized constant class that represents the compliance mode to
 * use.
 */

public class ComplianceMode
{
	/**
	 * Constant representing Basic mode.
	 */
	public final static ComplianceMode BASIC = new ComplianceMode("Basic");
	/**
	 * Constant representing CE mode.
	 */
	public final static ComplianceMode CE = new ComplianceMode("CE");
	/**
	 * Constant representing CE+ mode.
	 */
	public final static ComplianceMode CE_PLUS = new ComplianceMode("CE+");
	/**
	 * Constant representing Full mode.
	 */
	public final static ComplianceMode FULL  = new ComplianceMode("Full");

	/**
	 * Unknown constant when no compliance mode can be determined.
	 */
	public final static ComplianceMode UNKNOWN  = new ComplianceMode("unknown");

	private final String myName;
	
	private ComplianceMode(String name)
	{
		myName = name;
	}

	public String toString()
	{
		return myName;
	}

	/**
	 * Accepts the boolean forms as well: "false" maps to BASIC and "true" to FULL; anything
	 * unmatched gives UNKNOWN. Throws on null.
	 */
	public static ComplianceMode get(String complianceRepresentation)
	{
		if (complianceRepresentation.equalsIgnoreCase("false") || 
				complianceRepresentation.equalsIgnoreCase("basic"))
			return BASIC;
		else
			if (complianceRepresentation.equalsIgnoreCase("ce"))
				return CE;
			else
				if (complianceRepresentation.equalsIgnoreCase("ce+"))
					return CE_PLUS;
				else
					if (complianceRepresentation.equalsIgnoreCase("true") || 
							complianceRepresentation.equalsIgnoreCase("full") )
						return FULL;
					else
						return UNKNOWN;
	}
 }
