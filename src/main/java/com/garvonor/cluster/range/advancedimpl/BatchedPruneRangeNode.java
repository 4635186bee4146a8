/*
 * Wraps one prune batch for a single range node as a Callable, deferring the prune until call()
 * runs; the three fields are set only at construction.
 */
package com.garvonor.cluster.range.advancedimpl;

import EDU.oswego.cs.dl.util.concurrent.Callable;

import com.emc.centera.exception.GeneralException;
import com.garvonor.cluster.ServiceInfo;
import com.garvonor.cluster.range.RangeNode;

import java.util.List;

class BatchedPruneRangeNode implements Callable {
  private RangeNode rangeNode;
  private ServiceInfo serviceInfo;
  private List batch;

  public BatchedPruneRangeNode(RangeNode rangeNode, ServiceInfo serviceInfo, List batch) {
    this.rangeNode = rangeNode;
    this.serviceInfo = serviceInfo;
    this.batch = batch;
  }

  /**
   * Returns onPrune's result for the stored service info and batch; any GeneralException from the
   * node propagates to whoever invokes call().
   */
  public Object call() throws GeneralException {
    return rangeNode.onPrune(serviceInfo, batch);
  }

  public String toString() {
    return rangeNode + "<-blc.prune.batched";
  }
}
