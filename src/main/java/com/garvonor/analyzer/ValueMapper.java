/*
 * Maps one value to another through its single MapValue method.
 */
package com.garvonor.analyzer;

public interface ValueMapper
{
    public Object MapValue(Object pValue);
}
