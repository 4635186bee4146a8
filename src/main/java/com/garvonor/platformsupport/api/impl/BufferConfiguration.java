package com.garvonor.platformsupport.api.impl;

/*
 * The buffers with size limits defined here:
 * BIndex Reserve
 * BLC Reserve
 * BIndex Engineering Buffer
 * Safe Free Capacity Engineering Buffer
 */

/**
 * BufferConfiguration is a container class for the capacities of ADE buffers.
 * There are 2 kinds of capacities specified here: reserves and safety buffers.
 * The presence of the text "engineering" in the field name means that this is
 * an engineering value.
 */
class BufferConfiguration {

    /**
     * The number of bytes in one megabyte.
     */
    public static final long MB = 1048576;

    /**
     * The number of bytes in one gigabyte.
     */
    public static final long GB = 1073741824;

    /** Bytes reserved for the blc. */
    public final long blcReserveSize;

    /** Bytes reserved for block indexes. */
    public final long blobIndexReserveSize;

    /** API created block index reserve value. */
    public final long blobIndexEngineeringBuffer;
    
    /** Method created safety buffer */
    public final long safeFreeCapacityEngineeringBuffer;

    /**
     * Constructor.
     * 
     * @param blcRes
     *            The blc reserve amount in bytes. 
     * @param biRes
     *            The block index reserve amount in bytes. 
     * @param biEngBuffer
     *            The method created block index buffer amount in bytes. 
     * @param sfcEngBuffer
     *            The Method created safe freespace buffer. 
     */
    private BufferConfiguration(long blcRes, long biRes, long biEngBuffer, long sfcEngBuffer) {
        // All four values are stored as given with no range checks; nothing here rejects zero or
        // negative sizes.
        this.blcReserveSize = blcRes;
        this.blobIndexReserveSize = biRes;
        this.blobIndexEngineeringBuffer = biEngBuffer;
        this.safeFreeCapacityEngineeringBuffer = sfcEngBuffer;
    }

    /**
     * Static factory method for V3 Buffers.
     * 
     * @return the V3Buffers.
     */
    public static BufferConfiguration createV3BufferConfiguration() {
        // BlCReserve = 30GB
        // BlobIndex reserve = 30GB
        // Block Index Engineering Buffer = 100 MB
        long eBuf = 100 * MB;
        
        // The safe free capacity buffer is 2 MB for both V3 and V4; only the block index figures
        // differ.
        long sfcBuf = 2 * MB;
        // 30 * GB is computed in long because GB is a long, so the product (32212254720 bytes)
        // does not overflow int.
        return new BufferConfiguration(30 * GB, 30 * GB, eBuf, sfcBuf);
    }

    /**
     * Static factory method for V4 Buffers.
     * 
     * @return the V4Buffers.
     */
    public static BufferConfiguration createV4BufferConfiguration() {
        // BlCReserve = 30GB
        // BlobIndex reserve = 10GB
        // Block Index Engineering Buffer = 50 MB
        return new BufferConfiguration(30 * GB, 10 * GB, 50 * MB, 2 * MB);
    }

    /**
     * Static factory method for a user specified Buffers.
     * 
     * @param blcRes
     *            The amount of space (in bytes) to be reserved for the BLC
     * @param biRes
     *            The amount of space (in bytes) to be reserved for Block Indexes
     * @param biEngBuffer
     *            The engineering block index (in bytes)
     * @param sfcEngBuffer
     *            The engineering capacity buffer (in bytes)
     * @return the resultant object
     */
    public static BufferConfiguration createConfiguredBufferConfiguration(long blcRes, long biRes, long biEngBuffer, long sfcEngBuffer) {
        // No validation is done, so the caller owns the correctness and units (bytes) of every
        // value.
        return new BufferConfiguration(blcRes, biRes, biEngBuffer, sfcEngBuffer);
    }

}
