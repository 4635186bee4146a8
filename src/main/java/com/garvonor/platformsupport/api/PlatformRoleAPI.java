/*
 * An interface to query and change the roles a platform holds. Adding or removing a role can fail
 * with RoleNotSupportedException or RoleChangeFailureException.
 */
package com.garvonor.platformsupport.api;

public interface PlatformRoleAPI
{

    public abstract boolean hasRole(Role role);

    public abstract void addRole(Role role)
        throws RoleNotSupportedException, RoleChangeFailureException;

    public abstract void removeRole(Role role)
        throws RoleNotSupportedException, RoleChangeFailureException;

    public abstract boolean supportsRole(Role role);
}
