/*
 * Extends the impl-package VolumeCapacities with audit and metadata, blob index and BLC sizes.
 */
package com.garvonor.platformsupport.api;

import com.garvonor.platformsupport.api.impl.VolumeCapacities;

public interface StorageVolumeCapacities
    extends VolumeCapacities
{

    public abstract long getAuditAndMetadata();

    public abstract long getBlobIndexSize();

    public abstract long getBLCSize();
}
