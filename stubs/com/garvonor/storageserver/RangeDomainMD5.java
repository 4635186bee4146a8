/*
 * Stand-in for the node server's storage server: the key domain of the blob IDs: a key's first five characters read as a base 32 number, so keys "00000" up to "G0000" map onto [0, 0x1000000).
 */
package com.garvonor.storageserver;

import com.garvonor.cluster.range.ClusterRangeDomain;

public class RangeDomainMD5 extends ClusterRangeDomain {

    public long getNormalizedKey(String pKey) {
        String vHead = pKey.length() > 5 ? pKey.substring(0, 5) : pKey;
        return Long.parseLong(vHead, 32);
    }

    public String getLowestKey() {
        return "00000";
    }

    public String getHighestKey() {
        return "G0000";
    }
}
