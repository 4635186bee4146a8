/*
 * A PlatformException subtype for a platform implementation that cannot be found. Each constructor
 * passes its arguments unchanged to the matching PlatformException constructor.
 */
package com.garvonor.platformsupport.api;

public class PlatformImplNotFoundException extends PlatformException
{

    public PlatformImplNotFoundException()
    {
    }

    public PlatformImplNotFoundException(String msg)
    {
        super(msg);
    }

    public PlatformImplNotFoundException(String msg, int errno)
    {
        super(msg, errno);
    }

    public PlatformImplNotFoundException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    public PlatformImplNotFoundException(Throwable cause)
    {
        super(cause);
    }
}
