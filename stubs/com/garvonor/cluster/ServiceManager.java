/*
 * Stand-in for the node server's service manager: the services of this node (their ServiceInfo)
 * and the service objects each node publishes; those of other nodes come in with the cluster
 * status exchange.
 */
package com.garvonor.cluster;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ServiceManager {

    private final String mLocalSystemID;
    private final Map mServiceInfos = new HashMap();
    /** system ID to (service name to service object) */
    private final Map mServiceObjects = new HashMap();

    ServiceManager(String pLocalSystemID) {
        mLocalSystemID = pLocalSystemID;
    }

    public synchronized void registerService(ServiceInfo pInfo) {
        mServiceInfos.put(pInfo.getServiceID(), pInfo);
    }

    /**
     * @return the local service of the name, null when there is none
     */
    public synchronized ServiceInfo getServiceInfo(String pServiceID) {
        return (ServiceInfo) mServiceInfos.get(pServiceID);
    }

    /**
     * Publishes the object of a local service.
     */
    public synchronized void setLocalServiceObject(String pService, Serializable pObject) {
        getObjects(mLocalSystemID).put(pService, pObject);
    }

    synchronized Map getLocalServiceObjects() {
        return new HashMap(getObjects(mLocalSystemID));
    }

    synchronized void setServiceObjects(String pSystemID, Map pObjects) {
        mServiceObjects.put(pSystemID, new HashMap(pObjects));
    }

    private Map getObjects(String pSystemID) {
        Map vObjects = (Map) mServiceObjects.get(pSystemID);
        if (vObjects == null) {
            vObjects = new HashMap();
            mServiceObjects.put(pSystemID, vObjects);
        }
        return vObjects;
    }

    /**
     * @return the object the node published for the service, null when none is known
     */
    public synchronized Object getServiceObject(String pService, String pSystemID) {
        Map vObjects = (Map) mServiceObjects.get(pSystemID);
        return vObjects != null ? vObjects.get(pService) : null;
    }
}
