package com.garvonor.blobaddress;

/**
 * The type of a blob address: the protection by which a blob is kept.
 */
public final class ProtectionBlobType
{
  public static final ProtectionBlobType M1 = new ProtectionBlobType("M1");
  public static final ProtectionBlobType M2 = new ProtectionBlobType("M2");
  public static final ProtectionBlobType R61 = new ProtectionBlobType("R61");
  public static final ProtectionBlobType R21 = new ProtectionBlobType("R21");

  private final String name;

  /**
   * Private in a final class, so the four constants are the only instances and == compares them.
   */
  private ProtectionBlobType(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    return name;
  }
}
