/*
 * Contract for objects that can be reset for reuse or deleted.
 */
package com.emc.centera.object;

public interface ReusableObject
{
	public void ResetObject();
	public void DeleteObject();
}
