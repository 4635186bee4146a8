/*
 * Wraps one single-key update on a RangeNode as a util.concurrent Callable. call() forwards the
 * stored arguments to onUpdate and boxes the returned int status in an Integer.
 */
package com.garvonor.cluster.range.advancedimpl;

import EDU.oswego.cs.dl.util.concurrent.Callable;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.SmartPacket;
import com.garvonor.cluster.ServiceInfo;
import com.garvonor.cluster.range.RangeNode;

class UpdateRangeNode implements Callable {
    private RangeNode rangeNode;
    private ServiceInfo serviceInfo;
    private String key;
    private SmartPacket updatePacket;


    public UpdateRangeNode(RangeNode rangeNode, ServiceInfo serviceInfo, String key, SmartPacket updatePacket) {
        this.rangeNode = rangeNode;
        this.serviceInfo = serviceInfo;
        this.key = key;
        this.updatePacket = updatePacket;
    }

    /**
     * Exceptions from onUpdate propagate unchanged. The status is boxed because Callable returns
     * an Object.
     */
    public Object call() throws com.emc.centera.exception.GeneralException {
        int result = rangeNode.onUpdate(serviceInfo, key, updatePacket);
        return new Integer(result);
    }

    public String toString() {
        // Identifies the task by its target node followed by a fixed suffix.
        return "" + rangeNode + "<-blc.update.single";
    }
}
