package com.garvonor.cluster.range;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.SmartPacket;
import com.garvonor.cluster.ClusterException;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.library.location.LocationService;

import java.util.List;

/**
 * The ranges of one service over the cluster: finds the nodes owning a key and sends them the
 * service's queries, updates and prunes, single or batched.
 * Result codes: update 10 done, 12 failed; prune 20 done, 22 failed.
 */
public interface ClusterRangeList {

    /**
     * Distinct Integer instances made with new, so compare codes with equals: another boxed 10
     * need not be this object.
     */
    public static final Integer UPDATE_DONE_INTEGER = new Integer(10);

    public static final Integer UPDATE_FAILED_INTEGER = new Integer(12);

    public static final Integer PRUNE_DONE_INTEGER = new Integer(20);

    public static final Integer PRUNE_FAILED_INTEGER = new Integer(22);

    public List getCopyOfRanges();

    public BasicClusterRange getRangeOfLocalNode();

    public List getRanges();

    public void setRanges(List ranges);

    public String getServiceID();

    public boolean AreRangesInitialized();

    public boolean areRangesStable();

    public boolean IsLocalKey(String key);

    public int Query(String key, SmartPacket query, SmartPacket reply) throws ClusterException;

    public int Update(String key, SmartPacket update, boolean asynchronous) throws ClusterException;

    public int Prune(String key, SmartPacket prune, boolean asynchronous) throws ClusterException;

    public int Shift(String key, SmartPacket update) throws ClusterException;

    /**
     * The batched forms fail with GeneralException, the single ones with ClusterException.
     */
    public List Query(List rangeKeys, List queryPackets) throws GeneralException;

    public List Update(List rangeKeys, List updateRequestPackets) throws GeneralException;

    public List Prune(List rangeKeys, List pruneRequestPackets) throws GeneralException;

    /**
     * normalizedKey is the number a key maps to in the ClusterRangeDomain, not the key string.
     */
    public boolean SendRangePacketToCluster(int opcode, long normalizedKey, String[] incompleteNodeIDs, String systemID, List nodesToNotify, boolean sendToPrincipal) throws ClusterException;

    public boolean SendRangePacketToPrincipal(int opcode, long normalizedKey, String[] incompleteNodeIDs) throws ClusterException;

    public BasicClusterRange FindClusterRange(String key) throws ClusterException;

    public ClusterRangeDomain getClusterRangeDomain();

    /**
     * @return a range definition made from the ranges of the older form
     */
    public RangeDefinition fromClusterRanges();

    public LocationService getLocationService();
}
