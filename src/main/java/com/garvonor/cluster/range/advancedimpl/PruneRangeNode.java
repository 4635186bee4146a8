/*
 * Wraps one single-key prune as a util.concurrent Callable. call() forwards to RangeNode.onPrune
 * and boxes the returned status code as an Integer, which for a LocalRangeNode is 20, 22 or 23.
 * toString shows the node followed by a fixed single-prune suffix.
 */
package com.garvonor.cluster.range.advancedimpl;

import EDU.oswego.cs.dl.util.concurrent.Callable;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.SmartPacket;
import com.garvonor.cluster.ServiceInfo;
import com.garvonor.cluster.range.RangeNode;

class PruneRangeNode implements Callable {
	private RangeNode rangeNode;
	private ServiceInfo serviceInfo;
	private String key;
	private SmartPacket prunePacket;

	public PruneRangeNode(RangeNode rangeNode, ServiceInfo serviceInfo,
			String key, SmartPacket prunePacket) {
		this.rangeNode = rangeNode;
		this.serviceInfo = serviceInfo;
		this.key = key;
		this.prunePacket = prunePacket;
	}

	public Object call() throws GeneralException {
		Integer result = new Integer(rangeNode.onPrune(serviceInfo, key,
				prunePacket));
		return result;
	}
	
	public String toString(){
		return new StringBuffer().append(rangeNode).append("<-blc.prune.single").toString();
	}
	
}
