package com.garvonor.cluster.range;

import com.garvonor.cluster.ClusterManager;
import com.garvonor.cluster.ClusterNode;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.RangeOwnerStatus;
import com.garvonor.cluster.ranges.RangeOwners;
import com.garvonor.cluster.ranges.RangeStatus;
import com.garvonor.cluster.ranges.Ranges;

import java.util.Iterator;
import java.util.List;

/**
 * Range helpers.
 */
public class RangeUtils {

    /**
     * Makes a range definition of cluster ranges of the older form: each node of a cluster range
     * owns a range with its bounds (complete for status 0, else incomplete) and is an assigned
     * owner. The definition gets the current time as timestamp; no cluster ranges (null or none)
     * give an empty definition with timestamp 0.
     */
    public static RangeDefinition convert(ClusterManager clusterManager, List clusterRanges) {
        // Timestamp 0 marks the empty definition and is lower than any timestamp taken from the
        // clock.
        if (clusterRanges == null || clusterRanges.isEmpty()) {
            return new RangeDefinition(0);
        }
        Ranges ranges = new Ranges();
        RangeOwners rangeOwners = new RangeOwners();
        Iterator it = clusterRanges.iterator();
        while (it.hasNext()) {
            BasicClusterRange clusterRange = (BasicClusterRange) it.next();
            // Status 0 means complete; any other value makes every range of this cluster range
            // incomplete.
            RangeStatus status = clusterRange.getStatus() == 0 ? RangeStatus.COMPLETE : RangeStatus.INCOMPLETE;
            Iterator nodes = clusterRange.getNodes().iterator();
            while (nodes.hasNext()) {
                ClusterNode node = (ClusterNode) nodes.next();
                RangeOwner rangeOwner = new RangeOwner(node.getSystemID(), RangeOwnerStatus.ASSIGNED);
                // A node that is in several cluster ranges is listed as an owner only once, but it
                // still gets one range for each of them.
                if (!rangeOwners.contains(rangeOwner)) {
                    rangeOwners.add(rangeOwner);
                }
                // One range per node per cluster range: a cluster range with 3 nodes gives 3
                // ranges with the same bounds.
                ranges.add(new Range(clusterRange.getLower(), clusterRange.getUpper(), rangeOwner, status));
            }
        }
        // The manager is optional; a null manager or logger only skips this log line.
        if (clusterManager != null && clusterManager.getLogger() != null) {
            clusterManager.getLogger().Status("Converted " + clusterRanges.size() + " cluster ranges to " + ranges.size() + " ranges");
        }
        return new RangeDefinition(rangeOwners, ranges, System.currentTimeMillis());
    }
}
