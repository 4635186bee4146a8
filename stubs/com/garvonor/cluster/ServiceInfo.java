/*
 * Stand-in for the node server's service info: a local service with its cluster service (that
 * stores the keys) and its cluster range list. The key requests go to the cluster service.
 */
package com.garvonor.cluster;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.SmartPacket;
import com.garvonor.cluster.range.ClusterRangeList;
import com.garvonor.storageserver.BlcClusterRangeService;

import java.util.List;

public class ServiceInfo {

    private final String mServiceID;
    private final BlcClusterRangeService mService;
    private ClusterRangeList mRangeList;

    public ServiceInfo(String pServiceID, BlcClusterRangeService pService) {
        mServiceID = pServiceID;
        mService = pService;
    }

    public String getServiceID() {
        return mServiceID;
    }

    public Object getClusterService() {
        return mService;
    }

    public ClusterRangeList getRangeList() {
        return mRangeList;
    }

    public void setRangeList(ClusterRangeList pRangeList) {
        mRangeList = pRangeList;
    }

    /**
     * @return if the key was found; its record is copied into the reply
     */
    public boolean Query(String pKey, SmartPacket pRequest, SmartPacket pReply) throws GeneralException {
        return mService.query(pKey, pRequest, pReply);
    }

    public void Update(String pKey, SmartPacket pRequest) throws GeneralException {
        mService.update(pKey, pRequest);
    }

    public void Prune(String pKey, SmartPacket pRequest) throws GeneralException {
        mService.prune(pKey, pRequest);
    }

    public List Query(List pBatch) throws GeneralException {
        return mService.query(pBatch);
    }

    public List Update(List pBatch) throws GeneralException {
        return mService.update(pBatch);
    }

    public List Prune(List pBatch) throws GeneralException {
        return mService.prune(pBatch);
    }

    public String toString() {
        return mServiceID;
    }
}
