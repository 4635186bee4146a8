package com.garvonor.platformsupport;

import com.garvonor.platformsupport.api.ContainerLayoutAPI;
import com.garvonor.platformsupport.api.DatabaseConfiguration;
import com.garvonor.platformsupport.api.StorageVolume;

import java.io.File;

/**
 * Turns the platform's container layout into the directories of the node's databases.
 */
public class PlatformAPIHelper
{
    private final ContainerLayoutAPI layout;

    public PlatformAPIHelper(ContainerLayoutAPI layout)
    {
        this.layout = layout;
    }

    /** The directory of the update log database. */
    public String getUpdateLogHome()
    {
        return homeOf(layout.getUpdateLogConfiguration());
    }

    /** The directory of the blob locations database. */
    public String getBLCHome()
    {
        return homeOf(layout.getBLCConfiguration());
    }

    /**
     * Without a home volume the relative path is returned as it is; LinuxPlatform then gives an
     * absolute path. With a volume mounted at "/data" and relative path "/pfs/blc" the result is
     * "/data/pfs/blc".
     */
    private static String homeOf(DatabaseConfiguration configuration)
    {
        StorageVolume volume = configuration.homeVolume();
        if (volume == null)
        {
            return configuration.relativeHomePath();
        }
        return new File(volume.getMountPoint(), configuration.relativeHomePath()).getPath();
    }
}
