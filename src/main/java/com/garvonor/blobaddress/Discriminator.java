package com.garvonor.blobaddress;

/**
 * The part of a blob address that tells apart blobs with the same base name.
 */
public interface Discriminator
{
}
