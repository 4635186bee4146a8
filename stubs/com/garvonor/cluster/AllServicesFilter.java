/*
 * Stand-in for the node server's filter of the nodes that run all the given services (that have
 * a service object for each).
 */
package com.garvonor.cluster;

public class AllServicesFilter implements ClusterNodeFilter {

    private final String[] mServices;

    public AllServicesFilter(String pService) {
        mServices = new String[] { pService };
    }

    public boolean accept(ClusterNode pNode, ServiceManager pServiceManager) {
        for (int i = 0; i < mServices.length; i++) {
            if (pServiceManager.getServiceObject(mServices[i], pNode.getSystemID()) == null) {
                return false;
            }
        }
        return true;
    }
}
