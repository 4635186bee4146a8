/*
 * A checked exception declared by the role add and remove methods. Its four constructors forward
 * to the matching Exception constructors.
 */
package com.garvonor.platformsupport.api;

public class RoleChangeFailureException extends Exception
{

    public RoleChangeFailureException()
    {
    }

    public RoleChangeFailureException(String arg0)
    {
        super(arg0);
    }

    public RoleChangeFailureException(String arg0, Throwable arg1)
    {
        super(arg0, arg1);
    }

    public RoleChangeFailureException(Throwable arg0)
    {
        super(arg0);
    }
}
