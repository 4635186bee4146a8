package com.garvonor.blobaddress;

/**
 * A discriminator held as its string.
 */
public class BasicDiscriminator implements Discriminator
{
  private final String value;

  public BasicDiscriminator(String value)
  {
    this.value = value;
  }

  /**
   * Returns the string exactly as given to the constructor, null included.
   */
  public String toString()
  {
    return value;
  }
}
