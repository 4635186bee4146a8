/*
 * Filter that accepts String objects beginning with the configured prefix; null and non-String
 * inputs are rejected.
 */
package com.garvonor.analyzer;

public class StringPrefixFilter
		implements Filter
{
	final String mPrefix;

	public StringPrefixFilter(String pPrefix)
	{
		mPrefix = pPrefix;
	}

	public boolean accept(Object pObj)
	{
		if (pObj != null && pObj instanceof String)
		{
			final String vStr = (String) pObj;
			// A null prefix makes startsWith throw NullPointerException.
			return vStr.startsWith(mPrefix);
		}
		else
		{
			return false;
		}
	}

	public String toString()
	{
		return "StringPrefixFilter (" + mPrefix + ")";
	}
}
