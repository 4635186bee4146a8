/*
 * Stand-in for the node server's cluster packet (message 45), the class the range manager
 * registers for its packets.
 */
package com.garvonor.cluster;

import com.garvonor.cluster.range.RangePacket;

public class ClusterPacket extends RangePacket {
}
