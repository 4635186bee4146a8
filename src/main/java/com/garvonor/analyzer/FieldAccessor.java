/*
 * Contract for reading a field from an object as value, raw or formatted.
 */
package com.garvonor.analyzer;

public interface FieldAccessor 
{
	public Object getValue(Object pObj);
	public Object getRawValue(Object pObj);
	public Object formatValue(Object pObj);
}
