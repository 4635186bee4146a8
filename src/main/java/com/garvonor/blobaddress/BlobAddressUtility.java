package com.garvonor.blobaddress;

/**
 * The shared entry point of the blob address library; it keeps no state, so one instance serves
 * every caller.
 */
public class BlobAddressUtility
{
  private static final BlobAddressUtility singleton = new BlobAddressUtility();

  /**
   * Protected, so only this package and subclasses can make another instance.
   */
  protected BlobAddressUtility()
  {
  }

  public static BlobAddressUtility getSingleton()
  {
    return singleton;
  }
}
