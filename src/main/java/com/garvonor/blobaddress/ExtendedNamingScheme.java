package com.garvonor.blobaddress;

/**
 * A naming scheme shown to clients under an external id that other schemes may share, and told
 * apart by its own internal id.
 */
public class ExtendedNamingScheme extends BasicNamingScheme
{
  private final String internalId;

  public ExtendedNamingScheme(String externalId, String internalId)
  {
    super(externalId);
    this.internalId = internalId;
  }

  /**
   * Gives the internal id; the external id passed to the superclass is not what this returns.
   */
  public String toString()
  {
    return internalId;
  }
}
