package com.garvonor.cluster.range;

/**
 * A reply of the older range protocol (message 54); registered so such packets can be read.
 */
public class RangeReplyPacket extends RangePacket {

    /**
     * Has to stay 54 so packets of the older protocol are still read as this type.
     */
    public static final int MESSAGE_ID = 54;

    public RangeReplyPacket() {
        super(MESSAGE_ID);
    }
}
