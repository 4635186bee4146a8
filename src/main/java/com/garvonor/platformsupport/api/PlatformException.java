package com.garvonor.platformsupport.api;

/**
 * A platform call failed; errno is the operating system's error number where there is one, else 0.
 */
public class PlatformException extends Exception
{

    public PlatformException()
    {
    }

    public PlatformException(String msg)
    {
        super(msg);
    }

    public PlatformException(String msg, int errno)
    {
        super(msg);
        this.errno = errno;
    }

    public PlatformException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    public PlatformException(Throwable cause)
    {
        super(cause);
    }

    /**
     * Stays 0 for every constructor except the one that takes errno.
     */
    private int errno;
}
