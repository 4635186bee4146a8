package com.garvonor.blobaddress;

/**
 * The type of a blob address: what a stored blob holds, data or its reflection.
 */
public final class StorageBlobType
{
  public static final StorageBlobType DATA = new StorageBlobType("DATA");
  public static final StorageBlobType REFLECTION = new StorageBlobType("REFLECTION");

  private final String name;

  /**
   * Private, so DATA and REFLECTION are the only instances; equality is identity.
   */
  private StorageBlobType(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    return name;
  }
}
