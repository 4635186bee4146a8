/*
 * Gives the whole process one shared DirectByteBufferHeap with 4 MB blocks and passes every
 * allocate call to it.
 */
package com.emc.centera.util;

import java.nio.ByteBuffer;

public class GlobalByteBufferHeap {
  
  private static final int BLOCK_SIZE = 4*1024*1024; // 4 MB block size

  private static ByteBufferHeap byteBufferHeap = new DirectByteBufferHeap(BLOCK_SIZE);

  private GlobalByteBufferHeap() {}

  public static ByteBuffer allocate(int size) {
    return byteBufferHeap.allocate(size);
  }
  
}
