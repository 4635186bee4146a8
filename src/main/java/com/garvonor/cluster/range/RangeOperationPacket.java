package com.garvonor.cluster.range;

/**
 * A range packet about the range definition and its operations (message 68), served apart from
 * the key requests.
 */
public class RangeOperationPacket extends RangePacket {

    /**
     * Own message ID, so these packets are told apart from the key requests of message 45.
     */
    public static final int MESSAGE_ID = 68;

    public RangeOperationPacket() {
        super(MESSAGE_ID);
    }
}
