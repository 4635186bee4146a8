package com.garvonor.cluster.range;

/**
 * A range packet carrying a batch of key requests (message 69).
 */
public class BatchedRangePacket extends RangePacket {

    public static final int MESSAGE_ID = 69;

    public BatchedRangePacket() {
        // Every instance passes id 69; there is no constructor for any other id.
        super(MESSAGE_ID);
    }
}
