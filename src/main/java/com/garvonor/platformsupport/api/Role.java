/*
 * Fixes the two roles a node can have, ACCESS and STORAGE, each named by its lower-case text.
 */
package com.garvonor.platformsupport.api;

/**
 * A role a node plays in the cluster.
 */
public final class Role
{
    /**
     * Private, so only the two constants exist and roles can be compared by identity.
     */
    private Role(String name)
    {
        this.name = name;
    }

    public static final Role ACCESS = new Role("access");
    public static final Role STORAGE = new Role("storage");

    private String name;

    public String getName()
    {
        return name;
    }

    public String toString()
    {
        return name;
    }
}
