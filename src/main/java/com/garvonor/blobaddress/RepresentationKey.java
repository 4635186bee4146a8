package com.garvonor.blobaddress;

/**
 * Clients of Blob Address library should not make assumption about the
 * underlying implementation of BlobId.  Some APIs may prefer providing
 * key value as String while others as byte array.  Therefore the key
 * of a BlobId is a <code>RepresentationKey</code> instance that can be
 * converted only to the requested type, either <code>String</code> or
 * <code>byte[]</code>.
 */

public interface RepresentationKey
{
  /**
   * Converts the key into byte array format.
   */
  public byte[] asBytes();

  /**
   * Converts the key into a String object.
   */
  public String asString();
}
