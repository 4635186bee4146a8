/*
 * Single-method predicate deciding whether a given object is accepted.
 */
package com.garvonor.analyzer;

public interface Filter 
{
	public boolean accept(Object pObj);
}
