/*
 * Wraps another cluster range list, forwarding each call unchanged and returning its result. The
 * key requests, cluster sends and FindClusterRange record their elapsed time in a statistic named
 * after the call. Each statistic is created the first time its name is seen and cached in a map
 * shared by all threads. The other methods, such as the range getters, setRanges and the domain,
 * pass straight through without timing. The single-key and batched forms of Query, Update and
 * Prune record under the same name, so each pair shares one statistic.
 */
package com.garvonor.cluster.range;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.SmartPacket;
import com.garvonor.cluster.ClusterException;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.library.location.LocationService;
import com.garvonor.library.statistic.InstrumentTime;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A cluster range list that passes every call on to another one and times the key requests, in
 * statistics "ClusterManager.RangeManager" / "ClusterRangeList.&lt;call&gt;".
 */
public class TimedClusterRangeList implements ClusterRangeList, DelegatingClusterRangeList {

    /**
     * The target of every call; never replaced after construction.
     */
    private final ClusterRangeList clusterRangeList;

    /**
     * Maps a call name to its InstrumentTime; all access goes through time(), which synchronizes
     * on this map.
     */
    private final Map timings = new HashMap();

    public TimedClusterRangeList(ClusterRangeList clusterRangeList) {
        this.clusterRangeList = clusterRangeList;
    }

    public ClusterRangeList getClusterRangeList() {
        return clusterRangeList;
    }

    /**
     * Looks up or creates the statistic for the call name, then hands it the start time.
     */
    private void time(String call, long start) {
        InstrumentTime timing;
        // The lock makes the check-and-put atomic. Without it, two threads timing the same call
        // for the first time could each create a statistic, and unsynchronized puts could corrupt
        // the HashMap.
        synchronized (timings) {
            timing = (InstrumentTime) timings.get(call);
            if (timing == null) {
                timing = new InstrumentTime("ClusterManager.RangeManager", "ClusterRangeList." + call);
                timings.put(call, timing);
            }
        }
        // Called outside the lock, so threads recording different calls do not wait on each other
        // here.
        timing.Adjust(start);
    }

    /**
     * Not timed; only passed through.
     */
    public List getCopyOfRanges() {
        return clusterRangeList.getCopyOfRanges();
    }

    public BasicClusterRange getRangeOfLocalNode() {
        return clusterRangeList.getRangeOfLocalNode();
    }

    public List getRanges() {
        return clusterRangeList.getRanges();
    }

    public void setRanges(List ranges) {
        clusterRangeList.setRanges(ranges);
    }

    public String getServiceID() {
        return clusterRangeList.getServiceID();
    }

    public boolean AreRangesInitialized() {
        return clusterRangeList.AreRangesInitialized();
    }

    public boolean areRangesStable() {
        return clusterRangeList.areRangesStable();
    }

    public boolean IsLocalKey(String key) {
        // The start time is taken before delegating, and the finally block records it. The call is
        // therefore timed whether it returns or throws.
        long start = System.currentTimeMillis();
        try {
            return clusterRangeList.IsLocalKey(key);
        }
        finally {
            time("IsLocalKey", start);
        }
    }

    /**
     * Timed under "Query", the same name as the batched query below.
     */
    public int Query(String key, SmartPacket query, SmartPacket reply) throws ClusterException {
        long start = System.currentTimeMillis();
        try {
            return clusterRangeList.Query(key, query, reply);
        }
        finally {
            time("Query", start);
        }
    }

    public int Update(String key, SmartPacket update, boolean asynchronous) throws ClusterException {
        long start = System.currentTimeMillis();
        try {
            return clusterRangeList.Update(key, update, asynchronous);
        }
        finally {
            time("Update", start);
        }
    }

    public int Prune(String key, SmartPacket prune, boolean asynchronous) throws ClusterException {
        long start = System.currentTimeMillis();
        try {
            return clusterRangeList.Prune(key, prune, asynchronous);
        }
        finally {
            time("Prune", start);
        }
    }

    public int Shift(String key, SmartPacket update) throws ClusterException {
        long start = System.currentTimeMillis();
        try {
            return clusterRangeList.Shift(key, update);
        }
        finally {
            time("Shift", start);
        }
    }

    /**
     * Shares the "Query" statistic with the single-key query. The figures mix one-key calls with
     * whole batches, whose size varies.
     */
    public List Query(List rangeKeys, List queryPackets) throws GeneralException {
        long start = System.currentTimeMillis();
        try {
            return clusterRangeList.Query(rangeKeys, queryPackets);
        }
        finally {
            time("Query", start);
        }
    }

    /**
     * Shares the "Update" statistic with the single-key update.
     */
    public List Update(List rangeKeys, List updateRequestPackets) throws GeneralException {
        long start = System.currentTimeMillis();
        try {
            return clusterRangeList.Update(rangeKeys, updateRequestPackets);
        }
        finally {
            time("Update", start);
        }
    }

    /**
     * Shares the "Prune" statistic with the single-key prune.
     */
    public List Prune(List rangeKeys, List pruneRequestPackets) throws GeneralException {
        long start = System.currentTimeMillis();
        try {
            return clusterRangeList.Prune(rangeKeys, pruneRequestPackets);
        }
        finally {
            time("Prune", start);
        }
    }

    /**
     * Cluster sends are timed under their own name, apart from the key requests.
     */
    public boolean SendRangePacketToCluster(int opcode, long normalizedKey, String[] incompleteNodeIDs, String systemID, List nodesToNotify, boolean sendToPrincipal) throws ClusterException {
        long start = System.currentTimeMillis();
        try {
            return clusterRangeList.SendRangePacketToCluster(opcode, normalizedKey, incompleteNodeIDs, systemID, nodesToNotify, sendToPrincipal);
        }
        finally {
            time("SendRangePacketToCluster", start);
        }
    }

    public boolean SendRangePacketToPrincipal(int opcode, long normalizedKey, String[] incompleteNodeIDs) throws ClusterException {
        long start = System.currentTimeMillis();
        try {
            return clusterRangeList.SendRangePacketToPrincipal(opcode, normalizedKey, incompleteNodeIDs);
        }
        finally {
            time("SendRangePacketToPrincipal", start);
        }
    }

    /**
     * Locating a key's range is timed on its own, so lookup cost can be told apart from request
     * cost.
     */
    public BasicClusterRange FindClusterRange(String key) throws ClusterException {
        long start = System.currentTimeMillis();
        try {
            return clusterRangeList.FindClusterRange(key);
        }
        finally {
            time("FindClusterRange", start);
        }
    }

    /**
     * Domain, definition and location lookups are not timed.
     */
    public ClusterRangeDomain getClusterRangeDomain() {
        return clusterRangeList.getClusterRangeDomain();
    }

    public RangeDefinition fromClusterRanges() {
        return clusterRangeList.fromClusterRanges();
    }

    public LocationService getLocationService() {
        return clusterRangeList.getLocationService();
    }
}
