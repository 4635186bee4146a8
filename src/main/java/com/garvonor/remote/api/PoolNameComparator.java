package com.garvonor.remote.api;

import java.util.Comparator;

/**
 * Orders PoolInformation objects by pool name, ignoring case.
 */
public class PoolNameComparator implements Comparator
{
    /**
     * Both arguments must be PoolInformation objects with a name. Any other argument throws.
     */
    public int compare(Object pFirst, Object pSecond)
    {
        return ((PoolInformation) pFirst).getName().compareToIgnoreCase(((PoolInformation) pSecond).getName());
    }
}
