/*
 * Checked error thrown throughout the npacket reading and writing interfaces, with the usual
 * message and cause constructors.
 */
package com.emc.centera.npacket;

public class PacketException
    extends Exception
{

  public PacketException()
  {
  }

  public PacketException(String message)
  {
    super(message);
  }

  public PacketException(Throwable cause)
  {
    super(cause);
  }

  public PacketException(String message, Throwable cause)
  {
    super(message, cause);
  }

}
