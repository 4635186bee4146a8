/*
 * Keeps a free list of direct ByteBuffers that all have one size. The list is filled with
 * nrBuffers buffers at construction and gets another batch of the same count whenever acquire
 * finds it empty. acquire, release and size are synchronized on the pool. A released buffer is
 * cleared before it rejoins the list.
 */
package com.emc.centera.util;

import com.emc.centera.logging.Logger;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

public class DirectByteBufferPool {

  private final Logger logger;

  private final String name;
  private final int nrBuffers;
  private final int bufferSize;

  private final List bufferList;
  /**
   * Counts every buffer allocated so far and grows by nrBuffers on each refill; toString prints
   * the free count over this total.
   */
  private int nrBuffersAllocated;

  public DirectByteBufferPool(@SuppressWarnings("hiding") Logger logger, String name, int nrBuffers, int bufferSize) {
    this.logger = logger;
    this.name = name;
    this.nrBuffers = nrBuffers;
    this.bufferSize = bufferSize;

    this.bufferList = new LinkedList();
    allocateBuffers(nrBuffers, bufferSize);
  }

  public synchronized ByteBuffer acquire() throws OutOfMemoryError {
    if (bufferList.isEmpty()) {
      // With nrBuffers of zero nothing is added here, and remove(0) throws
      // IndexOutOfBoundsException.
      allocateBuffers(this.nrBuffers, this.bufferSize);
    }

    return (ByteBuffer) bufferList.remove(0);
  }

  public synchronized void release(ByteBuffer buffer) {
    if (null != buffer) {
        // clear sets position to zero and limit to capacity, so the next holder sees the whole
        // buffer; the old bytes remain.
        buffer.clear();
        bufferList.add(buffer);
    }
  }

  public synchronized int size() {
    return bufferList.size();
  }

  public String toString() {
    return new StringBuffer().append("[").append(name).append(": ").append(size()).append("/").append(nrBuffersAllocated).append(" * ").append(bufferSize).append(" bytes]").toString();
  }

  private void allocateBuffers(int nrBuffers, int bufferSize) {
    for (int i=0; i<nrBuffers; i++) {
      bufferList.add(ByteBuffer.allocateDirect(bufferSize));
    }
    nrBuffersAllocated += nrBuffers;
  }

}
