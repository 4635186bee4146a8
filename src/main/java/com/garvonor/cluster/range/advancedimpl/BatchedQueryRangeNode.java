/*
 * Wraps one query batch for a single range node as a Callable, deferring the query until call()
 * runs; the three fields are set only at construction.
 */
package com.garvonor.cluster.range.advancedimpl;

import EDU.oswego.cs.dl.util.concurrent.Callable;

import com.emc.centera.exception.GeneralException;
import com.garvonor.cluster.ServiceInfo;
import com.garvonor.cluster.range.RangeNode;

import java.util.List;

class BatchedQueryRangeNode implements Callable {
  private RangeNode rangeNode;
  private ServiceInfo serviceInfo;
  private List batch;

  public BatchedQueryRangeNode(RangeNode rangeNode, ServiceInfo serviceInfo, List batch) {
    this.rangeNode = rangeNode;
    this.serviceInfo = serviceInfo;
    this.batch = batch;
  }

  /**
   * Returns onQuery's result for the stored service info and batch; any GeneralException from the
   * node propagates to whoever invokes call().
   */
  public Object call() throws GeneralException {
    return rangeNode.onQuery(serviceInfo, batch);
  }

  public String toString() {
    return rangeNode + "<-blc.query.batched";
  }
}
