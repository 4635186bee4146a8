package com.garvonor.analyzer;

/**
 * A basic implementation of {@link FieldAccessor} that implements {@link #getRawValue(Object)} to simply return
 * the value returned by {@link #getValue(Object)} and implements the {@link #formatValue(Object)} method as
 * <code>value.toString()</code>.
 */
public abstract class BasicFieldAccessor implements FieldAccessor
{
    public Object getRawValue(final Object pRow)
    {
        return getValue(pRow);
    }

    /**
     * A null value formats as an empty string, never as "null".
     */
    public Object formatValue(final Object pValue)
    {
        return pValue == null ? "" : pValue.toString();
    }
}
