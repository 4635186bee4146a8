package com.garvonor.cluster.range;

/**
 * A request of the older range protocol (message 53); registered so such packets can be read.
 */
public class RangeRequestPacket extends RangePacket {

    /**
     * Has to stay 53 so packets of the older protocol are still read as this type.
     */
    public static final int MESSAGE_ID = 53;

    public RangeRequestPacket() {
        super(MESSAGE_ID);
    }
}
