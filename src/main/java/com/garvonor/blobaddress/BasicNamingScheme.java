package com.garvonor.blobaddress;

/**
 * A naming scheme whose external and internal ids are the same.
 */
public class BasicNamingScheme implements NamingScheme
{
  private final String id;

  public BasicNamingScheme(String id)
  {
    this.id = id;
  }

  /**
   * The one id serves as both external and internal id.
   */
  public String toString()
  {
    return id;
  }
}
