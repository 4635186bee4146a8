/*
 * Contract for supplying target nodes, each identified by a String.
 */
package com.garvonor.analyzer;

public interface TargetSource
{
	public String[] getTargetNodes();
}
