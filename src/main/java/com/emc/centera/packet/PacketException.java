package com.emc.centera.packet;

import com.emc.centera.exception.GeneralException;

/**
 * Packet specific subtype of <A HREF="GeneralException.html">GeneralException</A>.
 * Module name in the properties is "Packet".
 *
 */

public class PacketException extends GeneralException
{
    /**
     * Creates a new exception with a formatted message loaded from resources,
     * with a Throwable.
     */

    public PacketException(Throwable pReason, String pCode)
    {
        // The module name "Packet" selects where the message for pCode is looked up, which is
        // PacketMessages.
        super(pReason, "Packet", pCode);
    }

    /**
     * Creates a new exception with a formatted message loaded from resources,
     * with a Throwable and arguments.
     */

    public PacketException(Throwable pReason, String pCode, Object[] pArgs)
    {
        super(pReason, "Packet", pCode, pArgs);
    }

    /**
     * Creates a new exception with a formatted message loaded from resources,
     * without arguments.
     */

    public PacketException(String pCode)
    {
        super("Packet", pCode);
    }

    /**
     * Creates a new exception with a formatted message loaded from resources.
     */

    public PacketException(String pCode, Object[] pArgs)
    {
        super("Packet", pCode, pArgs);
    }

}
