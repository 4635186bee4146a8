/*
 * Rejects every object; accept returns false whatever it is given.
 */
package com.garvonor.analyzer;

public class FilterNone implements Filter 
{
	public boolean accept(Object pObj) 
	{
		return false;
	}
}
