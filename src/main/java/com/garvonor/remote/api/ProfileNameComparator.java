package com.garvonor.remote.api;

import java.util.Comparator;

/**
 * Orders ProfileInformation objects by profile name, ignoring case.
 */
public class ProfileNameComparator implements Comparator
{
    public int compare(Object pFirst, Object pSecond)
    {
        // Both arguments must be ProfileInformation objects. The constructor guarantees each has a
        // name.
        return ((ProfileInformation) pFirst).getName().compareToIgnoreCase(((ProfileInformation) pSecond).getName());
    }
}
