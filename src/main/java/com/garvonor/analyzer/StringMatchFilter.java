/*
 * Filter that accepts only String objects exactly equal to the configured string; null and
 * non-String inputs are rejected.
 */
package com.garvonor.analyzer;

public class StringMatchFilter
		implements Filter
{
	final String mString;

	public StringMatchFilter(String pString)
	{
		mString = pString;
	}

	public boolean accept(Object pObj)
	{
		if (pObj != null && pObj instanceof String)
		{
			final String vStr = (String) pObj;
			// The comparison is case-sensitive.
			return vStr.equals(mString);
		}
		else
		{
			return false;
		}
	}

	public String toString()
	{
		return "StringMatchFilter (" + mString + ")";
	}
}
