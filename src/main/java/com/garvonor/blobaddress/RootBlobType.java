package com.garvonor.blobaddress;

/**
 * The type of a blob address: what a root blob holds, a content descriptor or a blob.
 */
public final class RootBlobType
{
  public static final RootBlobType CDF = new RootBlobType("CDF");
  public static final RootBlobType BLOB = new RootBlobType("BLOB");

  private final String name;

  /**
   * Private, so CDF and BLOB are the only instances; equality is identity.
   */
  private RootBlobType(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    return name;
  }
}
